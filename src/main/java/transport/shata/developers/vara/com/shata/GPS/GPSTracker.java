/*
 * Finds the device's location by checking the last known fix of every enabled provider, keeping
 * the most accurate one, and registering itself as a listener so later fixes replace the stored
 * location. The constructor runs getLocation at once. After that, getLatitude and getLongitude
 * read whichever fix is newest: the first best fix or one delivered to onLocationChanged.
 * stopUsingGPS removes every registration this object made on the LocationManager.
 */
package transport.shata.developers.vara.com.shata.GPS;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Context given by the caller; it supplies the LocationManager and, on older platforms, the
     * resolver for secure settings.
     */
    private final Context mContext;

    // flag for GPS status
    boolean isGPSEnabled = false;

    // flag for network status
    boolean isNetworkEnabled = false;

    // whether any enabled provider had a last known location
    boolean canGetLocation = false;

    /**
     * Best fix chosen by getLocation, then replaced by each onLocationChanged callback; null until
     * some provider has a fix, in which case latitude and longitude stay at 0.0.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 30 * 1; // 30 seconds

    // Declaring a Location Manager
    protected LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this as a service.
        return null;
    }

    private String currentProvider=null;


    public GPSTracker (Context context) {
        this.mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try
        {
            // The manager is fetched once and reused, so repeated scans register with the same
            // instance and removeUpdates can reach earlier registrations.
            if(locationManager==null)
                locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);


            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Only enabled providers are listed; an empty list leaves location null and registers
            // nothing.
            List<String> providers = locationManager.getProviders(true);

            // Reset on every scan so the flag reflects this call only, not an earlier one.
            canGetLocation = false;

            Location bestLocation = null;

            // keep the most accurate last known location and listen on its provider
            for(String provider : providers)
            {
                @SuppressLint("MissingPermission")
                Location newLocation = locationManager.getLastKnownLocation(provider);

                if(newLocation == null) continue;
                canGetLocation = true;

                // Lower accuracy values mean a smaller error radius. For example, a GPS fix at 8 m
                // replaces a network fix at 40 m, while a later 60 m fix is ignored.
                if(bestLocation == null || newLocation.getAccuracy() < bestLocation.getAccuracy())
                {
                    bestLocation = newLocation;

                    // Dropping all registrations first leaves the listener attached only to the
                    // provider of the current best fix; in the example above, the network
                    // registration goes when GPS wins.
                    locationManager.removeUpdates(this);

                    // Asks for updates no more often than every 30 000 ms and only after 10 m of
                    // movement.
                    locationManager.requestLocationUpdates(
                            provider,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
            }

            location = bestLocation;

            if (location != null) {

                latitude = location.getLatitude();
                longitude = location.getLongitude();
            } else {
                // With no cached fix anywhere, the listener is added to every enabled provider
                // without removing earlier ones, so whichever reports first fills location through
                // onLocationChanged.
                for(String provider : providers)
                {
                    locationManager.requestLocationUpdates(
                            provider,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                }

            }


        } catch (Exception e) {
            // A failure, such as a SecurityException when permission is missing, is only logged,
            // and whatever location held before the call is returned.
            e.printStackTrace();
        }

        return location;
    }

    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGPS(){

        if(locationManager != null){

            locationManager.removeUpdates(GPSTracker.this);
        }
    }

    public double getLatitude(){

        // Reading from location picks up fixes delivered to onLocationChanged after the scan ran.
        if(location != null){
            latitude = location.getLatitude();
        }

        return latitude;
    }

    public double getLongitude(){

        if(location != null){

            longitude = location.getLongitude();
        }

        return longitude;
    }

    /**
     * Function to check whether a last known location was found
     * @return boolean
     * */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public boolean isLocationMock()
    {
        boolean isMock;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // From API 18, only the stored fix is checked, and the result is false when there is
            // none.
            isMock = location == null ? false : location.isFromMockProvider();
        } else {
            // Older platforms expose only the global developer setting, so any value other than
            // "0" counts as mock.
            isMock = !Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
        }

        return isMock;
    }




    @Override
    public void onLocationChanged(Location location) {
        Log.i("Location Changed", location+ "");
        // Only the fix is replaced; canGetLocation changes only on the next getLocation scan, and
        // the cached coordinates change on the next getter call.
        this.location = location;
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
