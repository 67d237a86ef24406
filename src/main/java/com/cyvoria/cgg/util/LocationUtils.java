package com.cyvoria.cgg.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Reads the device's last known position.
 */
public class LocationUtils {

    private final Context context;

    public LocationUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The last known fix of the GPS provider, else of the network provider. Null when neither has
     * one, or without a location permission.
     */
    public Location getLastKnownLocation() {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location location = getLastKnown(locationManager, LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = getLastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    private static Location getLastKnown(LocationManager locationManager, String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            // No permission for this provider (GPS needs the fine one), or no such provider.
            return null;
        }
    }
}
