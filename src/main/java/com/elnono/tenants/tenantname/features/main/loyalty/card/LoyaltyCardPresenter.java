/*
 * Handles the loyalty card buttons. Redeem and donate are posted as events on the Otto bus for
 * other subscribers to act on, and the terms buttons go straight back to the view's animations.
 */
package com.elnono.tenants.tenantname.features.main.loyalty.card;

import com.dorvono.peppersdk.model.awards.Award;
import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.squareup.otto.Bus;

import javax.inject.Inject;

@PerFragment
public class LoyaltyCardPresenter extends LoyaltyCardContract.Presenter {
    private final Bus eventBus;

    @Inject
    public LoyaltyCardPresenter(Bus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Left empty because the card needs no loading when it starts.
     */
    @Override
    public void start() {
    }

    @Override
    public void handleRedeemButtonClicked(Award award) {
        eventBus.post(new PepperEventBus.RedeemAward(award));
    }

    @Override
    public void handleDonateButtonClicked(Award award) {
        // Only the award's point value goes into the donate event. Which award it came from is
        // lost.
        eventBus.post(new PepperEventBus.DonatePoints(award.getPoints()));
    }

    @Override
    public void handleShowTermsButtonClicked() {
        view.animateShowAwardTerms();
    }

    @Override
    public void handleHideTermsButtonClicked() {
        view.animateHideAwardTerms();
    }
}
