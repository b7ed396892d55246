/*
 * Robolectric tests of background check-ins: a boot broadcast that starts a Bluetooth LE scan
 * after a delay, and geofence transitions that check the user in and out. Simulated time on the
 * main looper drives both, and the `after` helper advances it and reports the registered scan
 * callbacks. Each test stores a signed-in session first, where the flow needs it.
 */
package com.elnono.tenants.tenantname;

import static com.google.android.gms.location.Geofence.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.*;
import android.content.Intent;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.google.android.gms.common.internal.safeparcel.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    TenantApplication app = (TenantApplication) RuntimeEnvironment.getApplication();
    BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();

    @Test public void bootBeacon() {
        // With auto-schedule on, alarms set by the app fire as the main looper clock is advanced,
        // so delayed scan starts can run in the test.
        org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);
        shadowOf(bt).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN");
        Intent b = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(b);
        // Booting while signed out must not start a scan, even after two simulated minutes.
        assertTrue(after(2).isEmpty());
        TestSession.signIn(app);
        new com.elnono.tenants.tenantname.receivers.BootReceiver().onReceive(new android.content.ContextWrapper(app) { // no pay-at-POS, no loyalty
            public android.content.res.Resources getResources() { return new android.content.res.Resources(getAssets(), null, null) { public boolean getBoolean(int id) { return false; } }; }
        }, b);
        // Signed in, but with every feature flag reported false, the boot receiver still registers
        // no scan.
        assertTrue(after(2).isEmpty());
        app.sendBroadcast(b);
        // A real boot broadcast while signed in registers nothing in the first minute and exactly
        // one scan callback after one more minute.
        assertTrue(after(1).isEmpty());
        assertEquals(1, after(1).size());
        // The locations screen is opened before the scan result is delivered to the single
        // registered callback.
        Robolectric.buildActivity(MainActivity.class).setup().get().loadLocationsFragment();
        after(0).iterator().next().onScanResult(1, new ScanResult(bt.getRemoteDevice("C4:7C:8D:00:00:03"), null, 0, 0));
        // A scan result posts a notification whose content intent targets MainActivity. Starting
        // MainActivity with that intent checks the user in at loc-03.
        Intent i = shadowOf(shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, i).setup();
        assertEquals("loc-03", app.storageHelper.getCurrentCheckin().getLocationId());
    }

    /**
     * Entering the geofence checks in at its request id, and exiting clears the current check-in.
     */
    @Test public void geofence() {
        TestSession.signIn(app);
        geofence(GEOFENCE_TRANSITION_ENTER);
        assertEquals("loc-05", app.storageHelper.getCurrentCheckin().getLocationId());
        geofence(GEOFENCE_TRANSITION_EXIT);
        assertNull(app.storageHelper.getCurrentCheckin());
    }

    /**
     * Builds the intent extras the geofencing event reader expects: a transition type and a list
     * holding one serialized geofence. It runs the intent service's handler directly, then flushes
     * main-looper work with after(0).
     */
    void geofence(int t) {
        String x = "com.google.android.location.intent.extra.";
        // The geofence is a 1 metre circle at 0,0. An expiration of -1 means it never expires, and
        // it reacts only to the transition being tested.
        Robolectric.buildIntentService(com.elnono.tenants.tenantname.services.GeofenceTransitionsIntentService.class, new Intent()
                .putExtra(x + "transition", t).putExtra(x + "geofence_list", new ArrayList<>(Arrays.asList(SafeParcelableSerializer.serializeToBytes(
                (SafeParcelable) new Builder().setRequestId("loc-05").setCircularRegion(0, 0, 1).setExpirationDuration(-1).setTransitionTypes(t).build())))))
                .create().handleIntent();
        after(0);
    }

    /**
     * Advances the main looper's clock by m minutes, running everything due, then returns the scan
     * callbacks now registered. A value of 0 only runs tasks that are already due.
     */
    Set<ScanCallback> after(int m) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(m));
        return shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks();
    }
}
