/*
 * Robolectric tests of application start-up: ASCII sanitising, a fixed-location flag,
 * version-based update dialogs and forced logout when the session is refused. Every test signs in
 * first. The dialog helper sets the installed version code before starting MainActivity, then
 * looks for the update dialog by its tag.
 */
package com.elnono.tenants.tenantname;

import static com.elnono.tenants.tenantname.TenantApplication.toHumanReadableAscii;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.location.Location;
import com.dorvono.peppersdk.PepperSdk;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Wraps the real resources so that R.bool.locations_fixed reads true and every other boolean
     * keeps its real value.
     */
    public static class Fixed extends TenantApplication { // fixed location on
        public Resources getResources() {
            Resources r = super.getResources();
            return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                public boolean getBoolean(int id) { return id == R.bool.locations_fixed || super.getBoolean(id); }
            };
        }
    }

    TenantApplication app = (TenantApplication) RuntimeEnvironment.getApplication();

    @Before public void signIn() { TestSession.signIn(app); }

    @Test public void start() {
        String s = " ~a";
        // A string that is already printable ASCII, here space, letters and tilde, is returned as
        // the same instance.
        assertSame(s, toHumanReadableAscii(s));
        // é, the tab, the emoji's surrogate pair (as one character) and DEL each become one '?',
        // so the 9 chars of input give "Caf???!?".
        assertEquals("Caf???!?", toHumanReadableAscii("Caf\u00e9\t\ud83d\ude00!\u007f"));
        assertNull(app.currentSession.getLastLocation());
    }

    @Test @Config(application = Fixed.class) public void fixedLocation() {
        app.currentSession.setLastLocation(new Location("gps"));
        Location l = app.currentSession.getLastLocation();
        // With the flag on, a fresh location at 0,0 is read back as the fixed coordinates, not the
        // stored ones.
        assertEquals("51.5074 -0.1278", l.getLatitude() + " " + l.getLongitude());
    }

    /**
     * As these tests pin it, build 211 shows no update dialog, 205 shows one but stays signed in,
     * and 199 shows one and signs out.
     */
    @Test public void currentBuild() { assertNull(dialog(211)); }

    @Test public void olderBuild() { assertTrue(dialog(205) != null && loggedIn()); }

    @Test public void belowMinimum() { assertNotNull(dialog(199)); loggedOut(); }

    @Test public void refusedSession() {
        // An auth token the platform rejects makes MainActivity sign out on start, even at the
        // current build.
        PepperSdk.setAuthToken("bad");
        dialog(211);
        loggedOut();
    }

    boolean loggedIn() { return new PepperStorageHelper(app).getIsUserLoggedIn(); }

    void loggedOut() {
        assertFalse(loggedIn());
        // Sign-out is also checked by the next started activity being the welcome screen.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("WelcomeActivity"));
    }

    /**
     * Returns the CustomDialog that MainActivity added, found through the class-name tag UIUtils
     * gives it, or null if none was shown. Location permission is granted first so start-up is not
     * diverted into a permission request.
     */
    Object dialog(int build) { // started MainActivity's update dialog
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = build;
        return Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager().findFragmentByTag("CustomDialog");
    }
}
