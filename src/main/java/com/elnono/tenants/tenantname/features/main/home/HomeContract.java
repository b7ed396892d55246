/*
 * Home screen contract. The presenter adds nothing beyond BasePresenter, and the view receives
 * history as two lists, a history error, or an order status line.
 */
package com.elnono.tenants.tenantname.features.main.home;

import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.data.model.HistoryItem;
import com.dorvono.peppersdk.model.events.Action;

import java.util.List;

public interface HomeContract {
    interface View extends BaseView {
        /**
         * The lists are index-aligned: items.get(i) is the display form of actions.get(i).
         */
        void showHistory(List<Action> actions, List<HistoryItem> items);

        void showHistoryError(String message);

        void showOrderStatus(String status);
    }

    abstract class Presenter extends BasePresenter<View> {
    }
}
