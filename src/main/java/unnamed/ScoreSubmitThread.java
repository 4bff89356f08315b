/*
 * A background thread that sends one high-score entry to a score server and lets another thread
 * block until the request ends. run builds the URL from the base address, the path, the manager's
 * query string and the URL-encoded name and score. It turns spaces into '+' and appends a checksum
 * of that string. I/O errors are only logged. waitUntilDone waits on this thread's monitor while
 * the thread is alive.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

class ScoreSubmitThread extends Thread {
    private final HighScoreManager scoreManager;
    private final HighScoreEntry entry;
    private final String path;

    public ScoreSubmitThread(HighScoreManager scoreManager, HighScoreEntry entry, String path) {
        this.scoreManager = scoreManager;
        this.entry = entry;
        this.path = path;
    }

    public synchronized void waitUntilDone() {
        while (isAlive()) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public synchronized void run() {
        // The system property airattack.server replaces the server address, e.g. with the stand-in's.
        String baseUrl = System.getProperty("airattack.server", "http://scores.example/airattack/php/") + this.path + this.scoreManager.buildQueryString();
        String scoreUrl = baseUrl + "&name=" + HighScoreManager.urlEncode(this.entry.name) + "&score=" + HighScoreManager.urlEncode("" + this.entry.score);
        // Spaces are replaced before the checksum, so the checksum covers the exact string that is
        // sent.
        String plusEncodedUrl = scoreUrl.replace(' ', '+');
        String signedUrl = plusEncodedUrl + this.scoreManager.appendChecksum(plusEncodedUrl);
        try {
            RemoteListFetcher.readUrl(new URL(signedUrl));
        } catch (MalformedURLException e) {
            Log.e(getClass().getName(), "Url: " + signedUrl, e);
        } catch (IOException e2) {
            Log.e(getClass().getName(), "Url: " + signedUrl, e2);
        }
        // Wakes any caller in waitUntilDone once the request ends, whether it succeeded or not.
        notifyAll();
    }
}
