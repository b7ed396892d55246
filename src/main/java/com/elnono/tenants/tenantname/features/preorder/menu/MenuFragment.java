/*
 * Lists the products on sale at a single location and opens product details or the basket for it.
 * The Location travels in the fragment arguments, the same way as in LocationDetailsFragment. Its
 * id serves both the presenter's menu request and the basket screen. initUI wires the basket
 * button and asks for the menu, and onStart calls presenter.start each time the fragment starts.
 * Product taps go through the presenter, which calls openProductDetails when it decides to.
 */
package com.elnono.tenants.tenantname.features.preorder.menu;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peppersdk.model.locations.Location;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;
import com.elnono.tenants.tenantname.features.preorder.basket.BasketFragment;
import com.elnono.tenants.tenantname.features.preorder.productdetails.ProductDetailsFragment;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;

import java.util.List;

public class MenuFragment extends BaseFragment<MenuContract.View, MenuContract.Presenter> implements MenuContract.View {

    @BindView(R.id.menuProducts) protected LinearLayout products;
    @BindView(R.id.menuBasket) protected Button basket;

    /**
     * Always create the fragment through this method. getLocation and getLocationId both depend on
     * the "location" argument written here.
     */
    public static MenuFragment newInstance(Location location) {
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putSerializable("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    private Location getLocation() {
        return (Location) getArguments().getSerializable("location");
    }

    @Override protected String getFragmentTitle() { return getLocation().getTitle(); }

    @Override protected NavigationMode getNavigationMode() { return NavigationMode.BACK; }

    @Override protected int getLayoutId() { return R.layout.fragment_menu; }

    @Override protected MenuContract.View getPresenterView() { return this; }

    @Override public String getCustomTag() { return "fragMenu"; }

    @Override
    protected void initUI() {
        // The basket only receives the location id, not the whole Location.
        basket.setOnClickListener(v -> navigationCallback.pushFragment(BasketFragment.newInstance(getLocationId())));
        // The menu is requested once the views exist, so showProducts has a layout to fill.
        presenter.loadMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override public String getLocationId() { return getLocation().get_id(); }

    @Override
    public void showProducts(List<CustomisableProduct> list) {
        // Clears the old rows first, so loading again replaces the list instead of adding to it.
        products.removeAllViews();
        for (CustomisableProduct product : list) {
            // Unavailable products are left out altogether rather than shown as disabled.
            if (!product.isAvailable()) continue;
            TextView row = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, products, false);
            // The price shown includes the product's options, formatted in local currency.
            row.setText(product.getTitle() + "  " + CurrencyUtils.getFormattedCurrencyValue(getResources(), product.getPriceWithOptions()));
            // The tap goes to the presenter, not straight to navigation. openProductDetails runs
            // only if the presenter calls it.
            row.setOnClickListener(v -> presenter.handleProductClicked(product));
            products.addView(row);
        }
    }

    @Override public void showBasketCount(int count) { basket.setText(getString(R.string.order_basketCount, count)); }

    @Override public void showMenuError(String message) { showErrorDialog(message); }

    @Override public void openProductDetails(CustomisableProduct product) { navigationCallback.pushFragment(ProductDetailsFragment.newInstance(product)); }
}
