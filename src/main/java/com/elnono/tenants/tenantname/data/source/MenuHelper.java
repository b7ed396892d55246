/*
 * Caches the last menu fetched for a location and answers product, category and tax-scheme lookups
 * against it. loadMenu must succeed before any lookup, since the others read the cached menu
 * directly; each call builds fresh CustomisableProduct objects, so their selections start at
 * defaults and are never shared between calls.
 */
package com.elnono.tenants.tenantname.data.source;

import android.app.ProgressDialog;

import com.dorvono.peppersdk.model.menu.Menu;
import com.dorvono.peppersdk.model.menu.MenuCategory;
import com.dorvono.peppersdk.model.menu.MenuTaxScheme;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MenuHelper {

    private final PepperSdkHelper sdkHelper;
    private Menu menu;

    @Inject
    public MenuHelper(PepperSdkHelper sdkHelper) {
        this.sdkHelper = sdkHelper;
    }

    public void loadMenu(String locationId, PepperSdkHelper.OnResponseListener<Menu> listener, ProgressDialog dialog) {
        sdkHelper.getMenu(locationId, new PepperSdkHelper.OnResponseListener<Menu>() {
            @Override
            public void onSuccess(Menu result) {
                // The cache is replaced before the caller hears of success, so lookups made inside
                // the listener see the new menu; on error the previous menu stays.
                menu = result;
                listener.onSuccess(result);
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        }, dialog);
    }

    /**
     * Concatenates every category's products in menu order, looking each category up again by id.
     */
    public List<CustomisableProduct> getProducts() {
        List<CustomisableProduct> products = new ArrayList<>();
        for (MenuCategory category : menu.getCategories()) {
            products.addAll(getCategoryAsCustomisableProducts(category.getId()));
        }
        return products;
    }

    private MenuCategory getCategory(String categoryId) {
        for (MenuCategory category : menu.getCategories()) {
            if (category.getId().equals(categoryId)) return category;
        }
        return null;
    }

    /**
     * Expects categoryId to name a category of the cached menu.
     */
    public List<CustomisableProduct> getCategoryAsCustomisableProducts(String categoryId) {
        List<CustomisableProduct> products = new ArrayList<>();
        MenuCategory category = getCategory(categoryId);
        for (MenuCategory.Product product : category.getProducts()) {
            products.add(new CustomisableProduct(category, product));
        }
        return products;
    }

    /**
     * Takes a reference of the form categoryId.productId, split at the first dot only, so product
     * ids may themselves contain dots; returns null when the category holds no product with that
     * id.
     */
    public CustomisableProduct getCustomisableProductFromIdReference(String reference) {
        String[] ids = reference.split("\\.", 2);
        for (CustomisableProduct product : getCategoryAsCustomisableProducts(ids[0])) {
            if (product.getId().equals(ids[1])) return product;
        }
        return null;
    }

    public String getTaxSchemeForCategory(String categoryId) {
        MenuCategory category = getCategory(categoryId);
        return category == null ? null : category.getTaxScheme();
    }

    public MenuTaxScheme getTaxScheme(String id) {
        for (MenuTaxScheme scheme : menu.getTaxSchemes()) {
            if (scheme.getId().equals(id)) return scheme;
        }
        return null;
    }

    public BigDecimal getRateFromTaxScheme(MenuTaxScheme taxScheme) {
        return BigDecimal.valueOf(taxScheme.getRate());
    }
}
