/*
 * Feeds device location into the current session. Once started, each enabled provider reports at
 * most every minute or 50 metres, and every update is stored in CurrentSession and announced on
 * the event bus. getLastKnownLocation gives a one-off Task answered from the providers' cached
 * fixes. Permission lint is suppressed, so callers must hold location permission first.
 */
package com.elnono.tenants.tenantname.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.data.source.CurrentSession;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
@SuppressLint("MissingPermission")
public class LocationUpdatesManager implements LocationListener {
    private final LocationManager locationManager;
    private final CurrentSession currentSession;
    private final Bus eventBus;

    @Inject
    public LocationUpdatesManager(Context context, CurrentSession currentSession, Bus eventBus) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.currentSession = currentSession;
        this.eventBus = eventBus;
    }

    public void startListeningToLocationUpdates() {
        for (String provider : locationManager.getProviders(true)) {
            // 60000 ms and 50 m are the minimum time and distance between updates. This object
            // listens on every provider enabled now, and providers enabled later are not added.
            locationManager.requestLocationUpdates(provider, 60000, 50, this);
        }
    }

    public Task<Location> getLastKnownLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                // trySetResult keeps the first non-null fix in provider order and ignores later
                // ones.
                source.trySetResult(location);
            }
        }
        // This takes effect only when no provider had a fix, since otherwise the task is already
        // complete. Either way the task is finished on return.
        source.trySetException(new IllegalStateException("No known location"));
        return source.getTask();
    }

    @Override
    public void onLocationChanged(Location location) {
        currentSession.setLastLocation(location);
        // Subscribers get only a signal and must read the location from CurrentSession.
        eventBus.post(new PepperEventBus.CurrentGeoLocationUpdated());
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
