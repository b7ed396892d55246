/*
 * Sends the current Firebase instance-ID token to the backend through the SDK helper. Both success
 * and error are ignored, and no loading dialog is shown.
 */
package com.elnono.tenants.tenantname.managers;

import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.google.firebase.iid.FirebaseInstanceId;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FcmTokenManager {
    private final PepperSdkHelper sdkHelper;

    @Inject
    public FcmTokenManager(PepperSdkHelper sdkHelper) {
        this.sdkHelper = sdkHelper;
    }

    public void invalidateFcmToken() {
        // getToken returns null before a token has been generated, and that null is passed on
        // unchanged.
        sdkHelper.updatePushToken(FirebaseInstanceId.getInstance().getToken(), new PepperSdkHelper.OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void response) {
            }

            @Override
            public void onError(String message) {
            }
        }, null);
    }
}
