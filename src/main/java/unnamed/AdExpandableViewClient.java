/*
 * WebView callbacks for an expandable ad view. Resource loads from two ad endpoints notify a
 * QWAdView. A finished page gets a script that recolours every link with the value of adv.q(). The
 * close URL hides the web view and puts a new AdExpandableView into the QWAdView. Each callback
 * reads the QWAdView again through a reference that may have been cleared, and it acts on that
 * view only when get() returns non-null.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qwapi.adclient.android.data.Ad;
import com.qwapi.adclient.android.view.AdExpandableView;
import com.qwapi.adclient.android.view.QWAdView;

import java.lang.ref.SoftReference;
import java.text.MessageFormat;

/**
 * WebView client for an expandable ad. The dispatcher and ad are held through soft references, so
 * either may read back as null later.
 */
public class AdExpandableViewClient extends WebViewClient {
    final AdExpandableView adView;
    /**
     * Both references are raw SoftReference types, so every get() needs a cast at the point of
     * use.
     */
    SoftReference listenerRef;
    SoftReference adRef;

    public AdExpandableViewClient(AdExpandableView view, AdDispatcher adDispatcher, Ad ad) {
        this.adView = view;
        this.listenerRef = new SoftReference(adDispatcher);
        this.adRef = new SoftReference(ad);
    }

    @Override // android.webkit.WebViewClient
    public void onLoadResource(WebView webView, String url) {
        // Only loads from these two ad endpoints notify the QWAdView, and only while it can still
        // be reached.
        if (url != null && (url.contains("/ajaxextended/index.php") || url.contains("/static/adproxy/index.php"))) {
            QWAdView adv = (QWAdView) AdExpandableView.a(this.adView).get();
            if (adv != null) {
                adv.o();
            }
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView view, String url) {
        QWAdView adv = (QWAdView) AdExpandableView.a(this.adView).get();
        // MessageFormat treats braces as placeholders, so the script's own braces are quoted as
        // '{' and '}', leaving {0} as the only substitution. If the QWAdView is gone, -1 is
        // substituted.
        view.loadUrl(MessageFormat.format("javascript:(function() '{' var anchors = document.getElementsByTagName(\"a\"); var count = anchors.length;for(var i = 0; i<count;i++) '{' anchors[i].style.color = \"rgb({0})\";'}' '}' )()", adv != null ? adv.q() : Integer.valueOf(-1)));
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("QuattroWirelessSDK/2.1", "shouldOverrideUrlLoading : " + url);
        // Only this exact close URL is handled here. Returning false for every other URL lets the
        // WebView load it itself.
        if (!url.equals("http://close.this.ad/")) {
            return false;
        }
        Log.d("QuattroWirelessSDK/2.1", "Closing the Interstitial WebView");
        AdExpandableView.a(this.adView, true);
        // The WebView is hidden and redrawn first, so it goes away even when the QWAdView is gone.
        view.setVisibility(View.GONE);
        view.invalidate();
        QWAdView adv = (QWAdView) AdExpandableView.a(this.adView).get();
        if (adv != null) {
            adv.setVisibility(View.GONE);
            // If either soft reference has been cleared, get() returns null and null is passed to
            // the new view.
            adv.a(new AdExpandableView(view.getContext(), (Ad) this.adRef.get(), (AdDispatcher) this.listenerRef.get(), adv, false));
            // The new view is set while the QWAdView is GONE, and the QWAdView is made visible
            // only after that.
            adv.setVisibility(View.VISIBLE);
            adv.p();
            return true;
        }
        // True is returned whether or not the QWAdView was reached, so the WebView never loads the
        // close URL itself.
        return true;
    }
}
