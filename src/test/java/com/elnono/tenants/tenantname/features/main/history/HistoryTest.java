/*
 * Robolectric tests of the history feed and action details. They check the rows the feed shows, an
 * order status that changes over time, the purchase receipt email, and the detail text the mapper
 * and presenter build for card, top-up and credit actions. The tall-screen qualifier keeps enough
 * rows laid out that the first seven exist as child views.
 */
package com.elnono.tenants.tenantname.features.main.history;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.*;
import android.view.*;
import android.widget.TextView;
import com.dorvono.peppersdk.model.events.Action;
import com.dorvono.peppersdk.model.order.CreateOrderResponse;
import com.elnono.tenants.tenantname.*;
import com.elnono.tenants.tenantname.data.source.*;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.elnono.tenants.tenantname.features.main.history.actiondetails.ActionDetailsPresenter;
import com.elnono.tenants.tenantname.features.main.home.HomeFragment;
import com.google.gson.Gson;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class HistoryTest {
    android.app.Application app = RuntimeEnvironment.getApplication();
    Resources res = app.getResources();
    MainActivity a;
    View d;

    void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    String t(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
    /**
     * Matches in dot-all mode so patterns can span line breaks, and puts the actual text in the
     * failure message.
     */
    void is(String s, String re) { assertTrue(s, s.matches("(?s)" + re)); }
    /**
     * Builds an Action from lenient JSON with a fixed timestamp. The argument is spliced in after
     * "TYPE_", so extra fields can follow the type; for example "USER_CREDITED,amount:5" adds an
     * amount of 5.
     */
    Action act(String j) { return new Gson().fromJson("{timestamp:'2026-01-01',type:TYPE_" + j + "}", Action.class); }

    void start() {
        TestSession.signIn(app);
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        d = a.getWindow().getDecorView();
    }

    /**
     * Only rows that are laid out are children of the list, so indexes past the visible rows would
     * return null.
     */
    View row(int i) { return ((ViewGroup) d.findViewById(R.id.historyList)).getChildAt(i); }

    @Test
    public void feedAndOrderStatus() {
        TestSession.signIn(app);
        // Creates an order at loc-01 and stores its id, so the home screen shows a status for it.
        new PepperSdkHelper(null).createOrder("loc-01", new java.util.ArrayList<>(), null, 0, "A1",
                new PepperSdkHelper.OnResponseListener<CreateOrderResponse>() {
                    public void onSuccess(CreateOrderResponse r) { new PepperStorageHelper(app).storeCurrentOrderId(r.getOrderId()); }
                    public void onError(String m) { }
                }, null);
        start();
        String s = "";
        for (int i = 0; i < 7; i++) s += t(row(i), R.id.historyTitle) + "/" + t(row(i), R.id.historyDetail) + ";";
        // The first seven rows hold, in order, a purchase at Soho, a top-up, a credit of 50 and a
        // created Visa card, with other rows in between.
        is(s, ".+Purchase/£6.30 at Soho .+Topup/£20.00 .+User credited/50 .+Card created/Visa ending 4242 .+");
        is(t(d, R.id.orderStatus), "Your .+ being prepared");
        // This advances the test clock by six minutes before a refresh, after which the same order
        // reports as ready.
        SystemClock.sleep(360000);
        ((HomeFragment) a.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        idle();
        is(t(d, R.id.orderStatus), "Your .+ ready");
    }

    @Test
    public void purchaseDetailsAndReceipt() {
        start();
        row(0).performClick();
        idle();
        is(t(d, R.id.actionDate), ".+ at \\d\\d:\\d\\d");
        is(t(d, R.id.actionLocation), "Soho\n.+");
        d.findViewById(R.id.emailButton).performClick();
        idle();
        is(shadowOf(a).getNextStartedActivity().getStringExtra("android.intent.extra.TEXT"),
                ".+Subtotal: £4.75\nVAT: £1.05\nTip: £0.50\nTotal: £6.30\n.+");
    }

    @Test
    public void payPalAndCurrencyDetails() {
        // The mapper is built through its generated factory with a provider that returns the test
        // resources.
        ActionToHistoryItemMapper m = ActionToHistoryItemMapper_Factory.create(() -> res).get();
        // A PayPal method shows "PayPal" even though a card type is present, and a credit with an
        // unknown scheme falls back to the formatted amount.
        is(m.getHistoryItem(act("CARD_CREATED,metadata:{methodType:PAYPAL,type:visa}")).getDetail(), "PayPal \\| .+");
        is(m.getHistoryItem(act("USER_CREDITED,amount:5,metadata:{scheme:x}")).getDetail(), "£5.00 \\| .+");
        ActionDetailsPresenter p = new ActionDetailsPresenter(null, res);
        String top = "TOPUP,amount:20,metadata:{shortCode:T4,channel:";
        is(p.getActionDetails(act(top + "PayPal},displayMetadata:{cardBrand:visa}")), ".+ with PayPal.+");
        // A card top-up names the brand and last four digits, and uses the short code as the
        // reference.
        is(p.getActionDetails(act(top + "CARD},displayMetadata:{cardBrand:visa,cardLast4:42}")), "Topped up £20.00 .+ Visa ending 42. Reference T4");
        // Points are rounded, so 12.6 is reported as 13 points.
        is(p.getActionDetails(act("USER_CREDITED,amount:12.6,currency:Points")), "13 points credited on .+");
        is(p.getActionDetails(act("USER_CREDITED,amount:5")), "£5.00 credited on .+");
        // Resources whose booleans are all false turn tipping off for this presenter.
        String mail = new ActionDetailsPresenter(null, new Resources(res.getAssets(), null, null) { // tipping off
            public boolean getBoolean(int id) { return false; }
        }).getEmailContentForAction(act("PURCHASE,amount:12,displayMetadata:{totalTax:2,tipAmount:1}"));
        // With tipping off, no tip line is printed, and the subtotal is the total minus tax only:
        // 12 minus 2 gives 10.00, and the tip of 1 is ignored.
        is(mail, ".+Subtotal: £10.00\nVAT: £2.00\nTotal: £12.00\n.+");
    }
}
