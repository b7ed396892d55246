/*
 * Root singleton component that injects the application; the builder inherited from
 * AndroidInjector.Builder seeds the TenantApplication instance, which AppModule then exposes as
 * Context.
 */
package com.elnono.tenants.tenantname.dagger.app;

import com.elnono.tenants.tenantname.TenantApplication;

import dagger.Component;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {AndroidSupportInjectionModule.class, AppModule.class, ActivityBindingModule.class})
public interface AppComponent extends AndroidInjector<TenantApplication> {
    @Component.Builder
    abstract class Builder extends AndroidInjector.Builder<TenantApplication> {
    }
}
