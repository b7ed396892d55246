/*
 * Performs automatic check-in and check-out at a location through the SDK helper. The current
 * check-in is kept in storage so a later check-out knows which one to end. Both calls pass no
 * loading dialog and ignore errors, so a failure leaves the stored state unchanged.
 */
package com.elnono.tenants.tenantname.managers;

import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.dorvono.peppersdk.model.checkin.Checkin;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AutoCheckinManager {

    public enum CheckinTrigger { TRIGGER_GEO, TRIGGER_BEACON }

    private final PepperSdkHelper sdkHelper;
    private final PepperStorageHelper storageHelper;

    @Inject
    public AutoCheckinManager(PepperSdkHelper sdkHelper, PepperStorageHelper storageHelper) {
        this.sdkHelper = sdkHelper;
        this.storageHelper = storageHelper;
    }

    public void attemptAutoCheckIn(String locationId) {
        // Mode and source are fixed strings, and only a successful response is stored.
        sdkHelper.checkIntoLocation(locationId, "AUTOMATIC", "GEO", new PepperSdkHelper.OnResponseListener<Checkin>() {
            @Override
            public void onSuccess(Checkin checkin) {
                storageHelper.storeCurrentCheckin(checkin);
            }

            @Override
            public void onError(String message) {
            }
        }, null);
    }

    public void attemptAutoCheckOut(CheckinTrigger trigger) {
        Checkin checkin = storageHelper.getCurrentCheckin();
        // An empty store means there is no active check-in, so no request is sent.
        if (checkin == null) {
            return;
        }
        sdkHelper.checkOut(checkin.get_id(), new PepperSdkHelper.OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The stored check-in is removed only after the server confirms the check-out.
                storageHelper.removeCurrentCheckin();
            }

            @Override
            public void onError(String message) {
            }
        }, null);
    }
}
