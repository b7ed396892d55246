/*
 * Reacts to an unauthorised-user bus event by marking the user logged out in storage and opening
 * the welcome screen as the only activity of a new task. It receives the event only once
 * registered on the bus.
 */
package com.elnono.tenants.tenantname.managers;

import android.content.Context;
import android.content.Intent;

import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.features.welcome.WelcomeActivity;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class LogoutManager {
    private final Context context;
    private final PepperStorageHelper storageHelper;

    @Inject
    public LogoutManager(Context context, PepperStorageHelper storageHelper) {
        this.context = context;
        this.storageHelper = storageHelper;
    }

    @Subscribe
    public void onUserUnauthorised(PepperEventBus.UserUnauthorised event) {
        storageHelper.storeIsUserLoggedIn(false);
        // NEW_TASK is required when starting from a non-activity context, and CLEAR_TASK drops the
        // existing back stack.
        context.startActivity(new Intent(context, WelcomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
