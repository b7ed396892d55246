/*
 * Drives the menu screen. start binds the basket to the view's location and shows the item count,
 * and loadMenu fetches that location's menu, then gives the helper's product list to the view or
 * shows the error. A product click either opens a details screen or adds the product straight to
 * the basket.
 */
package com.elnono.tenants.tenantname.features.preorder.menu;

import com.dorvono.peppersdk.model.menu.Menu;
import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;
import com.elnono.tenants.tenantname.data.source.MenuHelper;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.managers.BasketManager;
import com.elnono.tenants.tenantname.managers.UILoadingManager;

import javax.inject.Inject;

@PerFragment
public class MenuPresenter extends MenuContract.Presenter {

    private final MenuHelper menuHelper;
    private final BasketManager basketManager;
    private final UILoadingManager loadingManager;

    @Inject
    public MenuPresenter(MenuHelper menuHelper, BasketManager basketManager, UILoadingManager loadingManager) {
        this.menuHelper = menuHelper;
        this.basketManager = basketManager;
        this.loadingManager = loadingManager;
    }

    @Override
    public void start() {
        // This must run before any add, because setLocationId empties the basket whenever the
        // location differs from the one last set.
        basketManager.setLocationId(view.getLocationId());
        view.showBasketCount(basketManager.getItemsCount());
    }

    @Override
    public void loadMenu() {
        // The loading dialog is created here and handed to the helper. On success the products are
        // read from menuHelper, not from the Menu argument.
        menuHelper.loadMenu(view.getLocationId(), new PepperSdkHelper.OnResponseListener<Menu>() {
            @Override
            public void onSuccess(Menu menu) {
                view.showProducts(menuHelper.getProducts());
            }

            @Override
            public void onError(String message) {
                view.showMenuError(message);
            }
        }, loadingManager.showLoading("Loading menu..."));
    }

    @Override
    public void handleProductClicked(CustomisableProduct product) {
        if (product.hasDetails()) {
            // A new CustomisableProduct built from the clicked one is passed, not the instance
            // held in the product list.
            view.openProductDetails(new CustomisableProduct(product));
        } else {
            // Products without details go in uncustomised and without loyalty, and then the badge
            // count is refreshed.
            basketManager.addBasketItem(product, false);
            view.showBasketCount(basketManager.getItemsCount());
        }
    }
}
