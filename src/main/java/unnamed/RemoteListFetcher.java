/*
 * Downloads a high-score list on its own thread and hands it to a HighScoreManager. The body is
 * read as alternating name and score lines. Type 0 stores the list as the all-time top and type 2
 * as the last-day top. Any failure while reading or parsing sets the manager's fetch-failed flag
 * instead of storing a list.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

public class RemoteListFetcher extends Thread {

    private final HighScoreManager callback;
    private final URL url;
    private final int type;

    public RemoteListFetcher(final HighScoreManager callback, final URL url, final int type) {
        // Only 0 and 2 are accepted, because run sends 0 to the all-time list and any other value
        // to the last-day list.
        if( type != 0 && type != 2 )
            throw new IllegalArgumentException("received type: " + type);

        this.callback = callback;
        this.url = url;
        this.type = type;
    }

    public static StringBuffer readUrl(URL url) throws IOException {
        BufferedReader input = new BufferedReader(new InputStreamReader(url.openStream()), 1024);
        StringBuffer buffer = new StringBuffer();

        try {
            String line;
            while((line = input.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            return buffer;
        } finally {
            input.close();
        }
    }

    @Override
    public void run() {
        try {
            StringBuffer input = RemoteListFetcher.readUrl(this.url);
            ArrayList<HighScoreEntry> topList = new ArrayList<HighScoreEntry>();

            String[] data = input.toString().split("\n");
            // Two lines are consumed per entry: a, 10, b, 20 gives (a,10) and (b,20). An unpaired
            // last line is skipped, and a non-numeric score throws into the catch.
            for(int i = 0; i < data.length - 1; i++) {
                topList.add(new HighScoreEntry(data[i], new Integer(data[++i])));
            }

            if( this.type == 0 )
                this.callback.setAllTimeTop(topList);
            else
                this.callback.setLastDayTop(topList);

            this.callback.setFetchFailed(false);
        } catch (Exception e) {
            this.callback.setFetchFailed(true);
            Log.e(getClass().getName(), "Url: " + this.url, e);
        }
    }
}
