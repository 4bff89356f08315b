package unnamed;

import android.view.View;

import com.qwapi.adclient.android.utils.Utils;
import com.qwapi.adclient.android.view.AdImageView;

/**
 * <p>
 * OnClickListener implementation that redirects the user to the landing page.
 * </p>
 */
public class AdClickListener implements android.view.View.OnClickListener {

    final AdImageView view;

    final String url;

    public AdClickListener(final AdImageView view, final String url) {
        this.view = view;
        this.url = url;
    }

    /**
     * Opens the landing page for the stored url using the clicked view. The stored ad view is not
     * used.
     */
    @Override
    public void onClick(final View v) {
    	Utils.invokeLandingPage(v, url);
    }
}
