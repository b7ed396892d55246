/*
 * App-wide bindings: the application as Context, its Resources, and one Bus shared by every
 * injector.
 */
package com.elnono.tenants.tenantname.dagger.app;

import android.content.Context;
import android.content.res.Resources;

import com.elnono.tenants.tenantname.TenantApplication;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public abstract class AppModule {
    @Binds
    abstract Context context(TenantApplication application);

    @Provides
    static Resources resources(Context context) {
        return context.getResources();
    }

    @Provides
    @Singleton
    static Bus bus() {
        // ThreadEnforcer.ANY lets posts and registrations happen from any thread rather than only
        // the main thread.
        return new Bus(ThreadEnforcer.ANY);
    }
}
