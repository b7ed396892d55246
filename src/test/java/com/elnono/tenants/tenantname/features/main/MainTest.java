/*
 * Robolectric tests of MainActivity's drawer navigation, avatar picking, logout, vouchers,
 * referrals, beacon check-in, location refresh and presenter branches. Each test signs in and
 * grants location and image permissions, then starts the activity through `start`. The helpers
 * idle the main looper after every action, so assertions see the settled state. Started activities
 * are read back newest first with `next`.
 */
package com.elnono.tenants.tenantname.features.main;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.widget.*;
import com.dorvono.peppersdk.model.locations.Location;
import com.elnono.tenants.tenantname.*;
import com.elnono.tenants.tenantname.data.PepperEventBus.*;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import java.io.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    Application app = RuntimeEnvironment.getApplication();
    PepperStorageHelper s = new PepperStorageHelper(app);
    File avatar = new File(app.getFilesDir(), "avatar.png");
    MainActivity a;

    @Before
    public void signIn() {
        // Background location is granted here. backgroundLocationAndSettings denies it again to
        // test that path.
        TestSession.signIn(app); shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, READ_MEDIA_IMAGES, ACCESS_BACKGROUND_LOCATION);
    }

    void start(Intent i) { a = Robolectric.buildActivity(MainActivity.class, i).setup().get(); idle(); }

    void idle() { shadowOf(android.os.Looper.getMainLooper()).idle(); }

    void click(int id) { a.findViewById(id).performClick(); idle(); }

    /**
     * Simulates a tap on drawer row i.
     */
    void menu(int i) { ((ListView) a.findViewById(R.id.menuList)).performItemClick(null, i, 0); idle(); }

    Intent next() { return shadowOf(a).getNextStartedActivity(); }

    /**
     * Reports the simple class name of the fragment in the container, which the tests compare
     * against names such as "HomeFragment".
     */
    String shown() { return a.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getClass().getSimpleName(); }

    CharSequence row() { return ((TextView) a.findViewById(R.id.locationTitle)).getText(); }

    /**
     * Builds a bare platform Location with only an id and a two-value geo list, enough for
     * check-in and favourites.
     */
    Location loc(String id) { Location l = new Location(); l._id = id; l.geo = Arrays.asList(0.0, 51.0); return l; }

    void assertLoggedOut() { assertTrue(next().getComponent().getClassName().endsWith("WelcomeActivity") && !s.getIsUserLoggedIn()); }

    /**
     * Returns the view id that the refresh layout is placed below, or 0 when it has no BELOW rule.
     */
    int below() { return ((RelativeLayout.LayoutParams) a.findViewById(R.id.swipeRefresh).getLayoutParams()).getRule(RelativeLayout.BELOW); }

    @Test
    public void drawerOpensEveryScreen() {
        // Picasso's provider must exist before any screen loads images through Picasso.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        start(null);
        String[] n = {"Home", "Locations", "Rewards", "Referral", "Vouchers"};
        // Rows 4 down to 0 must show the Vouchers, Referral, Rewards, Locations and Home
        // fragments, in that order.
        for (int i = 4; i >= 0; i--) { menu(i); assertEquals(n[i] + "Fragment", shown()); }
        // Row 5 leaves the app, so the test checks the data of the started intent.
        menu(5);
        assertEquals("https://www.example.com", next().getDataString());
        click(R.id.about); assertEquals("AboutFragment", shown());
        click(R.id.account); assertEquals("AccountFragment", shown());
    }

    @Test
    public void avatarFromGallery() throws Exception {
        // Row 1 of the avatar chooser is the gallery option, and -1 is RESULT_OK.
        start(null); click(R.id.avatar);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, 1, 0);
        shadowOf(a).receiveResult(next(), -1, new Intent().setData(Uri.EMPTY));
        Intent crop = next();
        Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 0,
                new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(a).receiveResult(crop, -1, crop); idle();
        // The 9-pixel image comes back 512 pixels wide, so it was scaled before being shown.
        assertEquals(512, ((ImageView) a.findViewById(R.id.avatar)).getDrawable().getIntrinsicWidth());
        assertTrue(avatar.exists() && s.getUser().getAvatarUrl() != null);
    }

    @Test
    public void logoutClearsDevice() throws Exception {
        s.storeFavouriteLocations(Arrays.asList(loc("loc-01")));
        avatar.createNewFile();
        start(null); click(R.id.logout);
        assertLoggedOut();
        // Logout must also clear stored favourites and delete the avatar file.
        assertTrue(a.isFinishing() && s.getFavouriteLocations().isEmpty() && !avatar.exists());
    }

    @Test
    public void cancelledLogoutSignsOutOnce() {
        start(null); a.findViewById(R.id.logout).performClick();
        // Cancelling the logout dialog still signs out, and only one activity is started, so
        // nothing remains after the welcome intent.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel(); idle();
        assertLoggedOut(); assertNull(next());
    }

    @Test
    public void vouchersFromPlatform() {
        start(null); menu(4);
        // Before redeeming, the vouchers list text holds both vouchers.
        assertEquals("Birthday Treat\nPastry Voucher", ((TextView) a.findViewById(R.id.text)).getText() + "");
        com.dorvono.peppersdk.PepperSdk.redeemAward("voucher", new com.dorvono.peppersdk.PepperSdk.Callback() {
            public void onSuccess(Object o) { }
            public void onError(int c, String m) { }
        });
        // Switching to Home and back reloads the list, which then lacks the redeemed voucher.
        menu(0); menu(4);
        assertEquals("Birthday Treat", ((TextView) a.findViewById(R.id.text)).getText() + "");
    }

    @Test
    public void referralClaimedOnce() {
        s.storeReferalCode("WELCOME5");
        start(null);
        // A stored referral code is claimed on start, which raises the balance to 15 and clears
        // the code so it is not claimed again.
        assertEquals(15, s.getUser().getBalance(), 0);
        assertNull(s.getReferalCode());
    }

    @Test
    public void beaconIntentChecksIn() {
        // A location extra in the launch intent checks the user in at that location.
        start(new Intent(app, MainActivity.class).putExtra("location", loc("loc-02")));
        assertEquals("loc-02", s.getCurrentCheckin().getLocationId());
    }

    @Test
    public void lastLocationRefreshesList() {
        start(null); menu(1); assertEquals("Soho", row());
        android.location.Location l = new android.location.Location("gps");
        l.setLatitude(51.5); l.setLongitude(-0.12);
        shadowOf((android.location.LocationManager) app.getSystemService("location")).setLastKnownLocation("gps", l);
        // A single grant result of 0 means granted, so the activity reads the last known location
        // and reorders the list to put the nearest first.
        a.onRequestPermissionsResult(0, new String[0], new int[1]); idle();
        assertEquals("Waterloo", row());
    }

    @Test
    public void backgroundLocationAndSettings() {
        org.robolectric.shadows.ShadowLocationManager m = shadowOf((android.location.LocationManager) app.getSystemService("location"));
        // With location services off and background access denied, opening Locations must request
        // background permission and send the user to location settings.
        m.setLocationEnabled(false); shadowOf(app).denyPermissions(ACCESS_BACKGROUND_LOCATION);
        start(null); menu(1);
        assertEquals(ACCESS_BACKGROUND_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        next(); Intent settings = next(); // newest first: the permission request, then this
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Returning from settings with services on, then a simulated fix, refreshes the list just
        // as a granted permission does.
        m.setLocationEnabled(true); shadowOf(a).receiveResult(settings, 0, null);
        android.location.Location l = new android.location.Location("gps");
        l.setLatitude(51.5); l.setLongitude(-0.12);
        m.simulateLocation(l); idle();
        assertEquals("Waterloo", row());
    }

    @Test
    public void presenterBranches() {
        start(null);
        // Menu matching ignores case, so "VouChers" opens Vouchers, while the unknown title "x"
        // changes nothing.
        for (String t : new String[] {"VouChers", "x"}) a.onMenuItemClicked(new NavigationDrawerAdapter.MenuItem(t, "", null, null));
        idle(); assertEquals("VouchersFragment", shown());
        a.onUpdateActionBarBackground(new UpdateActionBarBackground(R.drawable.background_toolbar_translucent));
        // A translucent toolbar background lets content sit under the toolbar, so there is no
        // BELOW rule. An opaque one places content below the toolbar.
        assertEquals(0, below());
        a.onUpdateActionBarBackground(new UpdateActionBarBackground(R.drawable.action_bar));
        assertEquals(R.id.toolbar, below());
        // An optional update keeps the session, and a required one signs out.
        a.onAppUpdateAvailable(new AppUpdateAvailable(false)); idle(); assertTrue(s.getIsUserLoggedIn());
        a.onAppUpdateAvailable(new AppUpdateAvailable(true)); idle(); assertLoggedOut();
    }
}
