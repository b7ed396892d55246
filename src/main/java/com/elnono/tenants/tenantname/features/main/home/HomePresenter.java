/*
 * Loads the home screen's data in start. It asks the SDK helper for history, maps each Action to a
 * HistoryItem with the injected mapper, and passes both lists to the view. Separately, it checks
 * the pre-order status whenever storage holds a current order id. The order check starts without
 * waiting for the history, so the view must cope with either result arriving first. The fragment
 * scope annotation marks this as a per-fragment injected instance.
 */
package com.elnono.tenants.tenantname.features.main.home;

import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.model.HistoryItem;
import com.elnono.tenants.tenantname.data.source.ActionToHistoryItemMapper;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.managers.PreOrderManager;
import com.dorvono.peppersdk.model.events.Action;
import com.dorvono.peppersdk.model.order.Order;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@PerFragment
public class HomePresenter extends HomeContract.Presenter {
    private final PepperSdkHelper sdkHelper;
    private final PepperStorageHelper storageHelper;
    private final PreOrderManager preOrderManager;
    private final ActionToHistoryItemMapper mapper;

    @Inject
    public HomePresenter(PepperSdkHelper sdkHelper, PepperStorageHelper storageHelper,
            PreOrderManager preOrderManager, ActionToHistoryItemMapper mapper) {
        this.sdkHelper = sdkHelper;
        this.storageHelper = storageHelper;
        this.preOrderManager = preOrderManager;
        this.mapper = mapper;
    }

    @Override
    public void start() {
        sdkHelper.getHistory(new PepperSdkHelper.OnResponseListener<List<Action>>() {
            @Override
            public void onSuccess(List<Action> actions) {
                // One item is mapped per action in loop order, which keeps the lists index-aligned
                // for HomeFragment's row taps. An empty history gives two empty lists and an empty
                // list on screen.
                List<HistoryItem> items = new ArrayList<>();
                for (Action action : actions) {
                    items.add(mapper.getHistoryItem(action));
                }
                view.showHistory(actions, items);
            }

            @Override
            public void onError(String message) {
                view.showHistoryError(message);
            }
        }, null);

        String orderId = storageHelper.getCurrentOrderId();
        // With no stored order id there is no status check, and the order status view is left
        // untouched.
        if (orderId != null) {
            preOrderManager.checkPreOrderStatus(orderId, new PreOrderManager.OrderResolutionCallback() {
                @Override
                public void onOrderConfirmed(Order order) {
                    // The three outcomes become two fixed messages and the raw error text. All of
                    // them go through showOrderStatus, so an error is shown like a normal status
                    // line.
                    view.showOrderStatus("Your order is ready");
                }

                @Override
                public void onOrderPending(Order order) {
                    view.showOrderStatus("Your order is being prepared");
                }

                @Override
                public void onOrderError(String error) {
                    view.showOrderStatus(error);
                }
            });
        }
    }
}
