package dk.lantevik.airattackfull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.farseer.playplane.R;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import unnamed.ExpiredDialogs;
import unnamed.ParticleSystem;
import unnamed.HelpOverlay;
import unnamed.GameState;
import unnamed.MessageDialogs;
import unnamed.GamePrefs;
import unnamed.TiltController;
import unnamed.AdConfig;
import unnamed.AppConfig;
import unnamed.PrefStore;
import unnamed.MessageOfTheDay;
import unnamed.TouchHandler;
import unnamed.CountryDetector;
import unnamed.GameLevel;

/**
 * Main game screen. It builds the view, banner and interstitial ads, dialogs and menu, pushes
 * stored preferences into the game thread, and pauses the game whenever the activity pauses.
 */
public class AirAttackActivity extends Activity
{
	private GameState game;
	private AirAttackView airAttackView;
	private HelpOverlay helpController;
	
	/**
	 * Initializes the global singleton with default values in case the user has never started the game.
	 */
	private static void initDefaultPrefs() {
		// These defaults must stay parseable by applyPreferences: "gestures" or "accelerometer"
		// for controls, integer text for sensitivity and cutoff, float text for particles;
		// anything else throws there.
		PrefStore.setDefaultString(R.string.prefKeyControls, "gestures");
		PrefStore.setDefaultBoolean(R.string.prefKeySound, true);
		PrefStore.setDefaultString(R.string.prefKeyAccelerometerSensitivity, "5");
		PrefStore.setDefaultString(R.string.prefKeyParticles, "2");
		PrefStore.setDefaultString(R.string.prefKeyWalkShootCutoff, "300");
	}

	/**
	 * Checks the preferences and restarts some parts of the game in order to apply new settings.
	 */
	private void applyPreferences() {
		// Runs at the end of onCreate and after every activity result, so each step must tolerate
		// being repeated.
		boolean soundEnabled = PrefStore.getBoolean(R.string.prefKeySound);
		game.setSoundEnabled(soundEnabled);
		
		// Only "gestures" and "accelerometer" are accepted; any other stored value reaches the
		// RuntimeException below, so preference entries must use exactly these strings.
		String controlType = PrefStore.getString(R.string.prefKeyControls);
		
		//free up any used resources
		if (controlType.equals("gestures")) {
			// Switching to gestures releases and nulls the tilt controller; the null check makes
			// repeated calls a no-op.
			if (game.tiltController != null) {
				game.tiltController.stop();
				game.tiltController = null;
			}

			// Parsed as an int, so a non-numeric stored value throws NumberFormatException; the
			// default is "300".
			int walkShootCutoff = Integer.parseInt(PrefStore.getString(R.string.prefKeyWalkShootCutoff)); 
			TouchHandler.setDelay(walkShootCutoff);
		} else if (controlType.equals("accelerometer")) {
			// Created once; later calls only update the sensitivity on the existing controller.
			if (game.tiltController == null) {
				game.tiltController = new TiltController(this);
			}

			game.tiltController.setSensitivity(Integer.parseInt(PrefStore.getString(R.string.prefKeyAccelerometerSensitivity)));
			// we never shoot using accelerometer controls
			TouchHandler.setDelay(10000*10);
		} else {
			throw new RuntimeException("something went wrong");
		}
		
		// set particle effects scaling
		float particleScale = Float.parseFloat(PrefStore.getString(R.string.prefKeyParticles));
		// The particle value is parsed as a float (default "2"), so "1.5" is as valid as "2".
		ParticleSystem.setScale(particleScale);
	}

	public void openMarketPage() {
		// The URL is the market prefix resource followed by this class's package name.
		String marketUrl = getResources().getString(R.string.market_url_prefix)+AirAttackActivity.class.getPackage().getName();
		// A failure to start the activity, such as no app handling the URL, is only logged.
		try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {
			Log.e(getClass().getName(), "Error occured going to market url: "+marketUrl, e);
		}
	}

	/**
	 * Takes the game thread that the view made in place of one that had ended, with this
	 * activity's help overlay and tilt controller.
	 */
	void setGame(GameState newGame) {
		newGame.tiltController = game.tiltController;
		newGame.setHelpOverlay(helpController);
		game = newGame;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so returning from any started activity reapplies
		// preferences, not only returning from settings (873).
		super.onActivityResult(requestCode, resultCode, data);
		//reset prefs in case it's been changed in other activity
		applyPreferences();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		game.handleConfigurationChange();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the window feature must be requested before setContentView,
		// PrefStore must load before defaults are set, and the view exists only after
		// setContentView.
		super.onCreate(savedInstanceState);

		//remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//remove notification bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//set up landscape mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.main);

		//setup the top ad on all game screens
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		adParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
		// The banner is layered over the main layout, pinned top-centre.
		addContentView(adView, adParams);
		
		//setup the interstitial ad when the app is started
		final InterstitialAd interstitial = new InterstitialAd(this, "YOUR_ADMOB_PUBLISHER_ID");
		AdRequest interstitialRequest = new AdRequest();
		// The interstitial is shown as soon as it loads and is ready; a failed load is ignored, so
		// the game starts without it.
		interstitial.setAdListener(new AdListener(){

			@Override
			public void onDismissScreen(Ad arg0) {
			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			}

			@Override
			public void onLeaveApplication(Ad arg0) {
			}

			@Override
			public void onPresentScreen(Ad arg0) {
			}

			@Override
			public void onReceiveAd(Ad arg0) {
				if (interstitial.isReady()) {
					interstitial.show();
				}
			}});
		interstitial.loadAd(interstitialRequest);		
		
		//enable volume keys usage
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//load preferences
		PrefStore.load(this);

		//init preferences
		initDefaultPrefs();

		//initial detection of the country we're in
		CountryDetector.init((LocationManager) getSystemService(Context.LOCATION_SERVICE), new Geocoder(getBaseContext(), Locale.ENGLISH));

		//get the game state-machine and rendering thread
		airAttackView = findViewById(R.id.airAttack);
		
		// The thread is the view's static GameState, created or reinitialized in the view
		// constructor during setContentView.
		game = airAttackView.getGameThread();

		//set up a few helper objects
		MessageDialogs.setActivity(this);
		MessageOfTheDay.setActivity(this);
		ExpiredDialogs.setActivity(this);

		//set up the help overlay
		helpController = new HelpOverlay(this, findViewById(R.id.helpStub), getResources(), game);
		// The overlay and the game each hold the other; the menu's help item calls helpController
		// directly.
		game.setHelpOverlay(helpController);

		//show ad related stuff only if the app is a free trial edition
		if (GameLevel.isFreeTrial) {
			// Ad views are looked up only after the stub is inflated, and only in the free trial.
			RelativeLayout adLayout = (RelativeLayout) ((ViewStub) findViewById(R.id.adParentStub)).inflate();
			airAttackView.attachAdLayout(adLayout);
			airAttackView.attachAdmobLayout(findViewById(R.id.admobParentView), findViewById(R.id.admob));
			airAttackView.attachOwnAdView(findViewById(R.id.purchasead));
			airAttackView.attachQwAdLayout(findViewById(R.id.qwParentView));
		}
		
		//do final settings
		applyPreferences();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;

		// Ids 1–4 are the only dialogs; any other id throws. The same ids are handled in
		// onPrepareDialog.
		switch (id) {
		case 1:
			dialog = MessageDialogs.createInfoDialog(this, getBaseContext());
			break;
		case 2:
			dialog = MessageDialogs.createNoticeDialog(this, getBaseContext());
			break;
		case 3:
			dialog = MessageOfTheDay.createDialog(this, getBaseContext(), AdConfig.getInstance().isMessageGoToMarket());
			break;
		case 4:
			// True when the stored expired version code is lower than the running one, e.g. 10 <
			// 12.
			boolean isMarketVersion = GamePrefs.getExpiredVersionCode() < AppConfig.getInstance().versionCode;
			dialog = ExpiredDialogs.createExpiredDialog(this, getBaseContext(), isMarketVersion);
			break;
		default:
			throw new RuntimeException();
		}
		return dialog;
	}

	/* Creates the menu items */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

        // These item ids are the keys used in onOptionsItemSelected and onPrepareOptionsMenu;
        // items 2, 4 and 5 must exist, or findItem returns null and setVisible throws.
        MenuItem settings = menu.add(0, 3, 0, R.string.menu_settings);
        settings.setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(1, 8, 1, R.string.menu_exit);
		menu.add(1, 7, 1, R.string.menu_gameover);
		menu.add(1, 5, 1, R.string.menu_resume);
		menu.add(1, 4, 1, R.string.menu_pause);
		menu.add(1, 2, 1, R.string.menu_message);
		menu.add(1, 9, 1, R.string.menu_help);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;

		switch (item.getItemId()) {
		case 8: // exit
			game.exit();
			break;
		case 3: // preferences
			startActivityForResult(new Intent(this, PreferenceActivity.class), 873);
			break;
		case 4: // pause
			game.pause();
			break;
		case 7: // game over
			game.gameOver();
			break;
		case 5: // resume
			game.resumeGame();
			break;
		case 2: // show last message of the day
			game.showMessageOfTheDay();
			break;
		case 9: // show help overlay
			helpController.show();
			break;
		default:
			// Unknown ids return false so the framework can keep handling the item.
			isHandled = false;
			break;
		}

		return isHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Umeng analytics
		MobclickAgent.onPause(this);
		
		// The game pauses on every activity pause, so it never keeps running in the background.
		game.pause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// Runs each time a dialog is shown, rebinding current content into the dialog built once
		// by onCreateDialog; dialog 4 needs no rebinding.
		switch (id) {
		case 1:
			MessageDialogs.prepareInfoDialog(dialog);
			break;
		case 2:
			MessageDialogs.prepareNoticeDialog(dialog);
			break;
		case 3:
			MessageOfTheDay.bindMessage(dialog);
			break;
		case 4:
			break;
		default:
			throw new RuntimeException();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// toggle the option to unpause/pause the game
		boolean isPaused = game.isPaused();
		MenuItem resume = menu.findItem(5);
		MenuItem pause = menu.findItem(4);
		resume.setVisible(isPaused);
		pause.setVisible(!isPaused);

		MenuItem msgOfDay = menu.findItem(2);
		msgOfDay.setVisible(AdConfig.getInstance().getMessage() != null && AdConfig.getInstance().getMessage().length() > 0);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Umeng analytics
		MobclickAgent.onResume(this);
		
		game.onActivityResumed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
