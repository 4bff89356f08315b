package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Task to fetch ad properties on a background thread.
 */
class PropertyFetchTask implements Runnable {
    final AdConfig owner;

    PropertyFetchTask(AdConfig ad) {
        owner = ad;
    }

    /**
     * Load the properties from the url as properties file.
     * 
     * @param url
     *            The location of the properties file.
     * @return A populated {@link Properties}.
     * @throws IOException
     *             If any network error occurs while reading from the
     *             properties url.
     */
    public Properties loadProperties(final String url) throws IOException {
        final URL propertyUrl = new URL(url);
        final Properties props = new Properties();
        // The stream is closed in finally even when load throws, and the exception still reaches
        // the caller.
        final InputStream inputStream = propertyUrl.openStream();
        try {
            props.load(inputStream);
        } finally {
            inputStream.close();
        }
        return props;
    }

    /**
     * Fetches over the network, so it must be run off the main thread.
     */
    @Override
    public void run() {
        try {
            // The system property airattack.server replaces the server address, e.g. with the stand-in's.
            final String url = System.getProperty("airattack.server", "http://games.example/airattack/php/") + AppConfig.getInstance().propertyFile;
            Log.d(getClass().getName(), "Using property file: " + url);
            final Properties props = loadProperties(url);
            owner.load(props);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Error ocurred fetching ad-property file", e);
        }
    }
}
