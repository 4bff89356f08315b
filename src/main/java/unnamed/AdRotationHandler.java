/*
 * Drives ad rotation through a message loop on a Handler. On the first message in auto-rotate mode
 * it only schedules the next message. Each later message refreshes the ad view through m() and
 * g(), unless the rotator is paused, and schedules the next message while the mode stays
 * auto-rotate.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.view.QWAdView;

class AdRotationHandler extends Handler {
	boolean	firstMessage	= true;
	final AdLooperThread rotator;

	AdRotationHandler(AdLooperThread rotator) {
		this.rotator = rotator;
	}

	@Override
	public void handleMessage(Message msg) {
		// The first message is treated differently. In auto-rotate mode it waits one full interval
		// before the first refresh. In any other mode it falls through and refreshes once, with no
		// message scheduled afterwards.
		if (firstMessage) {
			firstMessage = false;
			if (this.rotator.displayMode == DisplayMode.autoRotate) {
				// refreshInterval is turned into milliseconds, so 30 gives 30000.
				sendMessageDelayed(obtainMessage(9999), rotator.refreshInterval * 1000);
				return;
			}
		}

		// Do not request new ads when paused
		if (!rotator.paused) {
			((QWAdView) rotator.viewRef.get()).m();
			((QWAdView) rotator.viewRef.get()).g();
		}
		// A paused rotator still reschedules here, so rotation carries on once paused is cleared.
		if (this.rotator.displayMode == DisplayMode.autoRotate) {
			sendMessageDelayed(obtainMessage(9999), rotator.refreshInterval * 1000);
		}
	}
}
