/*
 * Base fragment for screens that need GPS fixes. onCreate asks for fine location if it is missing.
 * onResume registers with the GPS provider only while the permission is held, and onPause
 * unregisters, so updates flow only between resume and pause. Subclasses override
 * onLocationChanged to receive fixes; the other listener callbacks do nothing here.
 */
package com.zallavik.singaporebus.trip_planner.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.google.android.gms.location.LocationRequest;

/**
 * A fragment that gets the device location from the framework's GPS provider, at
 * mLocationRequest's interval, while it is resumed and fine location is granted.
 */
public class BaseLocationAwareFragment extends Fragment implements LocationListener {
    private static final int LOCATION_PERMISSION_REQUEST = 1;

    protected LocationRequest mLocationRequest;
    private LocationManager mLocationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 30000 ms, so updates are requested at most every 30 seconds; the LocationRequest is used
        // only to carry this interval.
        mLocationRequest = LocationRequest.create().setInterval(30000);
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!hasLocationPermission()) {
            promptUserForPermission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission screen pauses the host, so a grant is picked up here on return.
        if (hasLocationPermission()) {
            // A minimum distance of 0 means a fix is delivered at each interval even if the device
            // has not moved.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mLocationRequest.getInterval(), 0, this);
        }
    }

    @Override
    public void onPause() {
        stopLocationRequests();
        super.onPause();
    }

    public void stopLocationRequests() {
        // Also called from onPause; removing a listener that was never registered does nothing.
        mLocationManager.removeUpdates(this);
    }

    public void promptUserForPermission() {
        // The request code LOCATION_PERMISSION_REQUEST identifies this prompt in the permission
        // result callback.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST);
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
