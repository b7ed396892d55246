/*
 * Asks the backend for version limits and posts AppUpdateAvailable when the running build is
 * behind, leaving the UI to react. Errors are ignored and no dialog is passed, so the check is
 * silent apart from that event.
 */
package com.elnono.tenants.tenantname.data.versioning;

import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.squareup.otto.Bus;
import com.dorvono.peppersdk.model.versions.AppVersion;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VersioningProvider {
    private final PepperSdkHelper sdkHelper;
    private final Bus eventBus;

    @Inject
    public VersioningProvider(PepperSdkHelper sdkHelper, Bus eventBus) {
        this.sdkHelper = sdkHelper;
        this.eventBus = eventBus;
    }

    public void checkCurrentVersion(int buildNumber) {
        // Negative build numbers skip the check entirely.
        if (buildNumber < 0) return;
        sdkHelper.getAppVersion(new PepperSdkHelper.OnResponseListener<AppVersion>() {
            @Override
            public void onSuccess(AppVersion version) {
                // e.g. with minimum 10 and latest 12, build 9 posts mandatory, 11 posts optional,
                // and 12 posts nothing.
                if (buildNumber < version.getMinimumBuild()) {
                    eventBus.post(new PepperEventBus.AppUpdateAvailable(true));
                } else if (buildNumber < version.getLatestBuild()) {
                    eventBus.post(new PepperEventBus.AppUpdateAvailable(false));
                }
            }

            @Override
            public void onError(String message) {
            }
        }, null);
    }
}
