package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.qwapi.adclient.android.requestparams.DisplayMode;
import com.qwapi.adclient.android.view.QWAdView;

import java.lang.ref.WeakReference;

/**
 * Thread that runs its own Looper with an AdRotationHandler to drive ad refreshes for a weakly held
 * view.
 */
public class AdLooperThread extends Thread {
    private Handler handler;
    WeakReference viewRef = null;
    DisplayMode displayMode = null;
    int refreshInterval = 30;
    private volatile Looper looper = null;
    boolean firstRun = true;
    volatile boolean paused = false;
    private volatile boolean stopped = false;

    public AdLooperThread(QWAdView adView, DisplayMode displayMode, int refreshInterval) {
        this.viewRef = new WeakReference(adView);
        this.displayMode = displayMode;
        this.refreshInterval = refreshInterval;
    }

    public void pause() {
        this.paused = true;
    }

    public void unpause() {
        this.paused = false;
    }

    public void quit() {
        // stopped is set before quitting the looper, so the while check ends run() once loop()
        // returns.
        this.stopped = true;
        if (this.looper != null) {
            this.looper.quit();
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        while (!this.stopped) {
            Looper.prepare();
            this.handler = new AdRotationHandler(this);
            if (this.firstRun) {
                // Only the first pass posts the initial 8888 message.
                this.handler.sendEmptyMessage(8888);
                this.firstRun = false;
            }
            this.looper = Looper.myLooper();
            // Blocks until quit() stops this looper; a quit() that came before the looper was
            // set is seen here.
            if (!this.stopped) {
                Looper.loop();
            }
        }
    }
}
