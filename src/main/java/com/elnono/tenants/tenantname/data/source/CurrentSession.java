/*
 * Holds the device location in memory for the app's lifetime. A mock location, once set, overrides
 * the real one in getLastLocation, and setting it back to null restores the real value.
 */
package com.elnono.tenants.tenantname.data.source;

import android.location.Location;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CurrentSession {
    private Location lastLocation, mockLocation;

    @Inject
    public CurrentSession() {}

    public Location getLastLocation() { return mockLocation != null ? mockLocation : lastLocation; }

    public void setLastLocation(Location location) { lastLocation = location; }

    public void setMockLocation(Location location) { mockLocation = location; }
}
