/*
 * Stores settings, high score lists, a customer id and counters in one private shared-preferences
 * file, caching the file and its Context in static fields. getPrefs must run before the methods
 * that take no Context, since those read the cached fields. Each write commits at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.ArrayList;

public class GamePrefs {

	private static Context context;
	private static SharedPreferences prefs;

	/**
	 * Only ever raises the stored code: with 5 stored, passing 3 keeps and returns 5, while the
	 * default of -1 means any first value of 0 or more is stored.
	 */
	public static int updateExpiredVersionCode(int newValue) {
		int oldValue = getExpiredVersionCode();
		if (oldValue < newValue) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("expiredVersionCode", newValue);
			editor.commit();
			return newValue;
		}
		return oldValue;
	}

	public static int getExpiredVersionCode() {
		return prefs.getInt("expiredVersionCode", -1);
	}
	
	public static SharedPreferences getPrefs(Context currContext) {
		// The Context is compared by identity, so a different Context reloads the preferences and
		// replaces the cached one.
		if (context != currContext) {
			context = currContext;
			prefs = currContext.getSharedPreferences("AirAttack", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * The system android_id is preferred. Otherwise the stored id is used, and when that is empty
	 * a new id is generated and saved for later calls.
	 */
	public static String getCustomerId() {
		String customerId = Settings.System.getString(context.getContentResolver(), "android_id");
		if (customerId == null) {
			customerId = getPrefs(context).getString("customerid", "");
			if (customerId.length() == 0) {
				customerId = generateCustomerId();
			}
		}
		return customerId;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList loadHighScores(Context context, int difficulty) {
		SharedPreferences prefs = getPrefs(context);
		String str = prefs.getString("hslist" + difficulty, "");
		return parseHighScores(str);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList parseHighScores(String highScoreString) {
		// Saved strings end in '/', and split drops trailing empty pieces, so "Ann/50/" gives two
		// pieces; an empty string yields one piece and no entries.
		String[] highScoreValues = highScoreString.split("/");
		ArrayList highScores = new ArrayList(20);
		// A parsed pair steps past its score; a misaligned pair fails to parse and the next piece
		// is tried. For "Ann/50/7/30", i=0 adds (Ann,50) and i=2 adds (7,30).
		for(int i = 0; i < highScoreValues.length - 1; i++) {
			try {
				highScores.add(new HighScoreEntry(highScoreValues[i], Integer.parseInt(highScoreValues[i + 1])));
				i++;
			} catch(NumberFormatException e) {
				//this value is not a number, try with the next value
			}
		}
		return highScores;
	}

	public static void saveHighScoreName(Context context, String name) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("highscorename", name);
		editor.commit();
	}

	public static String getHighScoreName(Context context) {
		return getPrefs(context).getString("highscorename", "");
	}

	@SuppressWarnings("unchecked")
	public static void saveHighScores(Context context, ArrayList scores, int difficulty) {
		writeHighScores(context, scores, "hslist" + difficulty);
	}

	@SuppressWarnings("unchecked")
	private static void writeHighScores(Context context, ArrayList scores, String key) {
		// Each entry becomes name/score/, the form parseHighScores reads back.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < scores.size(); i++) {
			HighScoreEntry entry = (HighScoreEntry)scores.get(i);
			buf.append(entry.name);
			buf.append("/");
			buf.append(entry.score);
			buf.append("/");
		}
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, buf.toString());
		editor.commit();
	}

	public static void setMessageOfDayNumber(Context context, int messageOfDay) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt("messageOfDayNumber", messageOfDay);
		editor.commit();
	}

	public static int getMessageOfDayNumber(Context context) {
		return getPrefs(context).getInt("messageOfDayNumber", -1);
	}

	private static String generateCustomerId() {
		// The id is the current nanoTime written in base 36.
		String customerId = Long.toString(System.nanoTime(), 36);
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putString("customerid", customerId);
		editor.commit();
		return customerId;
	}

	public static void setFreeLevels(Context context, int freeLevels) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt("freeLevels", freeLevels);
		editor.commit();
	}

	/**
	 * defaultFree is returned until setFreeLevels has stored a value.
	 */
	public static int getFreeLevels(Context context, int defaultFree) {
		return getPrefs(context).getInt("freeLevels", defaultFree);
	}

}
