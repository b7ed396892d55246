/*
 * Holds one product line of an order basket: product and category ids and titles, tax scheme, a
 * two-decimal price, chosen modifiers, complements and perks. Items come either from the Builder,
 * whose build() hands itself to a private constructor that drops modifiers with no options, or
 * from the copy constructor, which reuses another item's fields with a new price and loyalty flag.
 * Equality and hashing look only at id, category and the modifier set, so price, titles and
 * loyalty never affect them.
 */
package com.dorvono.peppersdk.model.order;

import com.dorvono.peppersdk.model.menu.MenuCategory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BasketItem implements Serializable {
    private String categoryTitle;
    private String title;
    private String id;
    private String category;
    private String taxScheme;
    private BigDecimal price;
    private List<BasketItemModifier> modifiers;
    private List<String> complements;
    private List<MenuCategory.Perk> perks;
    private boolean useLoyalty;

    /**
     * The complements, perks and modifiers lists are the source item's own list objects, so a
     * change through either item shows in both. The price is rounded half-up to two places, e.g.
     * 2.345 becomes 2.35.
     */
    public BasketItem(BasketItem basketItem, double price, boolean useLoyalty) {
        this.categoryTitle = basketItem.categoryTitle;
        this.title = basketItem.title;
        this.id = basketItem.id;
        this.category = basketItem.category;
        this.taxScheme = basketItem.taxScheme;
        this.price = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP);
        this.complements = basketItem.complements;
        this.perks = basketItem.perks;
        this.modifiers = basketItem.modifiers;
        this.useLoyalty = useLoyalty;
    }

    private BasketItem(Builder builder) {
        this.categoryTitle = builder.categoryTitle;
        this.title = builder.productTitle;
        this.id = builder.productId;
        this.category = builder.categoryId;
        this.taxScheme = builder.taxSchemeId;
        this.price = builder.price;
        this.complements = builder.complements;
        this.perks = builder.perks;
        this.useLoyalty = false;
        // A fresh list is filled from the builder's, so later changes to the list passed to
        // withModifiers do not reach this item.
        this.modifiers = new ArrayList<>();

        // Only modifiers with at least one option are kept; a modifier whose options list is empty
        // is silently dropped.
        for (BasketItemModifier basketItemModifier : builder.modifiers) {
            if (!basketItemModifier.getOptions().isEmpty())
                this.modifiers.add(basketItemModifier);
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getCategory() {
        return category;
    }

    public String getTaxScheme() {
        return taxScheme;
    }

    public String getCategoryTitle() {
        return categoryTitle == null ? "" : categoryTitle;
    }

    public Double getPrice() {
        // The price is null only when the Builder's withPrice was never called, and reads as 0.0
        // then.
        return price != null ? price.doubleValue() : 0.0;
    }

    public List<BasketItemModifier> getModifiers() {
        // When modifiers is null a new empty list is returned, so anything added to it is not
        // kept.
        return modifiers == null ? new ArrayList<>() : modifiers;
    }

    public List<String> getComplements() {
        return complements;
    }

    public List<MenuCategory.Perk> getPerks() {
        return perks;
    }

    public static class Builder {
        private String productId;
        private String categoryId;
        private String taxSchemeId;
        private String productTitle;
        private String categoryTitle;
        private BigDecimal price;
        /**
         * Starts empty so build() works without withModifiers.
         */
        private List<BasketItemModifier> modifiers = new ArrayList<>();
        private List<String> complements;
        private List<MenuCategory.Perk> perks;

        public Builder withProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder withCategoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder withTaxSchemeId(String taxSchemeId) {
            this.taxSchemeId = taxSchemeId;
            return this;
        }

        public Builder withProductTitle(String productTitle) {
            this.productTitle = productTitle;
            return this;
        }

        public Builder withCategoryTitle(String categoryTitle) {
            this.categoryTitle = categoryTitle;
            return this;
        }

        public Builder withPrice(double price) {
            // Same half-up, two-place rounding as the copy constructor; BigDecimal.valueOf goes
            // through the double's shortest decimal text.
            this.price = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP);
            return this;
        }

        public Builder withModifiers(List<BasketItemModifier> modifiers) {
            this.modifiers = modifiers;
            return this;
        }

        public Builder withComplements(List<String> complements) {
            this.complements = complements;
            return this;
        }

        public Builder withPerks(List<MenuCategory.Perk> perks) {
            this.perks = perks;
            return this;
        }

        public BasketItem build() {
            return new BasketItem(this);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BasketItem) {
            BasketItem basketItem = (BasketItem) obj;

            // Modifiers are checked for containment both ways, so order and repeats do not matter:
            // [A, A, B] equals [B, A], matching the set used in hashCode.
            return
                    basketItem.getId().equals(this.id) &&
                            basketItem.getCategory().equals(this.category) &&
                            basketItem.getModifiers().containsAll(this.getModifiers()) &&
                            this.getModifiers().containsAll(basketItem.getModifiers());
        } else {
            // Reached only for objects that are not a BasketItem, where Object's identity check
            // returns false.
            return super.equals(obj);
        }
    }

    /**
     * Category and id, plus the modifiers as a set, as equals compares them; a null category or id
     * adds the text "null".
     */
    @Override
    public int hashCode() {
        return (category + id).hashCode() + new HashSet<>(this.getModifiers()).hashCode();
    }

    public String getExtrasAsString()
    {
        StringBuilder modifierString = new StringBuilder();
        String sep = "";
        // Option titles of every kept modifier are joined with ", " and no leading separator, e.g.
        // "Large, Oat"; with no options the result is the empty string.
        for (BasketItemModifier mod : this.modifiers) {
            for (BasketItemModifierOption opt : mod.getOptions()) {
                modifierString.append(sep).append(opt.getTitle());
                sep = ", ";
            }

        }
        return modifierString.toString();
    }
}
