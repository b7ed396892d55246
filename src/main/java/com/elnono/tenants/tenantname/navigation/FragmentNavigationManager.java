/*
 * Swaps fragments in the host activity's container and wires the activity's pull-to-refresh to
 * whichever screen is active. Root screens clear the whole back stack before replacing the
 * container, while pushed screens are added on top so back returns to the previous one. Both paths
 * share one replace step that tags each fragment with its own custom tag.
 */
package com.elnono.tenants.tenantname.navigation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;

import com.elnono.tenants.tenantname.commons.BaseActivity;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.dagger.scopes.PerActivity;
import com.elnono.tenants.tenantname.features.main.locations.locationdetails.LocationDetailsFragment;
import com.dorvono.peppersdk.model.locations.Location;

import javax.inject.Inject;

@PerActivity
public class FragmentNavigationManager implements NavigationCallback {

    /**
     * Callback through which a listener learns whether the bar should show the menu or the back
     * mode.
     */
    public interface NavigationListener {
        void onNavigationModeChanged(NavigationMode mode);
    }

    private final BaseActivity activity;

    @Inject
    public FragmentNavigationManager(AppCompatActivity activity) { this.activity = (BaseActivity) activity; }

    @Override
    public void loadLocationDetailsFragment(Location location) { pushFragment(LocationDetailsFragment.newInstance(location)); }

    @Override
    public void addRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) { activity.setOnRefreshListener(listener); }

    @Override
    public void removeRefreshListener() { activity.setOnRefreshListener(null); }

    @Override
    public void loadRootFragment(Fragment fragment) {
        // Popping with a null name and the inclusive flag removes every back-stack entry. Doing it
        // immediately makes the pops finish before the replace, so the new fragment becomes the
        // only screen.
        activity.getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replace(fragment).commit();
    }

    @Override
    public void pushFragment(Fragment fragment) { replace(fragment).addToBackStack(null).commit(); }

    /**
     * Every fragment passed in must be a BaseFragment, because its custom tag becomes the
     * transaction tag. Any other fragment type fails the cast.
     */
    private FragmentTransaction replace(Fragment fragment) {
        return activity.getSupportFragmentManager().beginTransaction()
                .replace(activity.getFragmentContainer(), fragment, ((BaseFragment) fragment).getCustomTag());
    }
}
