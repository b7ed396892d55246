/*
 * Runs a balance top-up with a loading dialog and a 30-second deadline, reporting success, error
 * or time-out to the caller. The shared flag and removeCallbacks stop a late response from
 * reporting after a time-out.
 */
package com.elnono.tenants.tenantname.managers;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.dorvono.peppersdk.model.users.User;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;

import javax.inject.Inject;

public class TopUpManager {

    public interface TopUpResolutionCallback {
        void onTopUpSuccess(int amount);
        void onTopUpError(String error);
        void onTopUpTimeOut();
    }

    /**
     * The value is in milliseconds, as postDelayed expects.
     */
    static final long TIME_OUT = 30000;

    private final PepperSdkHelper sdkHelper;
    private final UILoadingManager loadingManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Inject
    public TopUpManager(PepperSdkHelper sdkHelper, UILoadingManager loadingManager) {
        this.sdkHelper = sdkHelper;
        this.loadingManager = loadingManager;
    }

    public void topUp(String methodType, int amount, TopUpResolutionCallback callback) {
        ProgressDialog dialog = loadingManager.showLoading("Topping up...");
        // A one-element array lets the lambda and the listener share a mutable flag, because
        // captured locals must be effectively final.
        boolean[] timedOut = {false};
        Runnable timeOut = () -> {
            timedOut[0] = true;
            // On time-out the dialog is dismissed here. Otherwise it goes to the helper along with
            // the request.
            dialog.dismiss();
            callback.onTopUpTimeOut();
        };
        handler.postDelayed(timeOut, TIME_OUT);
        sdkHelper.topUp(methodType, amount, new PepperSdkHelper.OnResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                handler.removeCallbacks(timeOut);
                // A response that arrives after the deadline is dropped, so the caller does not
                // get both a time-out and a result.
                if (!timedOut[0]) callback.onTopUpSuccess(amount);
            }

            @Override
            public void onError(String message) {
                handler.removeCallbacks(timeOut);
                // Errors are filtered by the same flag, and the timer is cancelled first so the
                // time-out cannot also fire.
                if (!timedOut[0]) callback.onTopUpError(message);
            }
        }, dialog);
    }
}
