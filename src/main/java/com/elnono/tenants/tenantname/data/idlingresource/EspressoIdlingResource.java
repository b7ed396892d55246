/*
 * Exposes one process-wide counting resource for Espresso, which treats the app as idle whenever
 * its counter is zero.
 */
package com.elnono.tenants.tenantname.data.idlingresource;

import android.support.test.espresso.IdlingResource;
import android.support.test.espresso.idling.CountingIdlingResource;

public final class EspressoIdlingResource {
    private static final CountingIdlingResource RESOURCE = new CountingIdlingResource("GLOBAL");

    public static IdlingResource getIdlingResource() { return RESOURCE; }
}
