/*
 * Binds a list of locations to RecyclerView rows and reports taps through
 * OnLocationSelectedListener. updateLocations replaces the whole list. It picks the narrower
 * insert notification only when the new list just extends the old one. setFavourites holds the ids
 * that decide whether each row's favourite marker is shown, and it redraws only when those ids
 * change.
 */
package com.elnono.tenants.tenantname.features.main.locations.locationslist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvono.peppersdk.model.locations.Location;
import com.elnono.tenants.tenantname.R;

import java.util.ArrayList;
import java.util.List;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.Holder> {

    public interface OnLocationSelectedListener {
        void onLocationSelected(Location location);
    }

    private final OnLocationSelectedListener listener;
    private final List<Location> locations = new ArrayList<>();
    /**
     * Ids compared with Location.get_id() in onBindViewHolder. The list is replaced as a whole,
     * never edited in place.
     */
    private List<String> favourites = new ArrayList<>();

    public LocationsAdapter(OnLocationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Checks whether fresh only adds items at the end, before the old contents are cleared. For
     * example, 3 current items and a 5-item fresh list whose first 3 equal them give
     * notifyItemRangeInserted(3, 2). A shorter, equal-length or reordered list redraws everything.
     */
    public void updateLocations(List<Location> fresh) {
        int old = locations.size();
        boolean appended = fresh.size() > old && fresh.subList(0, old).equals(locations);
        locations.clear();
        locations.addAll(fresh);
        if (appended) {
            notifyItemRangeInserted(old, fresh.size() - old);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Skips the redraw when the list is equal to the current one, so repeating the same favourites
     * costs nothing.
     */
    public void setFavourites(List<String> ids) {
        if (!ids.equals(favourites)) {
            favourites = ids;
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_location, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Location location = locations.get(position);
        holder.title.setText(location.getTitle());
        holder.address.setText(location.getAddress());
        holder.favourite.setVisibility(favourites.contains(location.get_id()) ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled holder always reports the
        // location it shows now, not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onLocationSelected(location));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView address;
        final View favourite;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.locationTitle);
            address = view.findViewById(R.id.locationAddress);
            favourite = view.findViewById(R.id.locationFavourite);
        }
    }
}
