/*
 * Keeps the user's favourite locations in storage and mirrors them as geofences, so entering or
 * leaving one delivers an event to GeofenceTransitionsIntentService. Adding stores the location
 * and then registers a single fence. Removing filters by id and drops the fence with that id. The
 * stored list can also be registered again in bulk. Storage and geofences are updated
 * independently, and geofence failures are swallowed.
 */
package com.elnono.tenants.tenantname.managers;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.services.GeofenceTransitionsIntentService;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.dorvono.peppersdk.model.locations.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FavouriteLocationsManager {
    private final PepperStorageHelper storageHelper;
    private final GeofencingClient geofencingClient;
    private final PendingIntent geofenceIntent;

    @Inject
    public FavouriteLocationsManager(Context context, PepperStorageHelper storageHelper) {
        this.storageHelper = storageHelper;
        this.geofencingClient = LocationServices.getGeofencingClient(context);
        // One PendingIntent serves every fence. FLAG_MUTABLE lets location services attach
        // transition details to it, and clearing removes all fences by this intent.
        this.geofenceIntent = PendingIntent.getService(context, 0,
                new Intent(context, GeofenceTransitionsIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    public void addFavouriteLocation(Location location) {
        // The stored list must be modifiable. There is no check for an existing entry, so adding
        // the same location twice stores it twice.
        List<Location> favourites = storageHelper.getFavouriteLocations();
        favourites.add(location);
        storageHelper.storeFavouriteLocations(favourites);
        addGeofences(Collections.singletonList(location));
    }

    public void removeFavouriteLocation(Location location) {
        // Removal matches by id rather than object equality, so every entry with that id is
        // dropped.
        List<Location> favourites = new ArrayList<>();
        for (Location favourite : storageHelper.getFavouriteLocations()) {
            if (!favourite.get_id().equals(location.get_id())) {
                favourites.add(favourite);
            }
        }
        storageHelper.storeFavouriteLocations(favourites);
        geofencingClient.removeGeofences(Collections.singletonList(location.get_id()));
    }

    public void addAllStoredFavouritesAsGeofences() {
        addGeofences(storageHelper.getFavouriteLocations());
    }

    public void clearFavouriteLocations() {
        storageHelper.storeFavouriteLocations(new ArrayList<>());
        geofencingClient.removeGeofences(geofenceIntent);
    }

    @SuppressLint("MissingPermission")
    private void addGeofences(List<Location> locations) {
        // An empty list returns early because a geofencing request must contain at least one fence
        // to build.
        if (locations.isEmpty()) {
            return;
        }
        GeofencingRequest.Builder request = new GeofencingRequest.Builder();
        for (Location location : locations) {
            request.addGeofence(new Geofence.Builder().setRequestId(location.get_id())
                    .setCircularRegion(location.getGeo().get(1), location.getGeo().get(0), 100)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
        }
        // A failure is ignored, which leaves the favourite stored without a fence.
        geofencingClient.addGeofences(request.build(), geofenceIntent).addOnFailureListener(e -> { });
    }
}
