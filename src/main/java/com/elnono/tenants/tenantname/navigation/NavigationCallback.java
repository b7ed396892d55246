/*
 * Navigation operations that screens call to open location details, open root or pushed fragments,
 * and attach or detach the host's single pull-to-refresh listener.
 */
package com.elnono.tenants.tenantname.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dorvono.peppersdk.model.locations.Location;

public interface NavigationCallback {
    void loadLocationDetailsFragment(Location location);

    void addRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    void removeRefreshListener();

    void loadRootFragment(Fragment fragment);

    void pushFragment(Fragment fragment);
}
