/*
 * Sets up a signed-in state for tests. It stores a token and the logged-in flag, gives the SDK the
 * same token, fetches the user and stores it, then idles the main looper so callbacks posted there
 * have run before signIn returns. Call it before starting any activity that reads the session.
 */
package com.elnono.tenants.tenantname;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.dorvono.peppersdk.PepperSdk;
import com.dorvono.peppersdk.model.users.User;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.squareup.otto.Bus;

/** Stores a signed-in session as a past sign-in left it. */
public final class TestSession {
    public static void signIn(Context context) {
        final PepperStorageHelper storage = new PepperStorageHelper(context);
        storage.storeToken("sample-token");
        storage.storeIsUserLoggedIn(true);
        PepperSdk.setAuthToken("sample-token");
        // A fresh Bus is used here, so nothing subscribed elsewhere sees events from this fetch.
        new PepperSdkHelper(new Bus()).getUser(new PepperSdkHelper.OnResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                storage.storeUser(user);
            }

            @Override
            public void onError(String message) {
                // Throwing here makes a failed user fetch fail the calling test, instead of
                // leaving the session without a stored user.
                throw new IllegalStateException(message);
            }
        }, null);
        // Without this idle, a user response posted to the main looper might not be stored yet.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
