/*
 * Holds the in-memory basket for one location as an insertion-ordered map from basket item to
 * quantity. Items that compare equal merge into one entry with a higher count. Presenters add
 * customised products, change quantities and read counts and totals, and switching location
 * empties the basket. Rewards are found by scanning for items whose perks reference an award with
 * at least one complete unit.
 */
package com.elnono.tenants.tenantname.managers;

import com.dorvono.peppersdk.model.awards.Award;
import com.dorvono.peppersdk.model.menu.MenuCategory;
import com.dorvono.peppersdk.model.order.BasketItem;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BasketManager {

    public static class BasketQuantity {
        /**
         * A new entry starts at 1, so the first add already counts that unit.
         */
        private int count = 1;

        public int getTotalCount() { return count; }
    }

    /**
     * Merging relies on BasketItem's equals and hashCode, and iteration follows the order in which
     * items were first added.
     */
    private final LinkedHashMap<BasketItem, BasketQuantity> basket = new LinkedHashMap<>();
    private String locationId;

    @Inject
    public BasketManager() {
    }

    public void setLocationId(String locationId) {
        // locationId must not be null. The stored id starts null, so the first call always clears,
        // which is harmless on an empty basket.
        if (!locationId.equals(this.locationId)) basket.clear();
        this.locationId = locationId;
    }

    public void addBasketItem(CustomisableProduct product, boolean useLoyalty) {
        BasketItem item = product.toBasketItem();
        // With loyalty, the item is rebuilt at the same price with its third argument true before
        // the lookup.
        if (useLoyalty) item = new BasketItem(item, item.getPrice(), true);
        if (basket.containsKey(item)) basket.get(item).count++;
        else basket.put(item, new BasketQuantity());
    }

    public LinkedHashMap<BasketItem, BasketQuantity> getBasket() { return basket; }

    public List<BasketItem> getBasketItems() { return new ArrayList<>(basket.keySet()); }

    /**
     * The item must be in the basket, because a missing key gives null and the field access then
     * throws.
     */
    public int getTotalCount(BasketItem item) { return basket.get(item).count; }

    public int getItemsCount() {
        int count = 0;
        for (BasketQuantity quantity : basket.values()) count += quantity.count;
        return count;
    }

    public void updateItemQuantity(BasketItem item, int quantity) {
        // Zero removes the entry. Any other value, negatives included, is stored as given, and the
        // item must already be present.
        if (quantity == 0) basket.remove(item);
        else basket.get(item).count = quantity;
    }

    public BigDecimal getTotalPrice() {
        // The zero start has scale 2, and the sum keeps the larger scale of its terms. For
        // example, price 2.5 with count 3 adds 7.5 to 0.00, giving 7.50.
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (BasketItem item : basket.keySet()) {
            total = total.add(BigDecimal.valueOf(item.getPrice()).multiply(BigDecimal.valueOf(basket.get(item).count)));
        }
        return total;
    }

    public boolean isCategoryInBasket(String categoryId) {
        for (BasketItem item : basket.keySet()) {
            if (item.getCategory().equals(categoryId)) return true;
        }
        return false;
    }

    public boolean isInstanceOfProductInBasket(CustomisableProduct product) {
        for (BasketItem item : basket.keySet()) {
            if (item.getId().equals(product.getId()) && item.getCategory().equals(product.getCategoryId())) return true;
        }
        return false;
    }

    public String getShortCode() {
        // Gives four digits with leading zeros in the range 0 to 9999, so 42 becomes "0042". A new
        // random value is made on every call and is not stored.
        return String.format("%04d", new Random().nextInt(10000));
    }

    public List<BasketReward> getAvailableRewards(List<Award> awards, boolean discountCheapestProduct) {
        List<BasketReward> rewards = new ArrayList<>();
        for (Award award : awards) {
            // Awards with no complete unit are skipped.
            if (award.getCompleteUnitsCount() < 1) continue;
            BasketItem best = null;
            for (BasketItem item : basket.keySet()) {
                // Picks the cheapest matching item when discountCheapestProduct is set, otherwise
                // the dearest. On equal prices the earlier item in basket order stays. Each award
                // yields at most one reward, and two awards may pick the same item.
                if (hasPerk(item, award) && (best == null || (discountCheapestProduct
                        ? item.getPrice() < best.getPrice() : item.getPrice() > best.getPrice()))) best = item;
            }
            if (best != null) rewards.add(new BasketReward(award, best));
        }
        return rewards;
    }

    private static boolean hasPerk(BasketItem item, Award award) {
        for (MenuCategory.Perk perk : item.getPerks()) {
            if (perk.getAwardId().equals(award.get_id())) return true;
        }
        return false;
    }

    public void clear() {
        basket.clear();
    }
}
