/*
 * Feeds the navigation drawer list. Each MenuItem is shown in the platform's single-line list row,
 * whose text is the item's toString and so its title. A tap is forwarded with click to the
 * callback the item was built with.
 */
package com.elnono.tenants.tenantname.features.main;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elnono.tenants.tenantname.data.source.MenuItemsProvider;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerAdapter.MenuItem> {

    public NavigationDrawerAdapter(Context context, List<MenuItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }

    public static class MenuItem {
        private final String type;
        private final String title;
        private final String url;
        private final MenuItemsProvider.MenuItemClickedCallback callback;

        public MenuItem(String type, String title, String url, MenuItemsProvider.MenuItemClickedCallback callback) {
            this.type = type;
            this.title = title;
            this.url = url;
            this.callback = callback;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Passes the item itself, so one callback can serve every entry and branch on its type or
         * url. A null callback makes this throw NullPointerException.
         */
        public void click() {
            callback.onMenuItemClicked(this);
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
