/*
 * Robolectric tests of the loyalty screen. The setup registers Picasso's provider, signs in, opens
 * the loyalty fragment and idles the main looper. Card fragments are found in the loyalty
 * fragment's child fragment manager by the id of the Award in their "award" argument. Every click
 * idles the looper, so the stub's callbacks and any dialogs are in place before the next check.
 * Dialogs are looked up by tag: "CustomDialog" for confirmations and errors, and "BarcodeDialog"
 * for a redemption code.
 */
package com.elnono.tenants.tenantname.features.main.loyalty;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import com.dorvono.peppersdk.model.awards.Award;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.TestSession;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.elnono.tenants.tenantname.features.main.loyalty.card.LoyaltyCardFragment;
import com.squareup.picasso.PicassoProvider;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest {
    MainActivity m;

    @Before
    public void open() {
        // Registers PicassoProvider so Picasso has a context when the cards load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        TestSession.signIn(RuntimeEnvironment.getApplication());
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.loadLoyaltyFragment();
        idle();
    }

    void idle() { shadowOf(getMainLooper()).idle(); }

    FragmentManager fm() { return m.getSupportFragmentManager().findFragmentByTag("fragLoyalty").getChildFragmentManager(); }

    /**
     * Returns null when no card holds that award id, so callers fail with a NullPointerException
     * rather than an assertion.
     */
    Fragment card(String id) {
        for (Fragment f : fm().getFragments())
            if (f instanceof LoyaltyCardFragment && id.equals(award(f).get_id())) return f;
        return null;
    }

    /**
     * Reads the award back from the card's arguments, so the checks below see whatever award the
     * card was last given.
     */
    Award award(Fragment f) { return (Award) f.getArguments().getSerializable("award"); }

    int vis(String id, int view) { return card(id).getView().findViewById(view).getVisibility(); }

    void click(String id, int view) { card(id).getView().findViewById(view).performClick(); idle(); }

    AlertDialog dlg(String tag) { return (AlertDialog) ((DialogFragment) fm().findFragmentByTag(tag)).getDialog(); }

    String text(String tag, int id) { return ((TextView) dlg(tag).findViewById(id)).getText() + ""; }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE on the current "CustomDialog".
     */
    void ok() { dlg("CustomDialog").getButton(-1).performClick(); idle(); }

    @Test
    public void cardsFlipTermsAutoHasNoRedeem() {
        assertEquals(4, ((ViewPager) m.findViewById(R.id.viewPager)).getAdapter().getCount());
        // With four cards, the page indicator must be visible.
        assertEquals(View.VISIBLE, m.findViewById(R.id.indicator).getVisibility());
        click("points", R.id.showTermsButton);
        assertEquals(View.GONE, vis("points", R.id.buttonsContainer));
        assertEquals(View.VISIBLE, vis("points", R.id.hideTermsButton));
        click("points", R.id.hideTermsButton);
        assertEquals(View.VISIBLE, vis("points", R.id.buttonsContainer));
        assertEquals(View.GONE, vis("points", R.id.hideTermsButton));
        ((ViewPager) m.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        assertEquals(View.GONE, vis("birthday", R.id.redeemButton));
        // The birthday card has no redeem button, while the voucher card does.
        assertEquals(View.VISIBLE, vis("voucher", R.id.redeemButton));
    }

    @Test
    public void redeemDonateRefusal() {
        click("points", R.id.redeemButton);
        ok();
        // The stub formats a redemption code as eight zero-padded digits, so the message must end
        // with a line break and exactly eight digits.
        assertTrue(text("BarcodeDialog", android.R.id.message).matches("(?s).*\\n\\d{8}"));
        // After one redemption, 2 complete units remain, so the card's award was replaced with the
        // updated one.
        assertEquals(2, award(card("points")).getCompleteUnitsCount());
        click("points", R.id.donateButton);
        assertEquals("City Harvest", text("CustomDialog", R.id.alertTitle));
        ok();
        assertEquals("Thank you for donating to City Harvest", text("CustomDialog", R.id.alertTitle));
        ok();
        // The stub's donatePoints takes the points from the first donation-enabled award with
        // enough of them; here the donation leaves 0 points and hides the donate button.
        assertEquals(0, award(card("points")).getPoints());
        assertEquals(View.GONE, vis("points", R.id.donateButton));
        // With 0 points, the stub's burn fails with 400, and the screen must show the app's own
        // error string rather than the SDK message.
        click("points", R.id.redeemButton);
        ok();
        assertEquals(m.getString(R.string.error_redeem_award), text("CustomDialog", android.R.id.message));
    }
}
