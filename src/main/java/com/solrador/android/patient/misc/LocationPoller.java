package com.solrador.android.patient.misc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Looks up the device location once and reports it to the handler: what == 1 with latitude and
 * longitude in microdegrees in arg1 and arg2 (45.5 is 45500000), or what == 0 when no location
 * turns up within the timeout, no provider is enabled or the permission is missing.
 */
public class LocationPoller implements LocationListener {
    private final Context context;
    private final Handler handler;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private LocationManager locationManager;
    private boolean done;

    public LocationPoller(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Asks every enabled provider for updates and gives up after timeoutSeconds, then falling
     * back to the freshest last known fix.
     */
    public void start(int timeoutSeconds) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            List<String> providers = locationManager.getProviders(true);
            if (providers.isEmpty()) {
                finish(null);
                return;
            }
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
            }
            timer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish(lastKnownLocation());
                }
            }, timeoutSeconds * 1000L);
        } catch (SecurityException e) {
            finish(null);
        }
    }

    private Location lastKnownLocation() {
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime()))
                    best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void finish(Location location) {
        if (done)
            return;
        done = true;
        timer.removeCallbacksAndMessages(null);
        try {
            locationManager.removeUpdates(this);
        } catch (SecurityException e) {
            // nothing was registered
        }
        if (location != null) {
            handler.sendMessage(handler.obtainMessage(1, (int) (location.getLatitude() * 1E6),
                    (int) (location.getLongitude() * 1E6)));
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        finish(location);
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
