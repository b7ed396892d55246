/*
 * Declares the contract between the locations list screen and its presenter. The view side shows
 * loading, replaces or extends the list, reports errors and navigates. The presenter side
 * refreshes, pages, handles selection and exposes its loading and exhaustion flags.
 */
package com.elnono.tenants.tenantname.features.main.locations.locationslist;

import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.dorvono.peppersdk.model.locations.Location;

import java.util.List;

public interface LocationsContract {
    interface View extends BaseView {
        void setLoading(boolean isLoading);

        void updateLocationsList(List<Location> locations);

        void addMoreLocations(List<Location> locations);

        void showLoadLocationsError(String errorMsg);

        void openLocationDetailsScreen(Location location);

        void navigateBack();
    }

    /**
     * An abstract class rather than an interface, so that it can extend BasePresenter bound to
     * this View type.
     */
    abstract class Presenter extends BasePresenter<View> {
        abstract void refreshLocations();

        abstract void handleLocationSelected(Location selectedLocation);

        abstract void loadMore();

        public abstract boolean isDataExhausted();

        public abstract boolean isLoading();

    }
}
