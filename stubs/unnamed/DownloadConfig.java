// Stand-in for the old AdMob SDK's localized-strings download settings. There is no strings
// server, so a download fails at once and StringsDownloader quietly gives up.
package unnamed;

import android.content.Context;

class DownloadConfig {
	static String serverUrl = null;
	static String stringsExtension = ".strings";
	static String stringsDirectory = "admob_strings";

	String locale;
	Context context;
}
