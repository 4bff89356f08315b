package unnamed;

import android.util.Log;

import java.util.Properties;

/**
 * Single shared instance that picks an ad provider for each request by weighted lottery.
 */
public class AdNetworkSelector {
	
	private static AdNetworkSelector instance;
	
	/* the numerical ratio of requests done to each provider. requires at least one value to be non-zero */
	private int admobWeight = 3;
	private int qwWeight = 3;
	private int ownWeight = 1;
	
	/* Amount of weighted ads shown before own is included in the lottery. 
	 * Not used when admob (or other) and QW are both down */
	private int adsBeforeOwn = 4;
	
	/* the corresponding weights when admob/QW fails to report an ad.
	 * both the sum of admob+own and qw+own must be at least one to avoid error, otherwise this value can be zero */
	private int admobFailedWeight = 5;
	private int qwFailedWeight = 5;
	private int ownFailedWeight = 1;
	
	/* number of requests done to a network. used to count the number of requests issued to admob/qw so that own can be chosen. */
	private int requestCounter = 0;
	
	/* the first request goes out to admob, provided the admob weight is >0 and admob has not failed */
	private boolean firstRequest = true;
	
	private AdNetworkSelector() {
	}
	
	private int readIntProperty(final Properties props, final String key, final int defaultValue) {
		// A missing key gives null, and parseInt(null) throws NumberFormatException, so the
		// default is kept and an error is logged.
		final String stringValue = props.getProperty(key);
		int value = defaultValue;
		try {
			value = Integer.parseInt(stringValue);
		} catch (final NumberFormatException ex) {
			Log.e(getClass().getName(), "Invalid value for property: " + key + ", value was:" + stringValue);
		}
		return value;
	}

	public synchronized static AdNetworkSelector getInstance() {
		if (instance == null) {
			instance = new AdNetworkSelector();
		}
		return instance;
	}
	
	public synchronized AdProvider chooseNetwork(final boolean admobFailed, final boolean wasQwFailure, final boolean admobSameAd) {
		// Only the very first call may return admob directly. That call does not advance
		// requestCounter.
		if (firstRequest) {
			firstRequest = false;
			if (admobWeight > 0 && !admobFailed) return AdProvider.ADMOB;
		}
		// When both failed, own is returned. A qw failure draws among admob and own, and an admob
		// failure or the same admob ad again draws among qw and own.
		if (admobFailed && wasQwFailure) return AdProvider.OWN;
		int admob, qw, own;
		if (wasQwFailure) {
			admob = admobFailedWeight; qw = 0; own = ownFailedWeight;
		} else if (admobFailed || admobSameAd) {
			admob = 0; qw = qwFailedWeight; own = ownFailedWeight;
		} else { //normal case - no failures 
			admob = admobWeight; qw = qwWeight; own = ownWeight;
		}
		/* don't show own ads until enough have been served from q+admob */
		final int ownWeight = requestCounter++ < adsBeforeOwn && (admob + qw) > 0 ? 0 : own;
		final int totalWeight = admob + qw + ownWeight;
		final int providerNumber = MathUtil.randomInt(totalWeight);
		// The defaults 3/3/1 split draws 0-6 as 0-2 admob, 3-5 qw and 6 own.
		if (providerNumber < admob) {
			return AdProvider.ADMOB;
		} else if (providerNumber < admob + qw) {
			return AdProvider.QW;
		} else {
			return AdProvider.OWN;
		}
	}
	
	public synchronized void loadProperties(final Properties props) {
		final int admobNumber = readIntProperty(props, "admob", admobWeight);
		final int qwNumber = readIntProperty(props, "qw", qwWeight);
		final int ownNumber = readIntProperty(props, "own", ownWeight);
		// All three weights are replaced together or not at all. A sum below 1 keeps the previous
		// set.
		if (admobNumber + qwNumber + ownNumber > 0) {
			this.admobWeight = admobNumber;
			this.qwWeight = qwNumber;
			this.ownWeight = ownNumber;
		} else {
			Log.e(getClass().getName(), "Invalid value set, the sum of the values must be at least 1, the values were: "
				+ admobNumber + ", " + qwNumber + ", " + ownNumber);
		}
		// alternate values used when admob/qw fails to report an ad
		final int admobOtherFailed = readIntProperty(props, "admobOtherFailed", admobFailedWeight);
		final int qwOtherFailed = readIntProperty(props, "qwOtherFailed", qwFailedWeight);
		final int ownOtherFailed = readIntProperty(props, "ownOtherFailed", ownFailedWeight);
		// Each failure case zeroes either admob or qw, so each pair with own must sum to at least
		// 1 or the draw total would be 0.
		if (admobOtherFailed + ownOtherFailed > 0 && qwOtherFailed + ownOtherFailed > 0) {
			this.admobFailedWeight = admobOtherFailed;
			this.qwFailedWeight = qwOtherFailed;
			this.ownFailedWeight = ownOtherFailed;
		} else {
			Log.e(getClass().getName(), "Invalid value set, the sums admobOtherFailed+ownOtherFailed and qwOtherFailed+ownOtherFailed must both be at least 1"
					+ ", the values were: " + admobOtherFailed + ", " + qwOtherFailed + ", " + ownOtherFailed);
		}
		this.adsBeforeOwn = readIntProperty(props, "adsBeforeOwn", adsBeforeOwn);
	}
	
	public synchronized boolean isQwEnabled() {
		return this.qwWeight != 0;
	}
}
