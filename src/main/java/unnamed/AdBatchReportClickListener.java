/*
 * Click handler that shows a batch-mode ad report in a WebView. It reads the list of ad responses
 * from the ad view it finds through the requestor. A null list gives a one-line notice. Otherwise
 * it builds an HTML table with one row per response, giving the ad id, its type and its impression
 * count.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.farseer.playplane.R;
import com.qwapi.adclient.android.AdRequestor;
import com.qwapi.adclient.android.data.AdResponse;
import com.qwapi.adclient.android.view.QWAdView;

import java.util.List;

public class AdBatchReportClickListener implements View.OnClickListener {

	final AdRequestor adRequestor;

	public AdBatchReportClickListener(AdRequestor adRequestor) {
		this.adRequestor = adRequestor;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is ignored. The ad view is looked up through the requestor, and a null
		// list from e() is the case reported as batch mode not enabled.
		List<AdResponse> adResponses = ((QWAdView)adRequestor.findViewById(R.string.prefKeyControls)).e();
		if (adResponses == null) {
			// The old content is cleared before loading, so the notice replaces any earlier
			// report.
			WebView webView = (WebView) adRequestor.findViewById(R.string.freeTrialVersion);
			webView.clearView();

			webView.loadData(
				    "<div style='font-size : 10px;'>Batch Mode Not Enabled</div>",
				    "text/html",
				    "UTF-8"
				    );
		} else {
			WebView webView = (WebView) adRequestor.findViewById(R.string.freeTrialVersion);
			webView.clearView();

			// The header row is written once, before the loop. With an empty list the table holds
			// only this header.
			StringBuffer data = new StringBuffer();
			data.append("<table style='font-size:10px;' border='1'><tr><td><b>AdId</b></td><td><b>AdType</b></td><td><b>Impression Count</b></td></tr>");

			// Each row reads only the first ad of its response, getAd(0), for the id, the type and
			// the impression count.
			for (AdResponse res: adResponses) {
				data.append("<tr><td>");
				data.append(res.getAd(0).getId());
				data.append("</td><td>");
				String adType = res.getAd(0).getAdType();
				
				//These ad types are shortened in the report
				if(adType.equals("expandablebanner")){
					adType = "expandable";
				}
				else if(adType.equals("animatedbanner")){
					adType = "animated";
				}
				data.append(adType);
				data.append("</td><td>");
				data.append(res.getAd(0).getImpressions());
				data.append("</td></tr>");
			}
			data.append("</table>");
			
			// The report is loaded with no base URL, because the table refers to no external
			// resources.
			webView.loadDataWithBaseURL(null, data.toString(), "text/html", "utf-8", null);
		}
	}

}
