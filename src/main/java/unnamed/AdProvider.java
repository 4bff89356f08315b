/*
 * Lists the ad sources the app can choose between.
 */
package unnamed;

public enum AdProvider {
	ADMOB,
    QW,
    OWN;

    public static AdProvider[] getValues() {
        return AdProvider.values().clone();
    }



}
