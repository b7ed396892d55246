/*
 * Robolectric tests of ordering ahead. Two UI tests open a location's menu from MainActivity,
 * build a basket through the product screens and check out; the third drives CustomisableProduct,
 * BasketItem and BasketManager directly. All SDK calls reach the PepperSdk stub, whose callbacks
 * run on the main looper, so get() wraps a call, idles, and returns its first success. t()
 * concatenates several TextViews, so one assertion covers a whole summary.
 */
package com.elnono.tenants.tenantname.features.preorder;

import static android.content.DialogInterface.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.dorvono.peppersdk.PepperSdk;
import com.dorvono.peppersdk.model.awards.Award;
import com.dorvono.peppersdk.model.menu.*;
import com.dorvono.peppersdk.model.order.*;
import com.dorvono.peppersdk.model.users.User;
import com.elnono.tenants.tenantname.*;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.elnono.tenants.tenantname.features.main.history.actiondetails.ActionDetailsPresenter;
import com.elnono.tenants.tenantname.managers.BasketManager;
import java.util.*;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    MainActivity a;
    /**
     * Reads the user the app has stored, and writes it back in presenterTaxTipAndNoCard.
     */
    PepperStorageHelper s = new PepperStorageHelper(getApplication());

    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Collects successes in a list and ignores errors; a failed call therefore surfaces as an
     * IndexOutOfBoundsException from r.get(0). This works only because idle() runs the stub's
     * posted callback before returning.
     */
    static <T> T get(Consumer<PepperSdk.Callback<T>> f) {
        List<T> r = new ArrayList<>();
        f.accept(new PepperSdk.Callback<T>() {
            public void onSuccess(T t) { r.add(t); }
            public void onError(int c, String m) { }
        });
        idle();
        return r.get(0);
    }

    View v(int id) { return a.findViewById(id); }
    void click(View x) { x.performClick(); idle(); }
    void click(int id) { click(v(id)); }
    /**
     * Ids below 9 are taken as child indexes in basketItems, and larger values as view ids; this
     * relies on generated R ids never being that small.
     */
    String t(int... ids) {
        String r = "";
        for (int id : ids) r += ((TextView) (id < 9 ? row(R.id.basketItems, id) : v(id))).getText();
        return r;
    }
    View row(int id, int i) { return ((ViewGroup) v(id)).getChildAt(i); }
    void ok(int b) { click(getLatestAlertDialog().getButton(b)); }

    /**
     * Signs in, loads the details of loc-01 through the SDK, taps order, then opens the menu
     * product at the given index.
     */
    void open(int product) {
        TestSession.signIn(getApplication());
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        a.getNavigationCallback().loadLocationDetailsFragment(get(c -> PepperSdk.getLocationDetails("loc-01", c)));
        idle();
        click(R.id.orderButton);
        click(row(R.id.menuProducts, product));
    }

    /**
     * Choosing option 1 in the second modifier spinner must bring the price to £3.20 before the
     * item is added.
     */
    void latte() {
        ((Spinner) row(R.id.productModifiers, 1)).setSelection(1);
        idle();
        assertEquals("£3.20", t(R.id.productPrice));
        click(R.id.productAdd);
    }

    @Test
    public void ordersAheadWithTopUp() {
        open(0);
        latte();
        click(row(R.id.menuProducts, 1));
        ViewGroup x = (ViewGroup) row(R.id.productModifiers, 1);
        // Options are clicked three times (0), once (1) and twice (2); this leaves two options
        // chosen, matching "Vanilla syrup, Whipped cream" in the basket below.
        for (int i : new int[] {0, 1, 2, 0, 2, 0}) click(x.getChildAt(i));
        assertEquals("£3.60", t(R.id.productPrice));
        click(R.id.productAdd);
        click(row(R.id.menuProducts, 0));
        latte();
        click(R.id.menuBasket);
        // The two lattes merge into one line, 2 × £3.20 = £6.40; the subtotal is 6.40 + 3.60 =
        // £10.00, the 10% tip is £1.00, and the total is 10.00 + 1.00 = £11.00.
        assertEquals("2 × Latte Oat milk £6.401 × Flat White Vanilla syrup, Whipped cream £3.60Subtotal: £10.00VAT: £-2.00"
                + "Tip (10.00%): £1.00Total: £11.00Add Croissant to go with your Latte?",
                t(0, 1, R.id.basketSubtotal, R.id.basketTax, R.id.basketTip, R.id.basketTotal, R.id.basketComplement));
        click(R.id.basketCheckout);
        ok(BUTTON_POSITIVE);
        assertEquals(20, s.getUser().getBalance(), 0);
        // The presenter gets a null view because only getActionDetails is used; the newest history
        // entry must name the card.
        assertTrue(new ActionDetailsPresenter(null, a.getResources()).getActionDetails(get(PepperSdk::getHistory).get(0))
                .contains("with Visa ending 4242."));
        click(R.id.basketReward);
        getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        idle();
        // £7.80 is £3.20 less than the £11.00 above, which is one latte's price taken off for the
        // chosen reward.
        assertEquals("Total: £7.80", t(R.id.basketTotal));
        click(R.id.basketCheckout);
        ok(BUTTON_POSITIVE);
        Order o = get(c -> PepperSdk.getOrderDetails(s.getCurrentOrderId(), c));
        // The stub's order for the rewarded checkout must hold 3 items and total 7.8.
        assertEquals("3 7.8", o.getItems().size() + " " + o.getTotal());
        ok(BUTTON_POSITIVE);
        assertNotNull(v(R.id.historyList));
    }

    @Test
    public void presenterTaxTipAndNoCard() {
        open(3);
        click(row(R.id.menuProducts, 4));
        click(R.id.menuBasket);
        // The subtotal is 3.40 + 0.15 VAT = 3.55; the 10% tip on 3.40 is 0.34, giving 3.89.
        assertEquals("VAT: £0.15Tip (10.00%): £0.34Total: £3.89", t(R.id.basketTax, R.id.basketTip, R.id.basketTotal));
        click(R.id.basketTip);
        ((TextView) shadowOf(getLatestAlertDialog()).getView()).setText("2");
        ok(BUTTON_NEUTRAL);
        // A typed tip of £2.00 is 2 / 3.40 = 58.82%, and the total becomes 3.55 + 2.00 = 5.55.
        assertEquals("Tip (58.82%): £2.00Total: £5.55", t(R.id.basketTip, R.id.basketTotal));
        for (int i = 0; i < 2; i++) {
            click(row(R.id.basketItems, 0));
            ((NumberPicker) shadowOf(getLatestAlertDialog()).getView()).setValue(0);
            ok(BUTTON_POSITIVE);
        }
        // After both lines are set to quantity 0, the basket is empty; the fixed £2.00 tip stays,
        // but its percentage shows as 0.00.
        assertEquals("Tip (0.00%): £2.00", t(R.id.basketTip));
        User u = s.getUser();
        u.hasPaymentCard = false;
        u.balance = 0;
        s.storeUser(u);
        // The stored user now has no card and no balance, yet confirming checkout shows the card
        // that the stub's getRegisteredPaymentMethod still returns.
        click(R.id.basketCheckout);
        ok(BUTTON_POSITIVE);
        assertEquals("Visa ending 4242", t(R.id.text));
    }

    /**
     * Each call fetches the menu again, and the stub serializes every result into a new copy, so
     * p(0) always gives an untouched product even after l was changed.
     */
    static CustomisableProduct p(int i) {
        TestSession.signIn(getApplication());
        Menu m = get(c -> PepperSdk.getMenu("loc-01", c));
        MenuCategory k = m.categories.get(0);
        return new CustomisableProduct(k, k.products.get(i));
    }

    @Test
    public void basketItemsMergeTotalAndReward() {
        CustomisableProduct l = p(0), f = p(1);
        BasketItem plain = f.toBasketItem();
        f.getSelectedOptionIds("extras").addAll(asList("syrup", "shot"));
        BasketItem b = f.toBasketItem(), c = new BasketItem(b, 9, true);
        // plain has no extras and adds nothing; b lists its extras as "Extra shot, Vanilla syrup"
        // although they were selected as syrup then shot.
        assertEquals("Extra shot, Vanilla syrup", plain.getExtrasAsString() + b.getExtrasAsString());
        // The copy built with the extra arguments still equals b and has the same hash, while the
        // item without extras differs.
        assertTrue(c.equals(b) && c.hashCode() == b.hashCode() && !b.equals(plain));
        List<BasketItemModifier> d = new ArrayList<>(b.getModifiers());
        d.addAll(d);
        // Doubling the modifier list leaves the hash unchanged, so duplicate modifiers don't
        // count.
        assertEquals(b.hashCode(), new BasketItem.Builder().withProductId(b.getId()).withCategoryId(b.getCategory()).withModifiers(d).build().hashCode());
        // A builder given nothing yields an empty modifier list rather than null.
        assertTrue(new BasketItem.Builder().build().getModifiers().isEmpty());
        BasketManager m = new BasketManager();
        m.addBasketItem(l, false);
        m.addBasketItem(l, false);
        m.addBasketItem(f, false);
        List<Award> r = get(PepperSdk::getRewards).getAwards();
        assertEquals("latteflatwhite", m.getAvailableRewards(r, true).get(1).getBasketItem().getId()
                + m.getAvailableRewards(r, false).get(1).getBasketItem().getId());
        l.getSelectedOptionIds("milk").set(0, "oat");
        m.addBasketItem(l, false);
        // Changing the milk to oat makes a separate line: 2 plain lattes, 1 oat latte and 4 items
        // in all.
        assertEquals(asList(2, 1, 4, 12.6), asList(m.getTotalCount(p(0).toBasketItem()), m.getTotalCount(l.toBasketItem()),
                m.getItemsCount(), m.getTotalPrice().doubleValue()));
        m.updateItemQuantity(b, 0);
        // Quantity 0 removes the flat white line, leaving the two latte lines.
        assertEquals(2, m.getBasket().size());
        m.setLocationId("loc-02");
        // Changing the location empties the basket.
        assertTrue(m.getBasket().isEmpty());
    }
}
