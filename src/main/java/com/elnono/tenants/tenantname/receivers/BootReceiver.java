package com.elnono.tenants.tenantname.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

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
        // Waits two minutes (120000 ms) after boot before checking whether the service may start;
        // an alarm brings this receiver back then, as the process may be gone by that time.
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 120000L, PendingIntent.getBroadcast(context, 0,
                            new Intent(context, BootReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        } else if(beaconMonitoringManager.canStartService()) {
            beaconMonitoringManager.start();
        }
    }
}
