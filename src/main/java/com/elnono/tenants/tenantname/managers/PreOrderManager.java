/*
 * Places a pre-order through the SDK helper and later reads back its state, reporting each outcome
 * through one of two callback interfaces. placePreOrder saves the returned order id in storage and
 * hands it to the creation callback. checkPreOrderStatus fetches an order by id and maps its state
 * string onto the resolution callback, so a caller places the order first and then checks it with
 * the id it was given.
 */
package com.elnono.tenants.tenantname.managers;

import android.app.ProgressDialog;

import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.dorvono.peppersdk.model.order.BasketItem;
import com.dorvono.peppersdk.model.order.CreateOrderResponse;
import com.dorvono.peppersdk.model.order.Order;
import com.dorvono.peppersdk.model.order.Redemption;

import java.util.List;

import javax.inject.Inject;

@PerFragment
public class PreOrderManager {

    /**
     * Result of placing an order: the new order id on success, or the SDK helper's error message
     * on failure.
     */
    public interface OrderCreationCallback{
        void onOrderCreated(String orderId);
        void onOrderRejected(String error);
    }

    /**
     * Result of a status check; which method fires depends on the order's state string.
     */
    public interface OrderResolutionCallback{
        void onOrderConfirmed(Order order);
        void onOrderPending(Order order);
        void onOrderError(String error);
    }

    private final PepperSdkHelper sdkHelper;
    private final PepperStorageHelper storageHelper;
    private final UILoadingManager loadingManager;

    @Inject
    public PreOrderManager(PepperSdkHelper sdkHelper, PepperStorageHelper storageHelper, UILoadingManager loadingManager){
        this.sdkHelper = sdkHelper;
        this.storageHelper = storageHelper;
        this.loadingManager = loadingManager;
    }

    /**
     * The loading dialog is built as an argument, so it is showing before the request starts and
     * is passed to the SDK helper along with the listener.
     */
    public void placePreOrder(List<BasketItem> items, List<Redemption> redemptions, double tip, String shortCode, String locationId, OrderCreationCallback creationCallback){
        sdkHelper.createOrder(locationId, items, redemptions, tip, shortCode, new PepperSdkHelper.OnResponseListener<CreateOrderResponse>(false) {
            @Override
            public void onSuccess(CreateOrderResponse response) {
                String orderId = response.getOrderId();
                // The id is stored before the callback runs, so code reached from onOrderCreated
                // can already read it as the current order.
                storageHelper.storeCurrentOrderId(orderId);
                creationCallback.onOrderCreated(orderId);
            }

            @Override
            public void onError(String errorMessage) {
                creationCallback.onOrderRejected(errorMessage);
            }
        }, loadingManager.showLoading("Placing order..."));
    }


    public void checkPreOrderStatus(String orderId, OrderResolutionCallback callback){
        // Same check, passing a null progress dialog.
        checkPreOrderStatus(orderId, callback, null);
    }

    public void checkPreOrderStatus(String orderId, OrderResolutionCallback resolutionCallback, ProgressDialog progressDialog){
        sdkHelper.getOrderDetails(orderId, new PepperSdkHelper.OnResponseListener<Order>(true) {
            @Override
            public void onSuccess(Order resultObject) {
                // Only PENDING, COMPLETED and ERROR lead to a callback, matched case-sensitively;
                // any other state reports nothing, and ERROR passes the message from the order's
                // state detail.
                switch (resultObject.getState()){
                    case "PENDING":
                        resolutionCallback.onOrderPending(resultObject);
                        break;
                    case "COMPLETED":
                        resolutionCallback.onOrderConfirmed(resultObject);
                        break;
                    case "ERROR":
                        resolutionCallback.onOrderError(resultObject.getStateDetail().getMessage());
                        break;
                }
            }

            @Override
            public void onError(String errorMessage) {
            }
        }, progressDialog);

    }

}
