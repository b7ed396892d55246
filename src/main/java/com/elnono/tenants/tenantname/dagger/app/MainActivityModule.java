/*
 * Bindings for MainActivity's subcomponent: its contract presenter, the activity itself as
 * AppCompatActivity, and FragmentNavigationManager as the NavigationCallback. These are visible to
 * the fragment subcomponents nested under it, so fragment-level code asking for AppCompatActivity
 * gets the running MainActivity.
 */
package com.elnono.tenants.tenantname.dagger.app;

import android.support.v7.app.AppCompatActivity;

import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.elnono.tenants.tenantname.features.main.MainContract;
import com.elnono.tenants.tenantname.features.main.MainPresenter;
import com.elnono.tenants.tenantname.navigation.FragmentNavigationManager;
import com.elnono.tenants.tenantname.navigation.NavigationCallback;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class MainActivityModule {
    @Binds
    abstract MainContract.Presenter presenter(MainPresenter presenter);

    @Binds
    abstract AppCompatActivity activity(MainActivity activity);

    @Binds
    abstract NavigationCallback navigationCallback(FragmentNavigationManager manager);
}
