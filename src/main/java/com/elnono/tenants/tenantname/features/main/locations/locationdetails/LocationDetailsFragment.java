/*
 * Shows one location's title and address, and lets the user toggle it as a favourite or start an
 * order there. The Location travels in the fragment arguments: newInstance writes it, and
 * getLocation reads it back whenever it is needed. initUI works out the starting favourite state
 * from the stored favourites. After that, the local favourite flag is the only thing that decides
 * the button text and whether a click adds or removes. Changes to favourites go through the
 * injected main presenter, not through this fragment's own presenter.
 */
package com.elnono.tenants.tenantname.features.main.locations.locationdetails;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorvono.peppersdk.model.locations.Location;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.features.main.MainContract;
import com.elnono.tenants.tenantname.features.preorder.menu.MenuFragment;
import com.elnono.tenants.tenantname.navigation.NavigationMode;

import javax.inject.Inject;

public class LocationDetailsFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements BaseView {

    @Inject MainContract.Presenter mainPresenter;
    @BindView(R.id.locationTitle) protected TextView title;
    @BindView(R.id.locationAddress) protected TextView address;
    @BindView(R.id.favouriteButton) protected Button favouriteButton;
    /**
     * Starts false in initUI and is then flipped on every click. It is never re-read from storage
     * after initUI.
     */
    private boolean favourite;

    /**
     * Always create the fragment through this method. getLocation reads the same "location" key,
     * and without these arguments getArguments() returns null and every later call fails.
     */
    public static LocationDetailsFragment newInstance(Location location) {
        LocationDetailsFragment frag = new LocationDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("location", location);
        frag.setArguments(args);
        return frag;
    }

    private Location getLocation() {
        return (Location) getArguments().getSerializable("location");
    }

    @Override
    protected String getFragmentTitle() {
        return getLocation().getTitle();
    }

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.BACK;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_location_details;
    }

    @Override
    protected BaseView getPresenterView() {
        return this;
    }

    @Override
    public String getCustomTag() {
        return "fragLocationDetails";
    }

    /**
     * The fragment is a favourite if any stored favourite has an equal get_id. The |= keeps a
     * match once one is found, so duplicates do no harm, and an empty list leaves it false.
     */
    @Override
    protected void initUI() {
        title.setText(getLocation().getTitle());
        address.setText(getLocation().getAddress());
        favourite = false;
        for (Location l : storageHelper.getFavouriteLocations()) {
            favourite |= l.get_id().equals(getLocation().get_id());
        }
        showFavourite();
    }

    private void showFavourite() {
        favouriteButton.setText(favourite ? R.string.locations_removeFavourite : R.string.locations_addFavourite);
    }

    /**
     * The flag flips as soon as the presenter call is made, without waiting for any result. The
     * label therefore shows the intended state. For example, an existing favourite calls
     * removeFavouriteLocation, the flag becomes false, and the add label appears.
     */
    @OnClick(R.id.favouriteButton)
    void onFavouriteClicked() {
        if (favourite) {
            mainPresenter.removeFavouriteLocation(getLocation());
        } else {
            mainPresenter.addFavouriteLocation(getLocation());
        }
        favourite = !favourite;
        showFavourite();
    }

    /**
     * Passes the same Location on to the menu, which keys its own arguments the same way.
     */
    @OnClick(R.id.orderButton)
    void onOrderClicked() {
        navigationCallback.pushFragment(MenuFragment.newInstance(getLocation()));
    }
}
