/*
 * Keeps four score lists for one difficulty: local scores saved through GamePrefs, recent scores,
 * and all-time and last-day top lists filled by RemoteListFetcher threads. loadScores reads the
 * saved scores and starts both fetches, and submitHighScore inserts the entry everywhere, saves
 * the local list and starts a ScoreSubmitThread that waitForSubmit can wait on. Because these
 * threads run alongside the caller, most accessors are synchronized and the top-list getters
 * return copies.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;

public class HighScoreManager
{
	private final Context context;
	private final int difficulty;
	private final ArrayList allTimeTop = new ArrayList();
	private final ArrayList lastDayTop = new ArrayList();
	private final ArrayList localScores = new ArrayList();
	private final ArrayList recentScores = new ArrayList();
	private boolean fetchFailed;
	private final int width, height;
	private String checksumSalt = "YOUR_CHECKSUM_SALT";
	/**
	 * Each list keeps at most this many entries; insertScore drops the lowest one to make room.
	 */
	final private static int MAX_ENTRIES = 20;
	/**
	 * Shared placeholder returned by getTopEntry while the last-day list is empty.
	 */
	private final HighScoreEntry noEntry = new HighScoreEntry("None", 0);
	String sessionId;
	private ScoreSubmitThread submitTask;
	
	public HighScoreManager(final Context context, final int difficulty, final int width, final int height)
	{
		this.context = context;
		this.difficulty = difficulty;
		this.width = width;
		this.height = height;
		this.sessionId = Long.toString(System.nanoTime(), 36);
	}
	
	private String toHex(final byte[] bytes)
	{
		String result = null;
		
		if (bytes != null && bytes.length > 0)
	    {
			final String[] chars = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
			final StringBuffer strBuf = new StringBuffer(bytes.length * 2);
			for (int i = 0; i < bytes.length; i++)
	        {
				byte b = (byte) (bytes[i] & 0xF0); // extract upper 4 bits
				b = (byte) (b >>> 4); // right shift
				// Needed because the byte is sign-extended before the shift; for example, 0xA5
				// becomes 0xA0, then 0xFA after the shift and cast, then 0x0A after masking, so
				// 'a', and the low nibble adds '5' for "a5".
				b = (byte) (b & 0x0F); // clear the upper 4 bits
				strBuf.append(chars[b]);

				b = (byte) (bytes[i] & 0x0F); // extract lower 4 bits
				strBuf.append(chars[b]);
	        }
			result = new String(strBuf);
	    }
		return result;
	}

	private void insertScore(final ArrayList list, final HighScoreEntry entry)
	{
		// Assumes the list is sorted by descending score, so the last element is the lowest; with
		// 20 entries and a lowest score of 300, a 250 or a tied 300 is rejected and a 400 replaces
		// the 300.
		if(list.size() < MAX_ENTRIES || ((HighScoreEntry) list.get(list.size()-1)).score < entry.score)
		{
			if(list.size() >= MAX_ENTRIES)
			{
				list.remove(list.size()-1);
			}
			list.add(entry);
			sortList(list);
		}
	}

	static String urlEncode(final String s)
	{
		String result;
		try
		{
			result = URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(HighScoreManager.class.getName(), "UTF-8 encoding not supported on this platform", e);
			result = s + "&error=UTF8_Not_Available";
		}
		return result;
	}
	
	String appendChecksum(final String queryString)
	{
		final String checksumSource = queryString + checksumSalt;
		byte[] bytes;
		try
		{
			bytes = checksumSource.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Log.e(HighScoreManager.class.getName(), "UTF-8 encoding not supported on this platform", e);
			return "&error=UTF8_Not_Available";
		}
		MessageDigest md5digest = null;
		byte[] md5hash = null;
		try
		{
			md5digest = MessageDigest.getInstance("MD5");
			md5digest.reset();
			md5digest.update(bytes);
			md5hash = md5digest.digest();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		final String hex = toHex(md5hash);
		// An MD5 digest is 16 bytes, which toHex turns into 32 characters; any other length
		// throws.
		if (hex.length() != 32)
		{
			throw new RuntimeException("bad checksum computation!!");
		}
		return "&checksum=" + hex;
	}
	
	@SuppressWarnings("unchecked")
	private void sortList(final ArrayList list)
	{
		Collections.sort(list);
	}

	private void fetchTopScores()
	{
		// The system property airattack.server replaces the server address, e.g. with the stand-in's.
		final String server = System.getProperty("airattack.server", "http://games.example/airattack/php/");
		final String allTimeTopUrlString = server + "getAllTimeTop10.php?android=true" + buildQueryString();
		final String lastDayTopUrlString = server + "getLastDayTop15.php?android=true" + buildQueryString();
		URL allTimeTopUrl, lastDayTopUrl;
		try
		{
			allTimeTopUrl = new URL(allTimeTopUrlString);
			// The two fetches run on separate threads; if the second URL were malformed, the first
			// fetch would already be running when fetchFailed is set.
			new RemoteListFetcher(this, allTimeTopUrl, 0).start();
			lastDayTopUrl = new URL(lastDayTopUrlString);
			new RemoteListFetcher(this, lastDayTopUrl, 2).start();
		}
		catch (MalformedURLException e)
		{
			setFetchFailed(true);
			Log.e(getClass().getName(), "Url: url", e);
		}
	}

	final String buildQueryString()
	{
		// Only the username and country are URL-encoded; the other values are numbers or
		// configuration fields.
		return "&dif=" + difficulty + "&sessionid=" + sessionId + "&username=" + urlEncode(GamePrefs.getCustomerId()) + "&country=" + urlEncode(CountryDetector.getInstance().detectCountry()) + "&versiontype=" + AppConfig.getInstance().edition + "_"
				+ AppConfig.getInstance().version + "&width=" + width + "&height=" + height;
	}

	public void loadScores()
	{
		// Adds to the existing local scores without clearing them, so a second call duplicates
		// them.
		localScores.addAll(GamePrefs.loadHighScores(context, difficulty));
		fetchTopScores();
	}

	synchronized void startSubmit(final HighScoreEntry entry, final String page)
	{
		final ScoreSubmitThread ss = new ScoreSubmitThread(this, entry, page);
		ss.start();
		this.submitTask = ss;
	}

	public synchronized void submitHighScore(String name, final int score)
	{
		// clear trailing
		name = name.substring(0,Math.min(name.length(), 20));
		// remove strange characters
		name = name.replaceAll("[^\\w ]", "_");
		
		// set default name if only blankspace remains
		if(name.trim().length() == 0)
			name = "anonymous";
		
		// By this point the name is cut to 20 characters, and every character other than a letter,
		// digit, underscore or space has become an underscore, so "Ann-Li!" becomes "Ann_Li_". The
		// same entry object goes into all four lists, but only localScores is saved.
		final HighScoreEntry newEntry = new HighScoreEntry(name, score);
		insertScore(localScores, newEntry);
		insertScore(recentScores, newEntry);
		insertScore(allTimeTop, newEntry);
		insertScore(lastDayTop, newEntry);
		GamePrefs.saveHighScores(context, localScores, difficulty);
		final String submitUrlString = "submitHighScore.php?android=true";
		startSubmit(newEntry, submitUrlString);
	}

	synchronized void setAllTimeTop(final ArrayList entries)
	{
		allTimeTop.clear();
		allTimeTop.addAll(entries);
		sortList(allTimeTop);
	}
	
	public synchronized void setFetchFailed(final boolean newValue)
	{
		fetchFailed = newValue;
	}

	public synchronized ArrayList getAllTimeTop()
	{
		// Returns a copy so callers can iterate while a fetch thread replaces the list.
		return new ArrayList(allTimeTop);
	}

	synchronized void setLastDayTop(final ArrayList entries)
	{
		lastDayTop.clear();
		lastDayTop.addAll(entries);
		sortList(lastDayTop);
	}

	public synchronized ArrayList getLastDayTop()
	{
		return new ArrayList(lastDayTop);
	}

	/** Returns no-entry if no top-score is being displayed */
	public synchronized HighScoreEntry getTopEntry()
	{
		final HighScoreEntry result;
		
		if(lastDayTop.size() > 0)
			result = (HighScoreEntry) lastDayTop.get(0);
		else
			result = noEntry;
		
		return result;
	}

	public ArrayList getLocalScores()
	{
		// Returns the live list without locking, unlike the other getters.
		return localScores;
	}

	public synchronized boolean isFetchFailed()
	{
		return fetchFailed;
	}

	public synchronized void waitForSubmit()
	{
		// Holds this manager's lock while waiting, so other synchronized calls block until the
		// submit finishes.
		if (submitTask != null)
		{
			submitTask.waitUntilDone();
		}
	}
}
