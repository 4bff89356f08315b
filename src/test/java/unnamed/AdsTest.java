/*
 * Builds the ad layout by hand around an AdManager to check the house ad. With no network filling,
 * OwnAdView is what shows; it changes on each showing and opens a market url when tapped. A second
 * test starts the real activity to check the game runs when the banner library brings no ad. show
 * idles the main looper after each visibility request, so work it posts has run before the
 * asserts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.farseer.playplane.R;

import dk.lantevik.airattackfull.AirAttackActivity;
import dk.lantevik.airattackfull.ads.OwnAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static String shownText(final OwnAdView own) {
		// Looks up the text view by the fixed id 28989; the cast fails if OwnAdView holds no
		// TextView under that id.
		return ((TextView) own.findViewById(28989)).getText().toString();
	}

	private static void show(final AdManager manager, final boolean visible) {
		manager.requestVisible(visible);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With no network filling, the ad area falls back to the house ad, which rotates and opens its url. */
	@Test
	public void freeTrialFallsBackToHouseAd() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// After init, isFreeTrial must be true, since the rest of the test expects the free-trial
		// ad area.
		AppConfig.init(activity);
		assertTrue(GameLevel.isFreeTrial);
		final RelativeLayout adLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.ads, null);
		activity.setContentView(adLayout);
		final RelativeLayout admobParent = (RelativeLayout) adLayout.findViewById(R.id.admobParentView);
		final OwnAdView own = (OwnAdView) adLayout.findViewById(R.id.purchasead);

		final AdManager manager = new AdManager(activity);
		manager.setAdContainer(adLayout);
		manager.setAdmobView(admobParent, (AdView) adLayout.findViewById(R.id.admob));
		manager.setOwnAdView(own);
		manager.setQwContainer((RelativeLayout) adLayout.findViewById(R.id.qwParentView));
		// Hides the area first, so the next request is a change from hidden to shown.
		show(manager, false);

		show(manager, true);
		assertEquals(View.VISIBLE, adLayout.getVisibility());
		assertEquals(View.VISIBLE, own.getVisibility());
		assertEquals(View.GONE, admobParent.getVisibility());
		final String first = shownText(own);

		show(manager, false);
		assertEquals(View.GONE, adLayout.getVisibility());
		assertEquals(View.GONE, own.getVisibility());

		show(manager, true);
		assertEquals(View.VISIBLE, own.getVisibility());
		final String next = shownText(own);
		// Showing it a second time must pick a different house ad text.
		assertNotEquals(first, next);

		// one tap, down then up, opens it once
		assertTrue(own.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		// DOWN alone starts nothing; only the UP completes the tap.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(own.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)));
		final Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The expected market url depends on which of the two texts ended up shown, so no rotation
		// order is assumed.
		final int url = next.equals(activity.getString(R.string.airattack_ad_text))
				? R.string.market_url_to_purchase_airattack : R.string.aircontrol_market_url_to_own_ad;
		assertEquals(activity.getString(url), intent.getDataString());
	}

	private static boolean holdsGoogleBanner(final View view) {
		// Walks the view tree depth-first and returns true at the first banner view found anywhere
		// below the given view.
		if (view instanceof com.google.ads.AdView) {
			return true;
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (holdsGoogleBanner(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The Google banner and interstitial bring no ad, and start, pause and resume go on. */
	@Test
	public void gameStartsWithoutGoogleAds() {
		final ActivityController<AirAttackActivity> controller = Robolectric.buildActivity(AirAttackActivity.class).setup();
		final AirAttackActivity activity = controller.get();
		// The banner view must be in the tree even though it brings no ad.
		assertTrue(holdsGoogleBanner(activity.getWindow().getDecorView()));
		// Pausing and resuming must neither finish the activity nor hide the game view.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(R.id.airAttack).isShown());
	}
}
