/*
 * Builds the navigation drawer entries from three parallel string-array resources, pairing entries
 * by index and giving each the same click callback.
 */
package com.elnono.tenants.tenantname.data.source;

import android.content.res.Resources;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.features.main.NavigationDrawerAdapter.MenuItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MenuItemsProvider {
    private final Resources resources;

    @Inject
    public MenuItemsProvider(Resources resources) {
        this.resources = resources;
    }

    public List<MenuItem> getMenuItems(MenuItemClickedCallback callback) {
        String[] types = resources.getStringArray(R.array.menu_types);
        String[] titles = resources.getStringArray(R.array.menu_titles);
        String[] urls = resources.getStringArray(R.array.menu_urls);
        List<MenuItem> items = new ArrayList<>();
        // The types array sets the count, so titles and urls need at least as many entries; e.g.
        // three types need three titles and three urls.
        for (int i = 0; i < types.length; i++) {
            items.add(new MenuItem(types[i], titles[i], urls[i], callback));
        }
        return items;
    }

    public interface MenuItemClickedCallback {
        void onMenuItemClicked(MenuItem item);
    }
}
