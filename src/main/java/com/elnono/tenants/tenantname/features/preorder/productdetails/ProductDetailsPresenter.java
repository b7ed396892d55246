/*
 * Keeps the details screen's price in step with the chosen options. On confirm it adds the
 * configured product to the basket without loyalty and closes the screen. start only shows the
 * initial price.
 */
package com.elnono.tenants.tenantname.features.preorder.productdetails;

import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.managers.BasketManager;

import javax.inject.Inject;

@PerFragment
public class ProductDetailsPresenter extends ProductDetailsContract.Presenter {

    private final BasketManager basketManager;

    @Inject
    public ProductDetailsPresenter(BasketManager basketManager) {
        this.basketManager = basketManager;
    }

    @Override public void start() { handleOptionsChanged(); }

    @Override public void handleOptionsChanged() { view.updatePrice(view.getProduct().getPriceWithOptions()); }

    @Override
    public void handleAddToBasketClicked() {
        // The product is read from the view at click time, so it includes every option chosen so
        // far.
        basketManager.addBasketItem(view.getProduct(), false);
        view.close();
    }
}
