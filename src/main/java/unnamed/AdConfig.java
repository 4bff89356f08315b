package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * <p>
 * Loads configuration properties on a background thread: the number of free
 * levels, a message to show and expired version codes.
 * </p>
 */
public class AdConfig {

    private int expiredVersionCode = -1;
    
	private int expiredVersionCodeWarning = -1;

    /**
     * The instance of the singleton.
     */
    private static AdConfig instance;

    private String message;

    private int messageNumber = -1;
    
    private boolean messageGoToMarket = false;

    private int messageMinVersionCode = -1;
    
    private int messageMaxVersionCode = Integer.MAX_VALUE;

    private boolean loaded = false;

    private Context context;

    /**
     * Fetching starts immediately on its own thread. loaded stays false until load has run.
     */
    private AdConfig(final Context context) {
        this.context = context;
        new Thread(new PropertyFetchTask(this)).start();
    }

    /**
     * Fetches an integer value from the properties file where in case the key
     * does not exist or the value serialization is wrong, then we just ignore
     * the property.
     *
     * @param key the key of the value in the properties file
     * @param defaultValue the default value
     * @param warnOnFailure whether to show warnings if the property is not set
     *            or corrupted
     */
    static public int getIntProperty(final Properties props, final String key, final int defaultValue, final boolean warnOnFailure) {
    	// Integer.parseInt(null) throws NumberFormatException, so a missing key also falls back to
    	// defaultValue.
    	try {
            return Integer.parseInt(props.getProperty(key));
        }
        catch (final NumberFormatException exception) {
            if (warnOnFailure) {
    			Log.e(AdConfig.class.getSimpleName(), "Invalid value for property: " + key + ", value was:"
						+ props.getProperty(key));
            }
            return defaultValue;
        }
    }
	/**
	 * Returns null until init has been called.
	 */
	public static synchronized AdConfig getInstance() {
		return instance;
	}

	public static void init(final Context context) {
		if (instance == null) {
			instance = new AdConfig(context);
		}
	}

	synchronized void load(final Properties props) {
    	AdNetworkSelector.getInstance().loadProperties(props);
    	
        // Keeps the current text when the property is absent.
        MessageDialogs.freeLevelsReachedText = (props.getProperty("freeLevelsReachedText", MessageDialogs.freeLevelsReachedText));
        // 20000 applies when the property is absent or not a number. The value is written both to
        // preferences and to AppConfig.
        int tempFreeLevelsOverride = getIntProperty(props, "finalFreeLevels", 20000, false);

        GamePrefs.setFreeLevels(context, tempFreeLevelsOverride);
        AppConfig.getInstance().setFreeLevels(tempFreeLevelsOverride);

        // Message keys differ per edition, e.g. "message.trial" or "message.full".
        final String modifier = GameLevel.isFreeTrial ? ".trial" : ".full";

        message = props.getProperty("message" + modifier);
        messageNumber = getIntProperty(props, "messageNumber" + modifier, -1, false);
        messageGoToMarket = getBooleanProperty(props, "messageGoToMarket" + modifier);
        messageMinVersionCode = getIntProperty(props, "messageMinVersionCode" + modifier, -1, false);
        messageMaxVersionCode = getIntProperty(props, "messageMaxVersionCode" + modifier, Integer.MAX_VALUE, false);
        
        // An empty message, or a versionCode outside [min, max], hides the message and sets its
        // number to -1. The defaults of -1 and MAX_VALUE admit every version. Example: min 10, max
        // 20 and versionCode 25 hide it.
        if (message == null || "".equals(message) ||
        		messageMinVersionCode > AppConfig.getInstance().versionCode ||
        		messageMaxVersionCode < AppConfig.getInstance().versionCode) {
        	messageNumber = -1;
        	message = "";
        }

        // Both stay -1 when the property is absent or unparsable.
        expiredVersionCode = getIntProperty(props, "expiredVersionCode", -1, false);
        expiredVersionCodeWarning = getIntProperty(props, "expiredVersionCodeWarning", -1, false);
        
        // Set last. Since load and the synchronized getters lock the instance, a caller that sees
        // true also sees the values assigned above.
        loaded = true;
    }

    /**
     * An absent key parses as false. Only "true", in any case, gives true.
     */
    static public boolean getBooleanProperty(final Properties props, final String key) {
        return Boolean.parseBoolean(props.getProperty(key));
    }

    public synchronized boolean isLoaded() {
        return this.loaded;
    }

    public synchronized String getMessage() {
        return this.message;
    }

    public synchronized int getMessageNumber() {
        return this.messageNumber;
    }

    public synchronized boolean isMessageGoToMarket() {
        return messageGoToMarket;
    }

    public synchronized int getExpiredVersionCode() {
        return this.expiredVersionCode;
    }

	public synchronized int getExpiredVersionCodeWarning() {
		return this.expiredVersionCodeWarning;
	}
    
}
