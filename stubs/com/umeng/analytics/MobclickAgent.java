// Stand-in for Umeng analytics' MobclickAgent: records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	/**
	 * The library times usage sessions between onResume and onPause; both bodies here are empty.
	 */
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
