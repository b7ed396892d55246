/*
 * Defines the view and presenter pair for product details. The view supplies the product being
 * edited, shows its price and can close. The presenter reacts to option changes and to the add
 * action.
 */
package com.elnono.tenants.tenantname.features.preorder.productdetails;

import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;

public interface ProductDetailsContract {

    interface View extends BaseView {
        CustomisableProduct getProduct();
        void updatePrice(double price);
        void close();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void handleOptionsChanged();
        public abstract void handleAddToBasketClicked();
    }
}
