/*
 * Renders the basket through the BasketContract view methods and turns taps and dialog choices
 * into presenter calls. The presenter controls the screen. This fragment keeps only tipPercentage
 * and tipAmount, because one label shows both and they arrive in separate calls. The location id
 * comes from the arguments set in newInstance. initUI also fetches the registered payment method
 * and stores it for later checkout steps, and a successful pre-order clears the injected
 * BasketManager and refreshes the stored user. Most messages, successful ones included, are shown
 * through the inherited showErrorDialog.
 */
package com.elnono.tenants.tenantname.features.preorder.basket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peppersdk.model.order.BasketItem;
import com.dorvono.peppersdk.model.payments.PaymentMethod;
import com.dorvono.peppersdk.model.users.Tip;
import com.dorvono.peppersdk.model.users.User;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.features.main.home.HomeFragment;
import com.elnono.tenants.tenantname.features.preorder.payments.PaymentsFragment;
import com.elnono.tenants.tenantname.features.preorder.productdetails.ProductDetailsFragment;
import com.elnono.tenants.tenantname.managers.BasketManager;
import com.elnono.tenants.tenantname.managers.BasketReward;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BasketFragment extends BaseFragment<BasketContract.View, BasketContract.Presenter> implements BasketContract.View {

    @BindView(R.id.basketItems) protected LinearLayout items;
    @BindView(R.id.basketSubtotal) protected TextView subtotal;
    @BindView(R.id.basketTax) protected TextView tax;
    @BindView(R.id.basketTip) protected TextView tip;
    @BindView(R.id.basketReward) protected TextView reward;
    @BindView(R.id.basketComplement) protected TextView complement;
    @BindView(R.id.basketTotal) protected TextView total;
    @BindView(R.id.basketCheckout) protected Button checkout;

    @Inject protected PepperSdkHelper sdkHelper;
    @Inject protected BasketManager basketManager;

    /**
     * The last values sent by the presenter. Each of updateTipPercentage and updateTipAmount uses
     * the other's stored value when it redraws the tip label.
     */
    private double tipPercentage;
    private double tipAmount;

    /**
     * Always create the fragment through this method. getLocationId reads "locationId" from these
     * arguments, and without them getArguments() returns null.
     */
    public static BasketFragment newInstance(String locationId) {
        BasketFragment fragment = new BasketFragment();
        Bundle args = new Bundle();
        args.putString("locationId", locationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override protected String getFragmentTitle() { return getString(R.string.order_basket); }

    @Override protected NavigationMode getNavigationMode() { return NavigationMode.BACK; }

    @Override protected int getLayoutId() { return R.layout.fragment_basket; }

    @Override protected BasketContract.View getPresenterView() { return this; }

    @Override public String getCustomTag() { return "fragBasket"; }

    @Override
    protected void initUI() {
        tip.setOnClickListener(v -> presenter.handleTipClicked());
        reward.setOnClickListener(v -> presenter.handleRewardClicked());
        checkout.setOnClickListener(v -> presenter.handleCheckoutClicked());
        // Stores the card on success so later steps can find it in storage. A failure is ignored,
        // and nothing is stored.
        sdkHelper.getRegisteredPaymentMethod(new PepperSdkHelper.OnResponseListener<PaymentMethod>() {
            @Override
            public void onSuccess(PaymentMethod method) {
                storageHelper.storeRegisteredPaymentMethod(method);
            }

            @Override
            public void onError(String message) {
            }
        }, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    private String money(double value) {
        return CurrencyUtils.getFormattedCurrencyValue(getResources(), value);
    }

    /**
     * Every dialog built here has a Cancel button. Its null listener means tapping it only
     * dismisses the dialog.
     */
    private AlertDialog.Builder dialog() {
        return new AlertDialog.Builder(getContext()).setNegativeButton(android.R.string.cancel, null);
    }

    private void confirm(int message, int button, DialogInterface.OnClickListener listener) {
        dialog().setMessage(message).setPositiveButton(button, listener).show();
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden tip or tax lines take up no space.
     */
    private static int visibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Both flags come from boolean resources, so each build configures them rather than the
     * presenter.
     */
    @Override public boolean getTippingEnabled() { return getResources().getBoolean(R.bool.tipping_enabled); }

    @Override public boolean discountCheapestProduct() { return getResources().getBoolean(R.bool.order_discountCheapestProduct); }

    @Override public String getLocationId() { return getArguments().getString("locationId"); }

    @Override
    public void updateItems(Map<BasketItem, BasketManager.BasketQuantity> basket) {
        // Rebuilds every row from scratch, so rows for items that were removed disappear.
        items.removeAllViews();
        for (BasketItem item : basket.keySet()) {
            int count = basket.get(item).getTotalCount();
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, items, false);
            // The line price is the unit price times the total count. For example, 2.50 × 3 gives
            // 7.50, shown in local currency.
            row.setText(getString(R.string.order_itemRow, count, item.getTitle(), item.getExtrasAsString(), money(item.getPrice() * count)));
            // Each row captures its own item, so a tap asks about that row's quantity.
            row.setOnClickListener(v -> presenter.handleUpdateItemQuantityRequest(item));
            items.addView(row);
        }
        // The subtotal comes from basketManager.getTotalPrice(), not from summing the map passed
        // in.
        subtotal.setText(getString(R.string.order_subtotal, money(basketManager.getTotalPrice().doubleValue())));
        // Checkout stays disabled while the basket is empty.
        checkout.setEnabled(!basket.isEmpty());
        // Every redraw hides the complement line. The presenter has to call
        // presentComplementaryProduct after updateItems for it to appear.
        complement.setVisibility(View.GONE);
    }

    @Override public void setTipLayoutVisible(boolean visible) { tip.setVisibility(visibility(visible)); }

    @Override public void setTaxLayoutVisible(boolean visible) { tax.setVisibility(visibility(visible)); }

    @Override public void updateTotalValue(double value) { total.setText(getString(R.string.order_total, money(value))); }

    /**
     * The label is redrawn with the last known amount, so a percentage update on its own still
     * shows a complete label.
     */
    @Override
    public void updateTipPercentage(double percentage) {
        tipPercentage = percentage;
        updateTipAmount(tipAmount);
    }

    @Override
    public void updateTipAmount(double amount) {
        tipAmount = amount;
        // The percentage shown is the last one stored. Before updateTipPercentage has run, the
        // field's default is 0.
        tip.setText(getString(R.string.order_tip, tipPercentage, money(amount)));
    }

    @Override
    public void updateTaxValue(double value) {
        tax.setText(getString(R.string.region_taxLabel) + ": " + money(value));
    }

    @Override public void hideReward() { reward.setVisibility(View.GONE); }

    @Override
    public void displayNoReward() {
        reward.setVisibility(View.VISIBLE);
        reward.setText(R.string.order_chooseReward);
    }

    @Override
    public void displayReward(BasketReward basketReward) {
        reward.setVisibility(View.VISIBLE);
        reward.setText(getString(R.string.order_reward, basketReward.getAward().getTitle(), basketReward.getBasketItem().getTitle()));
    }

    @Override
    public void presentComplementaryProduct(CustomisableProduct product, BasketItem basketItem) {
        complement.setVisibility(View.VISIBLE);
        complement.setText(getString(R.string.order_complement, product.getTitle(), basketItem.getTitle()));
        // Tapping the suggestion hands this product to the presenter to add to the basket.
        complement.setOnClickListener(v -> presenter.handleAddProductToBasket(product));
    }

    @Override
    public void showItemQuantityDialog(BasketItem basketItem, int quantity) {
        // Only the maximum is set, to 99. The minimum stays at the picker's default.
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMaxValue(99);
        picker.setValue(quantity);
        dialog().setTitle(basketItem.getTitle()).setView(picker)
                .setPositiveButton(android.R.string.ok, (d, w) -> presenter.handleItemQuantityUpdated(basketItem, picker.getValue())).show();
    }

    @Override
    public void showTipAmountDialog(Tip current) {
        EditText amount = new EditText(getContext());
        amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefills the current tip amount when there is one. A null tip leaves the field empty.
        if (current != null) amount.setText(String.valueOf(current.getAmount()));
        // The same number means different things depending on the button. "%" sends it as a
        // percentage tip, and the currency-symbol button sends it as an absolute amount.
        dialog().setMessage(R.string.order_tipQuestion).setView(amount)
                .setPositiveButton("%", (d, w) -> presenter.handleTipUpdated(new Tip(Tip.TipScheme.PERCENTAGE, parse(amount))))
                .setNeutralButton(CurrencyUtils.getCurrencySymbol(getResources()),
                        (d, w) -> presenter.handleTipUpdated(new Tip(Tip.TipScheme.ABSOLUTE, parse(amount)))).show();
    }

    /**
     * Text that is empty or cannot be read as a number becomes 0 instead of throwing. For example,
     * "" gives 0 and "12.5" gives 12.5.
     */
    private static double parse(EditText amount) {
        try {
            return Double.parseDouble(amount.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void showUpdateDefaultTipDialog(Tip newTip) {
        confirm(R.string.order_defaultTip, android.R.string.yes, (d, w) -> presenter.handleUpdateDefaultTipConfirmed(newTip));
    }

    @Override public void showUpdateDefaultTipError(String error) { showErrorDialog(error); }

    @Override
    public void showBasketRewardsDialog(List<BasketReward> rewards) {
        // Index 0 is the "no reward" choice, so reward i appears at index i + 1.
        String[] names = new String[rewards.size() + 1];
        names[0] = getString(R.string.order_noReward);
        int checked = 0;
        for (int i = 0; i < rewards.size(); i++) {
            names[i + 1] = getString(R.string.order_reward, rewards.get(i).getAward().getTitle(), rewards.get(i).getBasketItem().getTitle());
            // If more than one reward is marked as selected, the last one is pre-checked.
            if (rewards.get(i).isSelected()) checked = i + 1;
        }
        dialog().setSingleChoiceItems(names, checked, (d, w) -> {
            // Marks only the chosen reward as selected. Choosing index 0 gives w - 1 = -1, which
            // matches no index, so every reward is cleared. For example, w = 2 selects
            // rewards.get(1).
            for (int i = 0; i < rewards.size(); i++) rewards.get(i).setSelected(i == w - 1);
            // Sends null for "no reward", then closes the dialog as soon as a choice is made,
            // without waiting for OK.
            presenter.handleRewardApplied(w == 0 ? null : rewards.get(w - 1));
            d.dismiss();
        }).show();
    }

    @Override
    public void showCheckoutConfirmationDialog() {
        confirm(R.string.order_confirm, R.string.order_placeOrder, (d, w) -> presenter.handleCheckoutConfirmed());
    }

    @Override
    public void showAddPaymentMethodDialog() {
        confirm(R.string.order_addCard, R.string.order_addCardButton, (d, w) -> presenter.handleAddCardClicked());
    }

    @Override
    public void showTopupDialog() {
        // The two top-up amounts are whole numbers from integer resources, formatted as currency
        // on the buttons. Each button leads to its own presenter method.
        dialog().setMessage(R.string.order_topUp)
                .setPositiveButton(money(getResources().getInteger(R.integer.payments_topupAmountDefault)),
                        (d, w) -> presenter.handleTopUpWithDefaultAmount())
                .setNeutralButton(money(getResources().getInteger(R.integer.payments_topupAmountAlternative)),
                        (d, w) -> presenter.handleTopUpWithAlternativeAmount()).show();
    }

    /**
     * Reuses the error dialog only to display a message. The text itself reports success.
     */
    @Override public void showTopUpSuccess(int amount) { showErrorDialog(getString(R.string.order_toppedUp, money(amount))); }

    @Override public void showTopUpError(String error) { showErrorDialog(error); }

    @Override public void showTopUpTimeOut() { showErrorDialog(getString(R.string.order_topUpTimeOut)); }

    @Override
    public void showPreorderSuccess() {
        // Clears the local basket before showing the confirmation, so the order cannot be placed
        // twice from the same contents.
        basketManager.clear();
        // Fetches the user again after ordering and stores the result. Errors are ignored and
        // leave the stored user unchanged.
        sdkHelper.getUser(new PepperSdkHelper.OnResponseListener<User>() {
            @Override public void onSuccess(User user) { storageHelper.storeUser(user); }

            @Override public void onError(String message) { }
        }, null);
        // The dialog cannot be cancelled, so the user has to choose OK or History, and the
        // presenter always gets one of those two callbacks.
        new AlertDialog.Builder(getContext()).setMessage(R.string.order_placed).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> presenter.onPreOrderSuccessDialogClosed())
                .setNeutralButton(R.string.order_history, (d, w) -> presenter.handleGoToHistoryClicked()).show();
    }

    @Override public void showPreOrderError(String error) { showErrorDialog(error); }

    /**
     * Leaves the screen through the activity's normal back handling.
     */
    @Override public void navigateBack() { getActivity().onBackPressed(); }

    @Override public void openHomeScreen() { navigationCallback.loadRootFragment(HomeFragment.newInstance()); }

    @Override public void openHistoryScreen() { openHomeScreen(); }

    @Override public void openPaymentsScreen() { navigationCallback.pushFragment(new PaymentsFragment()); }

    @Override
    public void openProductDetailsScreen(CustomisableProduct product) {
        navigationCallback.pushFragment(ProductDetailsFragment.newInstance(product));
    }
}
