package com.elnono.tenants.tenantname.services;

import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.elnono.tenants.tenantname.managers.AutoCheckinManager;

import dagger.android.DaggerIntentService;

import java.util.List;

import javax.inject.Inject;

public class GeofenceTransitionsIntentService extends DaggerIntentService {

    @Inject AutoCheckinManager autoCheckinManager;

    protected static final String TAG = "GeofenceTransitionsIntentService";

    /**
     * Sets an identifier for the service
     */
    public GeofenceTransitionsIntentService() {
        super(TAG);
    }

    /**
     * Handles incoming intents.
     *
     * @param intent sent by Location Services.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An event with an error is dropped without any check-in or check-out.
        if (geofencingEvent.hasError()) {return;}

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();

        // Get the geofences that were triggered. A single event can trigger
        // multiple geofences.
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        // Test that the reported transition was of interest.
        switch(geofenceTransition){
            // Only the first triggering geofence is used. If one event triggers several, the rest
            // are ignored.
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                autoCheckinManager.attemptAutoCheckIn(triggeringGeofences.get(0).getRequestId());
                break;
            // Exit checks out whichever geofence was left and marks the cause as a geofence
            // trigger. Other transition types do nothing.
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                autoCheckinManager.attemptAutoCheckOut(AutoCheckinManager.CheckinTrigger.TRIGGER_GEO);
                break;
        }

    }

}
