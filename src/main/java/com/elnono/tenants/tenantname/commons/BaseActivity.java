/*
 * Serves as the common base for screens that pair an activity with an injected presenter of
 * matching view type. DaggerAppCompatActivity injects the fields during super.onCreate. After
 * that, the build number is checked, the subclass supplies the presenter's view, and the subclass
 * builds its UI. While the activity is started, it and the logout manager listen on the event bus.
 * On resume, a stored flag can request one more version check.
 */
package com.elnono.tenants.tenantname.commons;

import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.test.espresso.IdlingResource;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.elnono.tenants.tenantname.TenantApplication;
import com.elnono.tenants.tenantname.data.idlingresource.EspressoIdlingResource;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.data.versioning.VersioningProvider;
import com.elnono.tenants.tenantname.managers.LogoutManager;
import com.elnono.tenants.tenantname.navigation.FragmentNavigationManager;
import com.elnono.tenants.tenantname.navigation.NavigationCallback;
import com.elnono.tenants.tenantname.utils.UIUtils;
import com.squareup.otto.Bus;

import dagger.android.support.DaggerAppCompatActivity;

import javax.inject.Inject;

public abstract class BaseActivity<V extends BaseView, T extends BasePresenter<V>> extends DaggerAppCompatActivity implements FragmentNavigationManager.NavigationListener {

    @Inject
    protected T presenter;

    @Inject
    protected PepperStorageHelper storageHelper;

    @Inject
    protected Bus eventBus;

    @Inject
    protected VersioningProvider versioningProvider;

    @Inject
    protected LogoutManager logoutManager;

    @Inject
    protected FragmentNavigationManager fragmentNavigationManager;

    @Inject
    protected NavigationCallback navigationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are injected inside super.onCreate, so versioningProvider and presenter are only
        // usable after this call.
        super.onCreate(savedInstanceState);

        versioningProvider.checkCurrentVersion(getTenantApplication().getBuildNumber());

        // The view is attached before initUI, so UI setup can already call into the presenter.
        presenter.setView(getPresenterView());
        initUI();
    }

    protected abstract V getPresenterView();

    protected abstract void initUI();

    public abstract void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener);

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so events reach this activity
        // and logoutManager only while the activity is started.
        eventBus.register(this);
        eventBus.register(logoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so one request causes exactly one recheck, not one
        // per later resume.
        if (storageHelper.getCheckVersionOnResume()) {
            storageHelper.removeCheckVersionOnResume();
            versioningProvider.checkCurrentVersion(getTenantApplication().getBuildNumber());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        eventBus.unregister(this);
        eventBus.unregister(logoutManager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up button acts like back, and super's result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void showErrorDialog(String message) {
        UIUtils.showErrorDialog(message, getSupportFragmentManager());
    }

    public void showCustomDialog(BaseDialog dialog) {
        UIUtils.showCustomDialog(dialog, getSupportFragmentManager());
    }

    protected TenantApplication getTenantApplication() {
        // Assumes the application class is TenantApplication; any other Application subclass would
        // throw ClassCastException.
        return (TenantApplication) getApplication();
    }

    public abstract int getFragmentContainer();

    public FragmentNavigationManager.NavigationListener getFragmentNavigationListener() {
        return this;
    }

    public NavigationCallback getNavigationCallback() {
        return navigationCallback;
    }

    public String getAppVersion() {
        return getTenantApplication().getAppVersion();
    }

    @VisibleForTesting
    public IdlingResource getCountingIdlingResource() {
        return EspressoIdlingResource.getIdlingResource();
    }

    public void hideToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
