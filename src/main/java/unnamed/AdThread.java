package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.qwapi.adclient.android.view.QWAdView;

public class AdThread extends Thread {

    private Handler handler;

    private volatile boolean stopRequested = false;

    QWAdView adView = null;
    
    private volatile Looper looper = null;

    public AdThread(final QWAdView adView) {
        this.adView = adView;
    }

    /**
     * The flag is set before quitting the looper, so run's loop sees it and exits. looper is still
     * null if run has not reached Looper.myLooper yet; run then sees the flag and does not loop.
     */
    public void quit() {
        this.stopRequested = true;
        if (looper != null) {
            this.looper.quit();
        }
    }

    public Handler getHandler() {
        return this.handler;
    }

    @Override
    public void run() {

        boolean firstLoop = true;
        while (!this.stopRequested) {
            Looper.prepare();

            this.handler = new MessageHandler(this);

            // The initial message is queued only on the first pass. It is queued before the loop
            // starts, so the handler receives it once dispatching begins.
            if (firstLoop) {
                this.handler.sendEmptyMessage(7777);
                firstLoop = false;
            }
            looper = Looper.myLooper();
            // A quit() that came before the looper was set is seen here.
            if (!this.stopRequested) {
                Looper.loop();
            }
        }
    }
}
