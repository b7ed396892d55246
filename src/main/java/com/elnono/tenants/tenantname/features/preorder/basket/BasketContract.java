/*
 * Defines the contract between the basket screen and its presenter. The view is passive. It
 * reports configuration (tipping, cheapest-product discount, location id) and shows whatever the
 * presenter sends: items, tip, tax, totals, rewards and dialogs. Each dialog the view opens leads
 * back to a matching handle method. For example, showItemQuantityDialog ends in
 * handleItemQuantityUpdated, showTipAmountDialog in handleTipUpdated, showBasketRewardsDialog in
 * handleRewardApplied, and showCheckoutConfirmationDialog in handleCheckoutConfirmed.
 */
package com.elnono.tenants.tenantname.features.preorder.basket;

import com.dorvono.peppersdk.model.order.BasketItem;
import com.dorvono.peppersdk.model.users.Tip;
import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;
import com.elnono.tenants.tenantname.managers.BasketManager;
import com.elnono.tenants.tenantname.managers.BasketReward;

import java.util.List;
import java.util.Map;

public interface BasketContract {

    interface View extends BaseView {
        /**
         * Configuration the presenter reads from the view, not state the view keeps.
         */
        boolean getTippingEnabled();
        boolean discountCheapestProduct();
        String getLocationId();
        /**
         * Each entry maps a basket line to its quantity details. The view is expected to redraw
         * every row from this map on each call.
         */
        void updateItems(Map<BasketItem, BasketManager.BasketQuantity> basket);
        void setTipLayoutVisible(boolean visible);
        void setTaxLayoutVisible(boolean visible);
        void updateTotalValue(double value);
        /**
         * The tip is reported as a percentage and as an amount in two separate calls. The view
         * keeps both so that one label can show them together.
         */
        void updateTipPercentage(double percentage);
        void updateTipAmount(double amount);
        void updateTaxValue(double value);
        void hideReward();
        /**
         * Means there is no reward applied, but the user can still choose one. hideReward removes
         * the reward line entirely.
         */
        void displayNoReward();
        void displayReward(BasketReward reward);
        void presentComplementaryProduct(CustomisableProduct product, BasketItem basketItem);
        /**
         * The quantity passed in is the current one, used to prefill the picker.
         */
        void showItemQuantityDialog(BasketItem basketItem, int quantity);
        void showTipAmountDialog(Tip tip);
        void showUpdateDefaultTipDialog(Tip tip);
        void showUpdateDefaultTipError(String error);
        /**
         * The view marks which reward is chosen through BasketReward.setSelected and then calls
         * handleRewardApplied, passing null when the user chooses none.
         */
        void showBasketRewardsDialog(List<BasketReward> rewards);
        void showCheckoutConfirmationDialog();
        void showAddPaymentMethodDialog();
        void showTopupDialog();
        /**
         * The amount is a whole number, formatted by the view as currency.
         */
        void showTopUpSuccess(int amount);
        void showTopUpError(String error);
        void showTopUpTimeOut();
        void showPreorderSuccess();
        void showPreOrderError(String error);
        void navigateBack();
        void openHomeScreen();
        void openHistoryScreen();
        void openPaymentsScreen();
        void openProductDetailsScreen(CustomisableProduct product);
    }

    /**
     * Receives the user's actions from the basket view and decides what the view shows next.
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void handleAddCardClicked();
        public abstract void handleCheckoutClicked();
        public abstract void handleTopUpWithAlternativeAmount();
        public abstract void handleTopUpWithDefaultAmount();
        public abstract void handleCheckoutConfirmed();
        public abstract void handleUpdateItemQuantityRequest(BasketItem basketItem);
        public abstract void handleItemQuantityUpdated(BasketItem basketItem, int newQuantity);
        public abstract void handleTipClicked();
        public abstract void handleTipUpdated(Tip tip);
        public abstract void handleUpdateDefaultTipConfirmed(Tip tip);
        public abstract void onPreOrderSuccessDialogClosed();
        public abstract void handleAddProductToBasket(CustomisableProduct product);
        /**
         * A null argument means the user chose no reward.
         */
        public abstract void handleRewardApplied(BasketReward basketReward);
        public abstract void handleRewardClicked();
        /**
         * Package-private, unlike the others. It can only be implemented and called from inside
         * this package, which is where BasketFragment lives.
         */
        abstract void handleGoToHistoryClicked();
    }
}
