/*
 * Fetches locations around the session's last known position in pages of ten. It accumulates them
 * in fetchedLocations and pushes the whole list to the view after each page. refreshLocations
 * resets paging and calls loadMore, which does nothing while a fetch is pending or once a short
 * page has marked the data exhausted. Each fetch gets a sequence number, and answers from older
 * fetches are ignored, so a refresh wins over late replies. The first page is also stored and used
 * to update the stored favourites.
 */
package com.elnono.tenants.tenantname.features.main.locations.locationslist;

import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.source.CurrentSession;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.managers.UILoadingManager;
import com.dorvono.peppersdk.model.locations.Location;
import com.dorvono.peppersdk.model.locations.LocationsResponse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@PerFragment
public class LocationsPresenter extends LocationsContract.Presenter {

    /**
     * A page shorter than this ends paging. For example, 7 results mark the data exhausted, while
     * a full last page of 10 needs one more fetch that returns 0.
     */
    private static final int PER_PAGE = 10;
    private static final int START_PAGE = 0;

    private final PepperSdkHelper sdkHelper;
    private final PepperStorageHelper storageHelper;
    private final CurrentSession currentSession;
    private final UILoadingManager loadingManager;

    private final List<Location> fetchedLocations = new ArrayList<>();
    private int page;
    private boolean isLoading;
    private boolean isDataExhausted;
    /**
     * Incremented on every fetch. A listener acts only if its captured number still equals this
     * value.
     */
    private int request;

    @Inject
    public LocationsPresenter(PepperStorageHelper storageHelper,
            PepperSdkHelper sdkHelper, CurrentSession currentSession,
            UILoadingManager loadingManager) {
        this.sdkHelper = sdkHelper;
        this.storageHelper = storageHelper;
        this.currentSession = currentSession;
        this.loadingManager = loadingManager;
    }

    @Override
    public void start() {
        refreshLocations();
    }

    @Override
    public void refreshLocations() {
        // Resets paging. A fetch already in flight is superseded: its answer is dropped.
        page = START_PAGE;
        isDataExhausted = false;
        // Clearing isLoading lets the loadMore below start a new fetch even while the old one is
        // still pending.
        isLoading = false;
        fetchedLocations.clear();

        loadMore();
    }

    @Override
    public void handleLocationSelected(Location selectedLocation) {
        view.openLocationDetailsScreen(selectedLocation);
    }

    @Override
    void loadMore() {
        if (isLoading || isDataExhausted) {
            return;
        }

        setIsLoading(true);
        final int thisRequest = ++request;

        PepperSdkHelper.OnResponseListener<LocationsResponse> locationsEndpointListener =
                new PepperSdkHelper.OnResponseListener<LocationsResponse>() {
                    @Override
                    public void onSuccess(LocationsResponse response) {
                        if (thisRequest != request) {
                            return;
                        }
                        // A null response counts as an empty page, which marks the data exhausted.
                        // On the first page, null is then what gets stored.
                        List<Location> locations = (response != null)
                                ? response.getLocations()
                                : new ArrayList<Location>();

                        if (locations.size() < PER_PAGE) {
                            isDataExhausted = true;
                        }

                        // Only the first page is stored and used to update favourites.
                        if (page == START_PAGE) {
                            storageHelper.storeLastLocationsResponse(response);
                            storageHelper.updateFavouriteLocations(locations);
                        }

                        // isLoading stays true until after the view update, so a loadMore
                        // triggered during that update is ignored.
                        page++;
                        onNewLocationsFetched(locations);
                        setIsLoading(false);
                    }

                    @Override
                    public void onError(String error) {
                        if (thisRequest != request) {
                            return;
                        }
                        setIsLoading(false);
                        // The view can be null once detached, which the error path checks for.
                        if (view != null) {
                            view.showLoadLocationsError(error);
                        }
                    }
                };

        sdkHelper.getLocationsPaginated(currentSession.getLastLocation(), page, PER_PAGE,
                locationsEndpointListener, null);
    }

    private void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        if (view != null) {
            view.setLoading(isLoading);
        }
    }

    private void onNewLocationsFetched(List<Location> locations) {
        fetchedLocations.addAll(locations);

        if (view != null) {
            view.updateLocationsList(fetchedLocations);
        }
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public boolean isDataExhausted() {
        return isDataExhausted;
    }
}
