/*
 * Defines the contract between the loyalty card screen and its presenter. The view only animates
 * the award terms in and out, and the presenter receives the redeem, donate and terms-button
 * events for an Award.
 */
package com.elnono.tenants.tenantname.features.main.loyalty.card;

import com.dorvono.peppersdk.model.awards.Award;
import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;

public interface LoyaltyCardContract {
    /**
     * Holds only the terms animations. Redeem and donate results are not reported back through
     * this view.
     */
    interface View extends BaseView {
        void animateShowAwardTerms();

        void animateHideAwardTerms();
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void handleRedeemButtonClicked(Award award);

        public abstract void handleDonateButtonClicked(Award award);

        public abstract void handleShowTermsButtonClicked();

        public abstract void handleHideTermsButtonClicked();
    }
}
