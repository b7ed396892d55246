/*
 * Defines the contract for the menu screen. The presenter loads products for the view's location
 * and reports the basket count. The view sends product taps back to the presenter, and the
 * presenter decides when to open product details.
 */
package com.elnono.tenants.tenantname.features.preorder.menu;

import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;

import java.util.List;

public interface MenuContract {

    interface View extends BaseView {
        /**
         * The presenter reads the location from the view rather than receiving it as an argument.
         */
        String getLocationId();
        void showProducts(List<CustomisableProduct> products);
        void showBasketCount(int count);
        void showMenuError(String message);
        void openProductDetails(CustomisableProduct product);
    }

    abstract class Presenter extends BasePresenter<View> {
        /**
         * Loads the products for the location given by the view's getLocationId.
         */
        public abstract void loadMenu();
        public abstract void handleProductClicked(CustomisableProduct product);
    }
}
