/*
 * Base for the app's injected fragments: it ties a presenter to the fragment's view, keeps the
 * fragment on the shared event bus while started, and reports its title and navigation mode to the
 * host when resumed. Subclasses supply the layout, view, title, mode and UI setup through the
 * abstract hooks, which run at fixed points of the fragment lifecycle, and the host activity must
 * be a BaseActivity.
 */
package com.elnono.tenants.tenantname.commons;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.navigation.NavigationCallback;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.elnono.tenants.tenantname.utils.UIUtils;
import com.squareup.otto.Bus;

import butterknife.ButterKnife;
import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends DaggerFragment {
    @Inject protected P presenter;
    @Inject protected PepperStorageHelper storageHelper;
    @Inject protected Bus eventBus;
    protected NavigationCallback navigationCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts the host, so attaching to any activity that is not a BaseActivity throws
        // ClassCastException.
        navigationCallback = ((BaseActivity) getActivity()).getNavigationCallback();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound and the presenter gets its view before initUI runs, so initUI may use
        // both.
        ButterKnife.bind(this, view);
        presenter.setView(getPresenterView());
        initUI();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means bus events reach the fragment only
        // between start and stop.
        eventBus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only top-level fragments update the title and navigation mode, so a nested child cannot
        // override its parent's.
        if (getParentFragment() == null) {
            eventBus.post(new PepperEventBus.UpdateActionBarTitle(getFragmentTitle()));
            ((BaseActivity) getActivity()).getFragmentNavigationListener().onNavigationModeChanged(getNavigationMode());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    protected void showErrorDialog(String message) { UIUtils.showErrorDialog(message, getChildFragmentManager()); }

    protected abstract String getFragmentTitle();
    protected abstract NavigationMode getNavigationMode();
    protected abstract int getLayoutId();
    protected abstract V getPresenterView();
    public abstract String getCustomTag();
    protected abstract void initUI();
}
