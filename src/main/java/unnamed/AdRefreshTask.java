/*
 * Refreshes an ad view that is held only through a soft reference, so the view can still be
 * reclaimed; each refresh passes the view to QWAdView.a and logs any exception.
 */
package unnamed;

import android.util.Log;

import com.qwapi.adclient.android.view.QWAdView;

import java.lang.ref.SoftReference;

public class AdRefreshTask
    implements Refreshable
{

    public AdRefreshTask(QWAdView adView)
    {
        viewRef = new SoftReference(adView);
    }

    public void refresh()
    {
        // Does nothing once the view has been collected.
        if(viewRef.get() != null)
            try
            {
                QWAdView.a((QWAdView)viewRef.get());
                return;
            }
            catch(Exception exception)
            {
                Log.e("QuattroWirelessSDK/2.1", exception.getMessage());
            }
    }

    private SoftReference viewRef;
}
