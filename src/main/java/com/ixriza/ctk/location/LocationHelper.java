/*
 * Answers location questions through a singleton that holds the application context. The getters
 * look the location up again on each call, choosing the newest last known fix among the enabled
 * providers. They return 0 when there is no fix or when the permission is refused.
 */
package com.ixriza.ctk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, when the app holds a location permission.
 */
public class LocationHelper {

    private static volatile LocationHelper instance;
    private final Context context;

    private LocationHelper(Context context) {
        // Keeping the application context means the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public double getLongitude() {
        Location location = getLastLocation();
        // Longitude and latitude are looked up separately, so the two calls may read different
        // fixes, and 0 for no fix looks the same as a real 0.
        return location != null ? location.getLongitude() : 0;
    }

    public double getLatitude() {
        Location location = getLastLocation();
        return location != null ? location.getLatitude() : 0;
    }

    private Location getLastLocation() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins: a gps fix at time 1000 ms loses to a network fix at 1500
                // ms.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            // Without a location permission the lookup throws SecurityException, which ends up as
            // 0 in the getters.
            return null;
        }
    }
}
