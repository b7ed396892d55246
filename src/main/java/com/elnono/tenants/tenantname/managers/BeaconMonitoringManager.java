/*
 * Scans for Bluetooth LE devices. When a device's hardware address matches the beacon id of a
 * location in the last stored locations response, it posts a notification inviting a check-in
 * there. canStartService gates on login, an enabled adapter, LE support and the needed
 * permissions, and start itself checks none of these. Each location is notified at most once per
 * process through the notified set, which is never cleared.
 */
package com.elnono.tenants.tenantname.managers;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.dorvono.peppersdk.model.locations.Location;
import com.dorvono.peppersdk.model.locations.LocationsResponse;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BeaconMonitoringManager {
    /**
     * Channel creation and the notification builder must use this same id.
     */
    private static final String CHANNEL = "checkin";

    private final Context context;
    private final PepperStorageHelper storageHelper;
    private final Set<String> notified = new HashSet<>();

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The response is read on every scan result, so newly stored locations apply without
            // restarting the scan. With none stored, results are ignored.
            LocationsResponse response = storageHelper.getLastLocationsResponse();
            if (response == null) {
                return;
            }
            for (Location location : response.getLocations()) {
                // Addresses are compared ignoring case. add returns false for an id already
                // notified, so the && stops repeat notifications.
                if (result.getDevice().getAddress().equalsIgnoreCase(location.getBeaconId())
                        && notified.add(location.get_id())) {
                    notifyCheckin(location);
                }
            }
        }
    };

    @Inject
    public BeaconMonitoringManager(Context context, PepperStorageHelper storageHelper) {
        this.context = context;
        this.storageHelper = storageHelper;
    }

    public boolean canStartService() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return storageHelper.getIsUserLoggedIn() && adapter != null && adapter.isEnabled()
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT < 31
                || ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED);
    }

    public void start() {
        // getDefaultAdapter and getBluetoothLeScanner can return null when Bluetooth is absent or
        // off, which is why canStartService should be checked first.
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
    }

    private void notifyCheckin(Location location) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O, and re-creating one with the same
            // id does not duplicate it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.beacon_channelName), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The hash of the location id is both the notification id and the PendingIntent request
        // code. Each location therefore gets its own entry, and a repeat for that location
        // replaces the earlier one.
        int id = location.get_id().hashCode();
        Intent intent = new Intent(context, MainActivity.class).putExtra("location", location);
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_checkin)
                .setContentTitle(context.getString(R.string.beacon_checkinPrompt, location.getTitle()))
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }
}
