/*
 * Robolectric tests for the locations screen of MainActivity. The setup signs a test session in,
 * grants fine location, simulates a GPS fix and opens the locations fragment; each test then reads
 * the RecyclerView through small helpers. The PepperSdk stub posts every callback to the main
 * looper, so list loads, paging and detail screens only appear after idle(). Paging is driven by
 * end(), and setting the auth token to "x" makes the stub's authenticated calls fail with 401,
 * which produces page-load errors on demand.
 */
package com.elnono.tenants.tenantname.features.main.locations;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.*;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dorvono.peppersdk.PepperSdk;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.TestSession;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.elnono.tenants.tenantname.features.main.locations.locationslist.LocationsFragment;
import com.google.android.gms.maps.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    /**
     * Kept as the controller rather than the activity so listJob can recreate the activity.
     */
    ActivityController<MainActivity> c;

    @Before
    public void open() {
        Application a = RuntimeEnvironment.getApplication();
        TestSession.signIn(a);
        shadowOf(a).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location l = new Location("gps");
        l.setLatitude(51.5); l.setLongitude(-0.12);
        // The permission and the fix are set before the activity is built, so both are in place
        // when the locations fragment first loads.
        shadowOf((LocationManager) a.getSystemService("location")).simulateLocation(l);
        c = Robolectric.buildActivity(MainActivity.class).setup();
        // The idle lets the stub's posted callback deliver the first page before any test reads
        // the list.
        c.get().loadLocationsFragment(); idle();
    }

    /**
     * Runs every task queued on the main looper, including the stub's posted callbacks, which
     * never fire without it.
     */
    void idle() { shadowOf(getMainLooper()).idle(); }

    RecyclerView r() { return c.get().findViewById(R.id.locationsList); }

    int n() { return r().getAdapter().getItemCount(); }

    /**
     * Binds position i into a freshly created holder of view type 0, so any position can be read
     * whether or not it is laid out on screen.
     */
    View row(int i) {
        RecyclerView.Adapter a = r().getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(r(), 0);
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    String t(View v) { return ((TextView) v.findViewById(R.id.locationTitle)).getText() + ""; }

    int fav(int i) { return row(i).findViewById(R.id.locationFavourite).getVisibility(); }

    /**
     * Scrolls to the last row and flings past the end twice, stopping each fling at once, so the
     * list's end-of-list handling gets a chance to request the next page; the idles let that
     * request and its result run.
     */
    void end() { // idle twice at the end
        r().scrollToPosition(n() - 1);
        idle();
        for (int i = 0; i < 2; i++) { r().fling(0, 9000); r().stopScroll(); }
        idle();
    }

    LocationsFragment f() { return (LocationsFragment) c.get().getSupportFragmentManager().findFragmentByTag("fragLocations"); }

    DialogFragment err() { return (DialogFragment) f().getChildFragmentManager().findFragmentByTag("CustomDialog"); }

    /**
     * Sends the location-update event straight to the fragment, with no new fix.
     */
    void refresh() { f().updateLocationsList(new PepperEventBus.CurrentGeoLocationUpdated()); }

    @Test
    public void listJob() {
        assertEquals(10, n());
        row(0).performClick(); idle();
        assertEquals("Waterloo", t(c.get().findViewById(R.id.fragmentContainer)));
        c.get().findViewById(R.id.favouriteButton).performClick();
        c.get().onBackPressed(); idle();
        assertEquals(View.VISIBLE, fav(0));
        assertEquals(View.GONE, fav(1));
        end();
        // 13 rows after paging means a second page of 3 was appended to the first 10.
        assertEquals(13, n());
        assertEquals("Richmond", t(row(12)));
        // With token "x" every authenticated stub call fails, so the unchanged count after
        // recreate shows the rows survive without a fresh load.
        PepperSdk.setAuthToken("x");
        c.recreate(); idle();
        assertEquals(13, n());
    }

    @Test
    public void mapMarkers() {
        GoogleMap m = ((SupportMapFragment) f().getChildFragmentManager().findFragmentById(R.id.mapFragmentContainer)).map;
        // Marker i must carry the title of row i, so markers follow list order.
        for (int i = 0; i < n(); i++) assertEquals(t(row(i)), m.markers.get(i).title);
        assertEquals(-0.1133, m.markers.get(0).position.longitude, 0);
        end();
        assertEquals(13, m.markers.size());
        String second = t(row(1));
        // Clicking marker 1's info window must open the same details that row 1 opens.
        m.infoWindowClickListener.onInfoWindowClick(m.markers.get(1)); idle();
        assertEquals(second, t(c.get().findViewById(R.id.fragmentContainer)));
    }

    @Test
    public void pagingRules() {
        r().scrollToPosition(9); idle();
        // The refresh is sent before the pending page is idled in; the list must end with exactly
        // one page of 10, not 13 or 20.
        r().fling(0, 9000); r().stopScroll(); refresh(); idle();
        assertEquals(10, n());
        // err() must find a dialog after the failed page load, or dismiss() throws.
        PepperSdk.setAuthToken("x"); end();
        err().dismiss();
        PepperSdk.setAuthToken("sample-token"); end();
        assertEquals(13, n());
        PepperSdk.setAuthToken("x"); end();
        // Once all 13 rows are loaded, paging with a bad token shows no error dialog.
        assertNull(err());
        // A refresh is left pending while the fragment is replaced; the test passes as long as
        // nothing throws.
        PepperSdk.setAuthToken("sample-token"); refresh();
        c.get().loadHomeFragment(); c.get().getSupportFragmentManager().executePendingTransactions(); idle();
    }
}
