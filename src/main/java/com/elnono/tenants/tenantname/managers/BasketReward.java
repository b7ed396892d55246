/*
 * Pairs an award with the basket item it would apply to, as built by
 * BasketManager.getAvailableRewards. It also carries a selected flag that starts false for the
 * caller to toggle.
 */
package com.elnono.tenants.tenantname.managers;

import com.dorvono.peppersdk.model.awards.Award;
import com.dorvono.peppersdk.model.order.BasketItem;

public class BasketReward {

    private final Award award;
    private final BasketItem basketItem;
    private boolean selected;

    public BasketReward(Award award, BasketItem basketItem) {
        this.award = award;
        this.basketItem = basketItem;
    }

    public Award getAward() { return award; }

    public BasketItem getBasketItem() { return basketItem; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
