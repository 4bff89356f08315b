/*
 * Static wrapper: load() must run first, storing the context that turns key resource ids into key
 * strings, and the preferences. The default setters only fill keys that are still absent, so they
 * never overwrite a stored setting.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The settings, kept in the default SharedPreferences that PreferenceActivity writes. Keys are
 * string resources (R.string.prefKey*). Values other than the sound switch are kept as text,
 * because the settings screen stores list values as strings.
 */
public class PrefStore {
	private static Context context;
	private static SharedPreferences prefs;

	public static void load(Context currContext) {
		context = currContext;
		prefs = PreferenceManager.getDefaultSharedPreferences(currContext);
	}

	/**
	 * Stores the value only when the key has none yet.
	 */
	public static void setDefaultString(int keyResId, String value) {
		String key = context.getString(keyResId);
		if (!prefs.contains(key)) {
			// commit() writes synchronously, so the default is stored before the call returns.
			prefs.edit().putString(key, value).commit();
		}
	}

	/**
	 * Stores the value only when the key has none yet.
	 */
	public static void setDefaultBoolean(int keyResId, boolean value) {
		String key = context.getString(keyResId);
		if (!prefs.contains(key)) {
			prefs.edit().putBoolean(key, value).commit();
		}
	}

	public static boolean getBoolean(int keyResId) {
		// An absent key reads as false here and as null in getString().
		return prefs.getBoolean(context.getString(keyResId), false);
	}

	public static String getString(int keyResId) {
		return prefs.getString(context.getString(keyResId), null);
	}
}
