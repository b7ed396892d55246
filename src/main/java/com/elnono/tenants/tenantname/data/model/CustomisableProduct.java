/*
 * Wraps a menu product with a mutable selection of modifier options and turns that selection into
 * a basket item with a computed price. The selection starts from each option's default flag and is
 * edited through the live lists getSelectedOptionIds returns; toBasketItem is the one place prices
 * are summed, and getPriceWithOptions reuses it.
 */
package com.elnono.tenants.tenantname.data.model;

import com.dorvono.peppersdk.model.menu.MenuCategory;
import com.dorvono.peppersdk.model.menu.ProductModifier;
import com.dorvono.peppersdk.model.order.BasketItem;
import com.dorvono.peppersdk.model.order.BasketItemModifier;
import com.dorvono.peppersdk.model.order.BasketItemModifierOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomisableProduct implements Serializable {

    private final MenuCategory.Product product;
    private final String categoryId;
    private final String categoryTitle;
    /**
     * Maps each modifier id to the ids of its chosen options; every modifier of the product has an
     * entry, empty when nothing is chosen.
     */
    private final HashMap<String, ArrayList<String>> chosen = new HashMap<>();

    public CustomisableProduct(MenuCategory category, MenuCategory.Product product) {
        this.product = product;
        categoryId = category.getId();
        categoryTitle = category.getTitle();
        // Seeds the choices with defaults, e.g. a modifier whose options are milk (default) and
        // syrup starts with just milk chosen.
        for (ProductModifier modifier : getModifiers()) {
            ArrayList<String> ids = new ArrayList<>();
            for (ProductModifier.ModifierOption option : modifier.getOptions()) {
                if (option.isDefault()) ids.add(option.getId());
            }
            chosen.put(modifier.getId(), ids);
        }
    }

    public CustomisableProduct(CustomisableProduct other) {
        product = other.product;
        categoryId = other.categoryId;
        categoryTitle = other.categoryTitle;
        // New lists per modifier, so editing this copy's choices leaves the original untouched;
        // the product itself is shared.
        for (String id : other.chosen.keySet()) chosen.put(id, new ArrayList<>(other.chosen.get(id)));
    }

    public String getId() { return product.getId(); }
    public String getTitle() { return product.getTitle(); }
    public String getDescription() { return product.getDescription(); }
    public String getCategoryId() { return categoryId; }
    public String getTaxScheme() { return product.getTaxScheme(); }
    public List<ProductModifier> getModifiers() { return product.getModifiers(); }
    public List<String> getComplements() { return product.getComplements(); }
    public List<MenuCategory.Perk> getPerks() { return product.getPerks(); }
    public boolean isAvailable() { return product.isAvailable(); }

    public boolean hasDetails() {
        return !getModifiers().isEmpty() || (getDescription() != null && !getDescription().isEmpty());
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this product's
     * selection; null for an unknown modifier id.
     */
    public List<String> getSelectedOptionIds(String modifierId) { return chosen.get(modifierId); }

    public double getPriceWithOptions() { return toBasketItem().getPrice(); }

    public BasketItem toBasketItem() {
        double price = product.getPrice();
        List<BasketItemModifier> modifiers = new ArrayList<>();
        // Options keep the menu's order, not the order they were chosen; e.g. base 3.50 with milk
        // 0.30 and syrup 0.50 chosen gives a price of 4.30.
        for (ProductModifier modifier : getModifiers()) {
            List<BasketItemModifierOption> options = new ArrayList<>();
            for (ProductModifier.ModifierOption o : modifier.getOptions()) {
                if (!chosen.get(modifier.getId()).contains(o.getId())) continue;
                options.add(new BasketItemModifierOption(o.getId(), o.getTitle(), o.getPrice()));
                price += o.getPrice();
            }
            modifiers.add(new BasketItemModifier(modifier.getId(), options));
        }
        return new BasketItem.Builder().withProductId(getId()).withCategoryId(categoryId).withTaxSchemeId(getTaxScheme())
                .withProductTitle(getTitle()).withCategoryTitle(categoryTitle).withPrice(price)
                .withModifiers(modifiers).withComplements(getComplements()).withPerks(getPerks()).build();
    }
}
