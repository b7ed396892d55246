/*
 * Thin wrapper over the static PepperSdk calls that adds one shared callback policy. Every public
 * method hands its listener and optional progress dialog to answer, which dismisses the dialog,
 * drops results that arrive after the dialog was closed, and turns HTTP 401 errors into a
 * UserUnauthorised event on the shared bus before reporting the error. Callers that pass a null
 * dialog always get their result.
 */
package com.elnono.tenants.tenantname.data.source;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.dorvono.peppersdk.PepperSdk;
import com.dorvono.peppersdk.model.awards.*;
import com.dorvono.peppersdk.model.causes.*;
import com.dorvono.peppersdk.model.checkin.*;
import com.dorvono.peppersdk.model.events.*;
import com.dorvono.peppersdk.model.locations.*;
import com.dorvono.peppersdk.model.menu.*;
import com.dorvono.peppersdk.model.order.*;
import com.dorvono.peppersdk.model.payments.*;
import com.dorvono.peppersdk.model.referal.*;
import com.dorvono.peppersdk.model.users.*;
import com.dorvono.peppersdk.model.versions.*;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PepperSdkHelper {
    private final Bus eventBus;

    @Inject
    public PepperSdkHelper(Bus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Callers' result callbacks; the SDK's numeric error code is not passed on, only the message.
     */
    public static abstract class OnResponseListener<T> {
        /**
         * When true, a 401 response also posts UserUnauthorised; the no-argument constructor
         * defaults to true, so callers must pass false to handle a 401 themselves.
         */
        private final boolean handleUnauthorised;

        public OnResponseListener() {
            this(true);
        }

        public OnResponseListener(boolean handleUnauthorised) {
            this.handleUnauthorised = handleUnauthorised;
        }

        public abstract void onSuccess(T r);

        public abstract void onError(String message);
    }

    /**
     * Adapts a listener to the SDK callback; the dialog, if any, is expected to be showing when
     * the request starts.
     */
    private <T> PepperSdk.Callback<T> answer(OnResponseListener<T> listener, ProgressDialog dialog) {
        return new PepperSdk.Callback<T>() {
            @Override
            public void onSuccess(T result) {
                // A non-null dialog that is no longer showing means the wait was ended elsewhere,
                // so the result is dropped and the listener is never called.
                if (dialog != null && !dialog.isShowing()) return;
                // Dismissed before the listener runs, so the listener sees the dialog already
                // closed.
                if (dialog != null) dialog.dismiss();
                listener.onSuccess(result);
            }

            @Override
            public void onError(int code, String message) {
                if (dialog != null && !dialog.isShowing()) return;
                if (dialog != null) dialog.dismiss();
                // The bus event goes out before onError, so a global handler for unauthorised
                // users is notified even if the listener does nothing; e.g. code 401 with the
                // default listener posts the event, while code 403 does not.
                if (code == 401 && listener.handleUnauthorised) eventBus.post(new PepperEventBus.UserUnauthorised());
                listener.onError(message);
            }
        };
    }

    /**
     * Each wrapper forwards its arguments unchanged to the matching PepperSdk call, adding only
     * the answer policy.
     */
    public void logout(OnResponseListener<Void> l, ProgressDialog d) { PepperSdk.logout(answer(l, d)); }

    public void claimReferral(String code, OnResponseListener<ClaimReferalResponse> l, ProgressDialog d) {
        PepperSdk.claimReferral(code, answer(l, d));
    }

    public void checkIntoLocation(String locationId, String checkinType, String trigger, OnResponseListener<Checkin> l,
                                  ProgressDialog d) {
        PepperSdk.checkIntoLocation(locationId, checkinType, trigger, answer(l, d));
    }

    public void checkOut(String checkinId, OnResponseListener<Void> l, ProgressDialog d) {
        PepperSdk.checkOut(checkinId, answer(l, d));
    }

    public void getUser(OnResponseListener<User> l, ProgressDialog d) { PepperSdk.getUser(answer(l, d)); }

    public void updateAvatar(Bitmap avatar, OnResponseListener<User> l, ProgressDialog d) {
        PepperSdk.updateAvatar(avatar, answer(l, d));
    }

    public void agreeToShareData(OnResponseListener<User> l, ProgressDialog d) {
        PepperSdk.agreeToShareData(answer(l, d));
    }

    public void updatePushToken(String token, OnResponseListener<Void> l, ProgressDialog d) {
        PepperSdk.updatePushToken(token, answer(l, d));
    }

    public void getLocationDetails(String id, OnResponseListener<Location> l, ProgressDialog d) {
        PepperSdk.getLocationDetails(id, answer(l, d));
    }

    /**
     * position is the Android device location, distinct from the SDK Location type used by
     * getLocationDetails; page and perPage go to the SDK unchanged.
     */
    public void getLocationsPaginated(android.location.Location position, int page, int perPage,
                                      OnResponseListener<LocationsResponse> l, ProgressDialog d) {
        PepperSdk.getLocations(position, page, perPage, answer(l, d));
    }

    public void getRewards(OnResponseListener<AwardsResponse> l, ProgressDialog d) {
        PepperSdk.getRewards(answer(l, d));
    }

    public void redeemAward(String awardId, OnResponseListener<Award> l, ProgressDialog d) {
        PepperSdk.redeemAward(awardId, answer(l, d));
    }

    public void getActiveCause(OnResponseListener<Cause> l, ProgressDialog d) {
        PepperSdk.getActiveCause(answer(l, d));
    }

    public void donatePoints(String causeId, int points, OnResponseListener<Void> l, ProgressDialog d) {
        PepperSdk.donatePoints(causeId, points, answer(l, d));
    }

    public void updateUserDefaultTip(Tip tip, OnResponseListener<User> l, ProgressDialog d) {
        PepperSdk.updateUserDefaultTip(tip, answer(l, d));
    }

    public void getMenu(String locationId, OnResponseListener<Menu> l, ProgressDialog d) {
        PepperSdk.getMenu(locationId, answer(l, d));
    }

    public void createOrder(String locationId, List<BasketItem> items, List<Redemption> redemptions, double tip,
                            String shortCode, OnResponseListener<CreateOrderResponse> l, ProgressDialog d) {
        PepperSdk.createOrder(locationId, items, redemptions, tip, shortCode, answer(l, d));
    }

    public void getOrderDetails(String orderId, OnResponseListener<Order> l, ProgressDialog d) {
        PepperSdk.getOrderDetails(orderId, answer(l, d));
    }

    public void getRegisteredPaymentMethod(OnResponseListener<PaymentMethod> l, ProgressDialog d) {
        PepperSdk.getRegisteredPaymentMethod(answer(l, d));
    }

    public void topUp(String methodType, int amount, OnResponseListener<User> l, ProgressDialog d) {
        PepperSdk.topUp(methodType, amount, answer(l, d));
    }

    /**
     * History arrives as a bare list of Action objects rather than a response wrapper.
     */
    public void getHistory(OnResponseListener<List<Action>> l, ProgressDialog d) { PepperSdk.getHistory(answer(l, d)); }

    public void getAppVersion(OnResponseListener<AppVersion> l, ProgressDialog d) {
        PepperSdk.getAppVersion(answer(l, d));
    }
}
