/*
 * Click handler that sends SIGNAL_USR1 to the app's own process; the clicked view and the stored
 * requestor are not used.
 */
package unnamed;

import android.os.Process;
import android.view.View;

import com.qwapi.adclient.android.AdRequestor;

public class SignalClickListener implements View.OnClickListener {

    final AdRequestor adRequestor;

    public SignalClickListener(AdRequestor adRequestor) {
        this.adRequestor = adRequestor;
    }

    @Override
    public void onClick(View v) {
        Process.sendSignal(Process.myPid(), Process.SIGNAL_USR1);
    }

}
