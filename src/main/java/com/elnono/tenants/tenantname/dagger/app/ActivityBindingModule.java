/*
 * Generates Dagger Android subcomponents that inject MainActivity, the boot receiver and the
 * geofence service. Only MainActivity gets its own scope and modules; because
 * FragmentBindingModule is installed in it, the fragment subcomponents become its children and can
 * use its bindings.
 */
package com.elnono.tenants.tenantname.dagger.app;

import com.elnono.tenants.tenantname.dagger.scopes.PerActivity;
import com.elnono.tenants.tenantname.features.main.MainActivity;
import com.elnono.tenants.tenantname.receivers.BootReceiver;
import com.elnono.tenants.tenantname.services.GeofenceTransitionsIntentService;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ActivityBindingModule {
    @PerActivity
    @ContributesAndroidInjector(modules = {MainActivityModule.class, FragmentBindingModule.class})
    abstract MainActivity mainActivity();

    @ContributesAndroidInjector
    abstract BootReceiver bootReceiver();

    @ContributesAndroidInjector
    abstract GeofenceTransitionsIntentService geofenceTransitionsIntentService();
}
