package com.elnono.tenants.tenantname.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.managers.BeaconMonitoringManager;

import dagger.android.DaggerBroadcastReceiver;

import javax.inject.Inject;

public class BootReceiver extends DaggerBroadcastReceiver{

    @Inject protected BeaconMonitoringManager beaconMonitoringManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Beacon monitoring is only considered when the tenant enables pay-at-POS or loyalty.
        if(!(context.getResources().getBoolean(R.bool.pos_payAtPos) || context.getResources().getBoolean(R.bool.loyalty_enabled))){return;}
        // Waits two minutes (120000 ms) after boot before checking whether the service may start.
        new Handler().postDelayed(() -> {
            if(beaconMonitoringManager.canStartService()) {
                beaconMonitoringManager.start();
            }
        }, 120000L);
    }
}
