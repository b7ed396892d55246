/*
 * Splits the action details screen in two. The presenter turns an Action into the detail text, the
 * date text, an icon resource and email content, and decides whether emailing is offered. The View
 * only sends the email and shows a location once it has been fetched.
 */
package com.elnono.tenants.tenantname.features.main.history.actiondetails;

import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.dorvono.peppersdk.model.events.Action;
import com.dorvono.peppersdk.model.locations.Location;

public interface ActionDetailsContract {
    interface View extends BaseView {
        void sendEmail();

        void updateWithLocation(Location location);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract String getEmailContentForAction(Action action);

        public abstract void handleEmailButtonClicked();

        public abstract boolean shouldShowEmailButton(Action action);

        public abstract String getActionDetails(Action action);

        /**
         * Returns nothing, so the fetched location has to come back later; View.updateWithLocation
         * is the view's entry point for it.
         */
        public abstract void getLocationDetails(String locationId);

        public abstract String getActionDateText(Action action);

        /**
         * The fragment passes this to TextView.setText(int), so it must name a string resource.
         */
        public abstract int getActionImageResource(Action action);
    }
}
