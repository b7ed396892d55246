/*
 * Shows the fetched locations both as a list and as map markers, acting as the view that the
 * presenter drives. initUI adds a fresh map, wires the adapter and a paging scroll listener, shows
 * any list restored from saved state, then starts the presenter. Each update copies the data into
 * the fragment's own list, feeds the adapter and, once the map is ready, rebuilds every marker.
 * markerMap lets an info-window tap be traced back to its location. Geo-location events from the
 * event bus trigger a refresh, and hiding the progress bar is deferred through a Handler.
 */
package com.elnono.tenants.tenantname.features.main.locations.locationslist;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.squareup.otto.Subscribe;
import com.dorvono.peppersdk.model.locations.Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationsFragment
        extends BaseFragment<LocationsContract.View, LocationsContract.Presenter>
        implements GoogleMap.OnInfoWindowClickListener,
        LocationsContract.View, LocationsAdapter.OnLocationSelectedListener {

    @BindView(R.id.locationsList) protected RecyclerView locationsList;
    private LocationsAdapter locationsAdapter;
    private SupportMapFragment mapFragment;
    /**
     * Filled only by addLocationsToMap, which clears it together with the map, so every marker on
     * the map has an entry here for onInfoWindowClick.
     */
    private Map<Marker, Location> markerMap = new HashMap<>();

    /**
     * The fragment's own copy of the data, shared with the adapter and saved state. Its contents
     * are replaced or appended to, but the reference never changes.
     */
    private final List<Location> locations = new ArrayList<>();

    @BindView(R.id.progressBar) protected ProgressBar progressBar;

    /**
     * Runs the deferred hide posted by setLoading. loadingRunnable holds the pending hide, so a
     * later call can cancel it.
     */
    private Handler handler = new Handler();
    private Runnable loadingRunnable;

    public static LocationsFragment newInstance() {
        return new LocationsFragment();
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.copy_locationHomeButtonCopy).toUpperCase();
    }

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.MENU;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because the field is an ArrayList. Saving also needs each Location to be
        // serializable.
        outState.putSerializable("locations", (Serializable) locations);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // The field outlives the view, so it is cleared first to keep a recreated view from adding
        // saved items on top of old ones.
        locations.clear();
        markerMap.clear();

        if (savedInstanceState != null
                && savedInstanceState.containsKey("locations")) {

            //noinspection unchecked
            locations.addAll((List<Location>) savedInstanceState.getSerializable(
                    "locations"));
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initUI() {
        // A new map fragment replaces whatever was in the container each time initUI runs.
        mapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.mapFragmentContainer, mapFragment).commit();

        final LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        locationsAdapter = new LocationsAdapter(this);

        // Favourites are matched by location id against the locations held in storage.
        locationsAdapter.setFavourites(getFavouriteLocationsIds());
        locationsList.setHasFixedSize(true);
        locationsList.setLayoutManager(llm);
        locationsList.setAdapter(locationsAdapter);
        // The listener calls presenter.loadMore directly. The presenter ignores the call while a
        // fetch is pending or after the data is exhausted.
        locationsList.addOnScrollListener(new PaginatedRecyclerViewOnScrollListener(presenter));
        // When the adapter reports inserted items, the list smoothly scrolls to the first one. For
        // example, a page inserted at position 10 brings item 10 into view.
        locationsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                llm.smoothScrollToPosition(locationsList, null, positionStart);
            }
        });
        // Restored items are shown at once. Passing the field itself makes updateLocationsList
        // skip its copy step.
        if (locations.size() > 0) {
            updateLocationsList(locations);
        }

        // start() fetches from the first page again, so restored items are replaced when that page
        // arrives.
        presenter.start();
    }

    private List<String> getFavouriteLocationsIds() {
        List<String> ids = new ArrayList<>();
        for (Location location : storageHelper.getFavouriteLocations()) {
            ids.add(location.get_id());
        }

        return ids;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getResources().getBoolean(R.bool.locations_show_brand_logo_on_locations_page)) {
            eventBus.post(new PepperEventBus.UpdateActionBarTitle(""));
            eventBus.post(new PepperEventBus.UpdateActionBarBackground(
                    R.drawable.action_bar));
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        presenter.handleLocationSelected(markerMap.get(marker));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_locations;
    }

    @Override
    protected LocationsContract.View getPresenterView() {
        return this;
    }

    /**
     * An Otto subscriber. A new current geo-location restarts paging, because pages are fetched
     * around the session's last location.
     */
    @Subscribe
    public void updateLocationsList(PepperEventBus.CurrentGeoLocationUpdated event) {
        presenter.refreshLocations();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Each call cancels any pending hide, so an earlier hide does not leave the bar hidden.
        // Hiding waits the medium animation time, read from resources, which need the fragment
        // attached.
        if (!isAdded()) {
            return;
        }
        handler.removeCallbacks(loadingRunnable);
        if (isLoading) {
            progressBar.setVisibility(android.view.View.VISIBLE);
        } else {
            loadingRunnable = new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(android.view.View.GONE);
                }
            };
            handler.postDelayed(loadingRunnable,
                    getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
    }

    @Override
    public void updateLocationsList(List<Location> freshLocations) {
        // Presenter callbacks can arrive after the fragment is detached, when the adapter and map
        // must not be touched.
        if (!isAdded()) {
            return;
        }

        // The presenter passes its own accumulated list, so it is copied here. When the argument
        // is this same list, clearing it would empty the source before the copy, so that step is
        // skipped.
        if (locations != freshLocations) {
            locations.clear();
            locations.addAll(freshLocations);
        }

        locationsAdapter.updateLocations(locations);
        locationsAdapter.setFavourites(getFavouriteLocationsIds());

        // The map may not be ready yet. The callback reads the locations list when it runs, not
        // when it was requested.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The my-location layer is turned on only if fine location permission has been
                // granted.
                if (ActivityCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }

                addLocationsToMap(googleMap);
                // Centre the camera on the first location, if there is one
                if (!locations.isEmpty()) {
                    // getGeo holds longitude at index 0 and latitude at index 1, as also read in
                    // addLocationsToMap. The camera zooms to level 11 on the first location.
                    googleMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(locations.get(0).getGeo().get(1),
                                            locations.get(0).getGeo().get(0)), 11));
                }
                googleMap.setOnInfoWindowClickListener(LocationsFragment.this);
            }
        });
    }

    private void addLocationsToMap(GoogleMap googleMap) {
        // Every marker is rebuilt on each call. Clearing markerMap along with the map keeps
        // entries for removed markers from lingering.
        googleMap.clear();
        markerMap.clear();
        for (Location location : locations) {
            double latitude = location.getGeo().get(1);
            double longitude = location.getGeo().get(0);

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(latitude, longitude));

            // Looks up an optional map_pin mipmap by name. When the app lacks it, the result is 0
            // and the default marker icon is kept.
            int pinDrawableId = getResources().getIdentifier("map_pin", "mipmap",
                    getContext().getPackageName());

            if (pinDrawableId != 0) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(pinDrawableId));
            }

            markerOptions.title(location.getTitle());

            Marker marker = googleMap.addMarker(markerOptions);
            markerMap.put(marker, location);
        }
    }

    @Override
    public void showLoadLocationsError(String errorMsg) {
        showErrorDialog(errorMsg);
    }

    @Override
    public void openLocationDetailsScreen(Location location) {
        navigationCallback.loadLocationDetailsFragment(location);
    }

    @Override
    public void navigateBack() {
        getActivity().onBackPressed();
    }

    @Override
    public void addMoreLocations(List<Location> locations) {
        // The new page is appended and then all markers are redrawn, not just the new ones.
        this.locations.addAll(locations);
        locationsAdapter.updateLocations(this.locations);

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                addLocationsToMap(googleMap);
            }
        });
    }

    @Override
    public void onLocationSelected(Location location) {
        presenter.handleLocationSelected(location);
    }

    @Override
    public String getCustomTag() {
        return "fragLocations";
    }
}
