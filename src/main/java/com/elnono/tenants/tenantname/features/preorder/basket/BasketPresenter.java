/*
 * Drives the pre-order basket screen: it shows the basket, loads rewards, computes the tip, tax
 * and total, and places the order. Rewards are fetched on start and after each quantity change.
 * Each fetch rebuilds availableRewards, keeps the earlier choice if it still exists, refreshes the
 * totals, then may suggest one complementary product. The value getters are recomputed on every
 * refresh from selectedReward, appliedTip and the basket manager. Checkout either confirms, asks
 * for a payment card or offers a top-up, depending on the payments mode, the stored balance and
 * whether the user has a card. Confirming the order turns each basket unit into its own item, with
 * the tax-adjusted price.
 */
package com.elnono.tenants.tenantname.features.preorder.basket;

import android.content.res.Resources;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;
import com.elnono.tenants.tenantname.data.source.MenuHelper;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.managers.BasketManager;
import com.elnono.tenants.tenantname.managers.BasketReward;
import com.elnono.tenants.tenantname.managers.PreOrderManager;
import com.elnono.tenants.tenantname.managers.TopUpManager;
import com.elnono.tenants.tenantname.managers.UILoadingManager;
import com.dorvono.peppersdk.model.awards.AwardsResponse;
import com.dorvono.peppersdk.model.menu.MenuTaxScheme;
import com.dorvono.peppersdk.model.order.BasketItem;
import com.dorvono.peppersdk.model.order.Redemption;
import com.dorvono.peppersdk.model.users.Tip;
import com.dorvono.peppersdk.model.users.User;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

@PerFragment
public class BasketPresenter extends BasketContract.Presenter {

    private final PepperStorageHelper storageHelper;
    private final PepperSdkHelper sdkHelper;
    private final PreOrderManager preOrderManager;
    private final UILoadingManager loadingManager;
    private final BasketManager basketManager;
    private final MenuHelper menuHelper;
    private final Resources resources;
    private final TopUpManager topUpManager;
    /**
     * Rewards from the last successful fetch; the same list object is cleared and refilled, and
     * the rewards dialog is given this list.
     */
    private final List<BasketReward> availableRewards = new ArrayList<>();

    /**
     * The reward the user chose, or null for none; while set, one unit of its basket item is left
     * out of the tax and its unit price is taken off the total.
     */
    private BasketReward selectedReward;
    /**
     * Tip used for the totals; null means no tip, and the tip values are then zero.
     */
    private Tip appliedTip;

    @Inject
    public BasketPresenter(PepperStorageHelper storageHelper,
                    PepperSdkHelper sdkHelper,
                    PreOrderManager preOrderManager,
                    UILoadingManager loadingManager,
                    BasketManager basketManager,
                    MenuHelper menuHelper,
                    Resources resources,
                    TopUpManager topUpManager) {
        this.storageHelper = storageHelper;
        this.sdkHelper = sdkHelper;
        this.preOrderManager = preOrderManager;
        this.loadingManager = loadingManager;
        this.basketManager = basketManager;
        this.menuHelper = menuHelper;
        this.resources = resources;
        this.topUpManager = topUpManager;
    }

    @Override
    public void start() {
        // The user's default tip is only picked up when tipping is enabled; otherwise appliedTip
        // keeps whatever it held before.
        if (view.getTippingEnabled()) {
            appliedTip = storageHelper.getUser().getDefaultTip();
        }

        view.updateItems(basketManager.getBasket());
        view.setTipLayoutVisible(view.getTippingEnabled());

        loadAwards();
    }

    /**
     * Fetches awards asynchronously; cancelling the loading dialog navigates back. Success and
     * error both end by refreshing the totals and checking for complementary products, so the
     * screen is populated either way.
     */
    private void loadAwards() {
        sdkHelper.getRewards(new PepperSdkHelper.OnResponseListener<AwardsResponse>() {
                    @Override
                    public void onSuccess(AwardsResponse response) {

                        availableRewards.clear();
                        // Rebuilds the list in place from the fetched awards, using the view's
                        // cheapest-product discount setting.
                        availableRewards.addAll(basketManager.getAvailableRewards(response.getAwards(),
                                                                                  view.discountCheapestProduct()));
                        selectPreviouslySelectedAward(selectedReward);

                        updateRewardUI();
                        updateBasketValueUI();
                        checkForComplementaryProducts();
                    }

                    @Override
                    public void onError(String error) {
                        view.hideReward();
                        updateBasketValueUI();
                        checkForComplementaryProducts();
                    }
                },
                loadingManager.showLoading("Fetching rewards...",
                                           dialogInterface -> view.navigateBack()));
    }

    /**
     * Keeps an earlier choice across refetches by matching both the award id and the basket item
     * id against the fresh list. Only the flag on the fresh entry is set, and selectedReward keeps
     * the earlier object. If nothing matches, the choice is cleared through
     * handleRewardApplied(null), which also refreshes the totals and the reward row.
     */
    private void selectPreviouslySelectedAward(BasketReward selectedReward) {
        if (selectedReward == null) {
            return;
        }

        for (BasketReward basketReward : availableRewards) {
            if (Objects.equals(basketReward.getAward().get_id(), selectedReward.getAward().get_id()) &&
                Objects.equals(basketReward.getBasketItem().getId(), selectedReward.getBasketItem().getId())) {
                basketReward.setSelected(true);
                return;
            }
        }

        handleRewardApplied(null);
    }

    /**
     * Suggests at most one complementary product: the labelled break ends both loops at the first
     * product presented.
     */
    private void checkForComplementaryProducts() {
        List<BasketItem> basket = basketManager.getBasketItems();
        Loop:
        for (BasketItem basketItem : basket) {
            for (String complementId : basketItem.getComplements()) {
                // A reference such as "cat.prod" names one product, and "cat", the text before the
                // first dot, is its category. It is skipped if that product or any item of its
                // category is already in the basket, or if the product is unavailable.
                if (complementId.contains(".")) { // Product id instead of category id.

                    String complementCategoryId = complementId.split("\\.")[0];
                    CustomisableProduct complementProduct = menuHelper.getCustomisableProductFromIdReference(complementId);
                    if (basketManager.isInstanceOfProductInBasket(complementProduct) || !complementProduct.isAvailable() || basketManager.isCategoryInBasket(
                            complementCategoryId)) {
                        continue;
                    }

                    view.presentComplementaryProduct(complementProduct, basketItem);
                    break Loop;
                } else {
                    // A plain category id is skipped when the basket already holds something from
                    // that category; otherwise the first available product in it is offered.
                    if (basketManager.isCategoryInBasket(complementId)) {
                        continue;
                    }

                    List<CustomisableProduct> complementCategoryProducts = menuHelper.getCategoryAsCustomisableProducts(complementId);

                    for (CustomisableProduct product : complementCategoryProducts) {
                        if (!product.isAvailable()) {
                            continue;
                        }

                        view.presentComplementaryProduct(product, basketItem);
                        break Loop;
                    }
                }
            }
        }
    }

    /**
     * Pushes the total, tip percentage, tip amount and tax to the view; getTotalTax also shows or
     * hides the tax row as a side effect.
     */
    private void updateBasketValueUI() {
        view.updateTotalValue(getTotalOrderValue().doubleValue());
        view.updateTipPercentage(getTipPercentage().doubleValue());
        view.updateTipAmount(getTipAmount().doubleValue());
        view.updateTaxValue(getTotalTax().doubleValue());
    }

    private void updateRewardUI() {
        if (availableRewards.isEmpty()) {
            view.hideReward();
        } else if (selectedReward == null) {
            view.displayNoReward();
        } else {
            view.displayReward(selectedReward);
        }
    }

    /**
     * Tip in money, rounded to 2 places. An ABSOLUTE tip is its own amount. Any other scheme is a
     * percentage of the subtotal, taken before the reward and tax: 10 on 24.50 gives 245.00 / 100
     * = 2.45.
     */
    private BigDecimal getTipAmount() {
        if (appliedTip != null) {
            BigDecimal itemValue = getSubtotalOrderValue();

            if (appliedTip.getScheme() == Tip.TipScheme.ABSOLUTE) {
                return BigDecimal.valueOf(appliedTip.getAmount())
                                 .setScale(2, RoundingMode.HALF_UP);
            } else {
                return BigDecimal.valueOf(appliedTip.getAmount())
                                 .multiply(itemValue)
                                 .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Tip as a percentage, the mirror of getTipAmount. A PERCENTAGE tip returns its own amount.
     * Otherwise the amount is measured against the subtotal: 2.00 on 8.00 gives 200 / 8 = 25.00.
     * An empty subtotal returns zero, because the division would throw.
     */
    private BigDecimal getTipPercentage() {
        if (appliedTip != null) {
            BigDecimal itemValue = getSubtotalOrderValue();

            if (appliedTip.getScheme() == Tip.TipScheme.PERCENTAGE) {
                return BigDecimal.valueOf(appliedTip.getAmount())
                                 .setScale(2, RoundingMode.HALF_UP);
            } else if (itemValue.compareTo(BigDecimal.ZERO) == 0) {
                return BigDecimal.ZERO;
            } else {
                return BigDecimal.valueOf(100)
                                 .multiply(BigDecimal.valueOf(appliedTip.getAmount()))
                                 .divide(itemValue, 2, RoundingMode.HALF_UP);
            }
        } else {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public void handleAddCardClicked() {
        view.openPaymentsScreen();
    }

    @Override
    public void handleCheckoutClicked() {
        User user = storageHelper.getUser();

        // The branches are checked in order. PREPAY with a balance at least the full total
        // confirms at once. Then a user without a card is asked to add one. A PREPAY user with a
        // card whose balance is short is offered a top-up. Any other user with a card confirms.
        if (resources.getString(R.string.payments_mode).equals("PREPAY")
            && BigDecimal.valueOf(user.getBalance()).compareTo(getTotalOrderValue()) >= 0) {
            view.showCheckoutConfirmationDialog();
        } else if (!user.getHasPaymentCard()) {
            view.showAddPaymentMethodDialog();
        } else if (resources.getString(R.string.payments_mode).equals("PREPAY")) {
            view.showTopupDialog();
        } else {
            view.showCheckoutConfirmationDialog();
        }
    }

    @Override
    public void handleTopUpWithAlternativeAmount() {
        topUp(resources.getInteger(R.integer.payments_topupAmountAlternative));
    }

    @Override
    public void handleTopUpWithDefaultAmount() {
        topUp(resources.getInteger(R.integer.payments_topupAmountDefault));
    }

    /**
     * Tops up with the user's registered payment method; the amounts come from integer resources.
     */
    private void topUp(final int topUpAmount) {
        topUpManager.topUp(storageHelper.getRegisteredPaymentMethod().getMethodType(),
                           topUpAmount,
                           new TopUpManager.TopUpResolutionCallback() {
                               @Override
                               public void onTopUpSuccess(int topupAmount) {
                                   User user = storageHelper.getUser();
                                   // Adds the top-up to the stored user's balance locally, so the
                                   // next checkout compares against the new balance.
                                   user.setBalance(user.getBalance() + topupAmount);
                                   storageHelper.storeUser(user);

                                   view.showTopUpSuccess(topupAmount);
                                   // Restarting refreshes the whole screen and reloads awards;
                                   // with tipping enabled it also resets appliedTip to the user's
                                   // default tip.
                                   start();
                               }

                               @Override
                               public void onTopUpError(String error) {
                                   view.showTopUpError(error);
                               }

                               @Override
                               public void onTopUpTimeOut() {
                                   view.showTopUpTimeOut();
                               }
                           });
    }

    @Override
    public void handleCheckoutConfirmed() {
        // The order is sent as one item per unit, with the tax-adjusted price and only the
        // rewarded unit marked discounted.
        List<BasketItem> items = getBasketContents();

        preOrderManager.placePreOrder(items,
                                      getRedemptions(items),
                                      getTipAmount().doubleValue(),
                                      basketManager.getShortCode(),
                                      view.getLocationId(),
                                      new PreOrderManager.OrderCreationCallback() {
                                          @Override
                                          public void onOrderCreated(String orderId) {
                                              view.showPreorderSuccess();
                                          }

                                          @Override
                                          public void onOrderRejected(String error) {
                                              view.showPreOrderError(error);
                                          }
                                      });
    }

    /**
     * Returns a one-element list with the award's redemption for the first item equal to the
     * rewarded basket item, or null when there is no reward or no item matches.
     */
    private List<Redemption> getRedemptions(List<BasketItem> items) {
        if (selectedReward == null) {
            return null;
        }

        for (BasketItem basketItem : items) {
            if (selectedReward.getBasketItem().equals(basketItem)) {

                Redemption redemption = selectedReward.getAward().getRedemptionForProduct(basketItem);
                return Collections.singletonList(redemption);
            }
        }

        return null;
    }

    @Override
    public void handleUpdateItemQuantityRequest(BasketItem basketItem) {
        view.showItemQuantityDialog(basketItem, basketManager.getTotalCount(basketItem));
    }

    @Override
    public void handleItemQuantityUpdated(BasketItem basketItem, int newQuantity) {
        basketManager.updateItemQuantity(basketItem, newQuantity);

        // The comparison is by reference, so the reward is cleared only when the exact item object
        // it points at drops to zero.
        if (selectedReward != null &&
            selectedReward.getBasketItem() == basketItem &&
            newQuantity == 0) {
            handleRewardApplied(null);
        }

        // The awards reload runs asynchronously; the updates below show the values at once, and
        // the reload's listener refreshes them again when it returns.
        loadAwards();

        view.updateItems(basketManager.getBasket());
        view.updateTotalValue(getTotalOrderValue().doubleValue());
        view.updateTipPercentage(getTipPercentage().doubleValue());
        view.updateTipAmount(getTipAmount().doubleValue());
    }

    @Override
    public void handleTipClicked() {
        view.showTipAmountDialog(appliedTip);
    }

    @Override
    public void handleTipUpdated(Tip tip) {
        Tip currentDefaultTip = storageHelper.getUser().getDefaultTip();

        // Offers to save the tip as the user's default only when it differs from the current
        // default and is non-zero; the tip is applied either way.
        if (!tip.equals(currentDefaultTip) && tip.getAmount() != 0) {
            view.showUpdateDefaultTipDialog(tip);
        }

        appliedTip = tip;
        updateBasketValueUI();
    }

    @Override
    public void handleUpdateDefaultTipConfirmed(Tip tip) {
        sdkHelper.updateUserDefaultTip(tip,
                                       new PepperSdkHelper.OnResponseListener<User>() {
                                           @Override
                                           public void onSuccess(User user) {
                                               // Only the stored user is updated; appliedTip is
                                               // left as it is.
                                               storageHelper.storeUser(user);
                                           }

                                           @Override
                                           public void onError(String error) {
                                               view.showUpdateDefaultTipError(error);
                                           }
                                       },
                                       null);
    }

    @Override
    public void onPreOrderSuccessDialogClosed() {
        view.openHomeScreen();
    }

    @Override
    public void handleAddProductToBasket(CustomisableProduct product) {
        // Products with details open the details screen with a copy; the rest are added directly
        // and the list and totals refresh in place.
        if (product.hasDetails()) {
            view.openProductDetailsScreen(new CustomisableProduct(product));
        } else {
            basketManager.addBasketItem(product, false);
            view.updateItems(basketManager.getBasket());
            updateBasketValueUI();
        }
    }

    @Override
    public void handleRewardApplied(BasketReward basketReward) {
        selectedReward = basketReward;
        updateBasketValueUI();
        updateRewardUI();
    }

    @Override
    public void handleRewardClicked() {
        view.showBasketRewardsDialog(availableRewards);
    }

    @Override
    void handleGoToHistoryClicked() {
        view.openHistoryScreen();
    }

    /**
     * Expands the basket map into one item per unit. totalOffset makes sure only one unit in the
     * whole basket is discounted: the first unit of the rewarded item, matched by equals.
     */
    private List<BasketItem> getBasketContents() {
        List<BasketItem> basketItems = new ArrayList<>();

        Map<BasketItem, BasketManager.BasketQuantity> basket = basketManager.getBasket();

        int totalOffset = 0;
        for (BasketItem currentItem : basket.keySet()) {
            for (int i = 0; i < basket.get(currentItem).getTotalCount(); i++) {

                BasketItem basketItem;
                if (totalOffset == 0 && selectedReward != null && selectedReward.getBasketItem().equals(currentItem)) {
                    basketItem = createNetAdjustedBasketItem(currentItem, true);
                    totalOffset++;
                } else {
                    basketItem = createNetAdjustedBasketItem(currentItem, false);
                }

                basketItems.add(basketItem);
            }
        }

        return basketItems;
    }

    /**
     * Copies the item with its price rounded to 2 places; for an exclusive tax scheme the price is
     * scaled by 1 + rate and not rounded again. For example 2.50 at rate 0.2 becomes 3.000. An
     * item's own scheme wins over its category's, and with no scheme the rounded price is used.
     */
    private BasketItem createNetAdjustedBasketItem(BasketItem currentItem, boolean discounted) {
        BigDecimal price = BigDecimal.valueOf(currentItem.getPrice()).setScale(2, RoundingMode.HALF_UP);

        String taxScheme = currentItem.getTaxScheme();
        if (taxScheme == null) {
            taxScheme = menuHelper.getTaxSchemeForCategory(currentItem.getCategory());
        }

        if (taxScheme != null) {
            MenuTaxScheme taxSchemeObject = menuHelper.getTaxScheme(taxScheme);

            if (taxSchemeObject != null) {
                BigDecimal rate = menuHelper.getRateFromTaxScheme(taxSchemeObject);

                if (taxSchemeObject.isExclusive()) {
                    price = price.multiply(rate.add(BigDecimal.ONE));
                }
            }
        }

        return new BasketItem(currentItem, price.doubleValue(), discounted);
    }

    /**
     * Basket total before the reward, tip and tax.
     */
    private BigDecimal getSubtotalOrderValue() {
        return basketManager.getTotalPrice();
    }

    /**
     * Sums the tax over the basket entries, with each scheme resolved as in
     * createNetAdjustedBasketItem. Entries whose scheme cannot be resolved add nothing. Each call
     * also shows the tax row when the result is non-zero and hides it otherwise.
     */
    public BigDecimal getTotalTax() {
        BigDecimal totalTax = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        BigDecimal inclusiveTax = totalTax;

        Map<BasketItem, BasketManager.BasketQuantity> basket = basketManager.getBasket();

        for (BasketItem currentItem : basket.keySet()) {
            String taxScheme = currentItem.getTaxScheme();

            if (taxScheme == null) {
                taxScheme = menuHelper.getTaxSchemeForCategory(currentItem.getCategory());
            }

            if (taxScheme != null) {
                MenuTaxScheme taxSchemeObject = menuHelper.getTaxScheme(taxScheme);

                if (taxSchemeObject != null) {
                    BigDecimal rate = menuHelper.getRateFromTaxScheme(taxSchemeObject);

                    int itemCount = basket.get(currentItem).getTotalCount();
                    if (selectedReward != null && selectedReward.getBasketItem().equals(currentItem)) {
                        // The rewarded unit is left out of the taxed quantity: three items at 2.50
                        // with an exclusive rate of 0.2 are taxed as 2 × 2.50 × 0.2 = 1.00.
                        itemCount--;
                    }
                    BigDecimal itemTotalValue = BigDecimal.valueOf(currentItem.getPrice())
                                                          .multiply(BigDecimal.valueOf(itemCount));

                    // Exclusive schemes add their share to the total. Inclusive shares are kept
                    // apart and, negated, are the result only when no exclusive tax is added.
                    if (taxSchemeObject.getInclusive()) {
                        // An inclusive share is recorded as a negative amount: one item at 6.00
                        // with a rate of 0.2 gives -1.20.
                        inclusiveTax = inclusiveTax.add(itemTotalValue.multiply(rate.negate()));
                    } else {
                        totalTax = totalTax.add(itemTotalValue.multiply(rate));
                    }
                }
            }
        }

        if (totalTax.compareTo(BigDecimal.ZERO) == 0) {
            totalTax = inclusiveTax;
        }

        if (totalTax.compareTo(BigDecimal.ZERO) == 0) {
            view.setTaxLayoutVisible(false);
        } else {
            view.setTaxLayoutVisible(true);
        }

        return totalTax;
    }

    /**
     * The subtotal, less the reward, plus the tip, and plus the tax only when the tax is positive.
     * So negative inclusive amounts never lower the total. For example 10.00 - 2.50 + 1.00 + 1.50
     * gives 10.00. getTotalTax runs twice on the positive path, toggling the tax row each time.
     */
    private BigDecimal getTotalOrderValue() {
        //Add tax if taxscheme is exclusive
        if (getTotalTax().compareTo(BigDecimal.ZERO) > 0) {
            return getSubtotalOrderValue()
                    .subtract(getRewardValue())
                    .add(getTipAmount()).add(getTotalTax());
        } else {
            return getSubtotalOrderValue()
                    .subtract(getRewardValue())
                    .add(getTipAmount());
        }

    }

    /**
     * A reward is worth one unit price of its basket item, rounded to 2 places; with no reward it
     * is zero.
     */
    private BigDecimal getRewardValue() {
        if (selectedReward != null) {
            return BigDecimal.valueOf(selectedReward.getBasketItem().getPrice()).setScale(2, RoundingMode.HALF_UP);
        } else {
            return BigDecimal.ZERO;
        }
    }
}
