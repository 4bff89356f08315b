/*
 * Finds and caches the device's country as a string, through a process-wide singleton that init
 * must create before getInstance is called. detectCountry picks the first coarse, no-cost location
 * provider, reads its last known fix and reverse-geocodes it. Any failure along the way settles on
 * "N/A", which is cached like a real result, so the lookup runs at most once per instance.
 */
package unnamed;

import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public class CountryDetector {

    private final LocationManager locationManager;
    /**
     * Null means not looked up yet; once set it is never cleared.
     */
    private String country = null;
    private final Geocoder geocoder;
    private static CountryDetector instance;

    private CountryDetector(LocationManager locationManager, Geocoder geocoder) {
        this.locationManager = locationManager;
        this.geocoder = geocoder;
    }

    public static CountryDetector getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized");
        }
        return instance;
    }

    /**
     * Replaces any earlier instance; a null geocoder is accepted and makes detectCountry yield
     * "N/A".
     */
    public static CountryDetector init(LocationManager locationManager, Geocoder geocoder) {
        if (locationManager == null) {
            throw new IllegalArgumentException("Location service not found");
        }
        instance = new CountryDetector(locationManager, geocoder);
        return instance;
    }
    
    public String detectCountry() {
        if (country == null) {
            Location location = null;
            try{
                String locationProvider;
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);
                criteria.setCostAllowed(false);

                if (locationManager != null && geocoder != null) {
                    // enabledOnly is false, so disabled providers can be chosen too.
                    List<String> providers = locationManager.getProviders(criteria, false);
                    if (providers != null && providers.size() > 0) {
                        locationProvider = providers.get(0);
                        if (locationProvider != null) {
                            // Only the cached last fix is used; no fresh location request is made,
                            // so this can be null.
                            location = locationManager.getLastKnownLocation(locationProvider);
                            if(location != null){
                                List<Address> addresses;
                                try {
                                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
                                    // A country name wins at once; a country code is kept only as
                                    // a fallback and can be replaced by a later code or name, e.g.
                                    // [code "DE", no name] then [name "Germany"] gives "Germany".
                                    for(int i = 0; i < addresses.size(); i++){
                                        Address address = addresses.get(i);
                                        if(address.getCountryName() != null){
                                            country = address.getCountryName();
                                            break;
                                        } else if(address.getCountryCode() != null){
                                            country = address.getCountryCode();
                                        }
                                    }
                                } catch (IOException e) {
                                    // just give up
                                }
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
                Log.e(getClass().getName(), "Runtime exception bug", e);
            } finally {
                // Runs after exceptions too, so a failed lookup is cached as "N/A" and later calls
                // return without retrying.
                if (country == null) {
                    country = "N/A";
                }
            }
        }
        return country;
    }
}
