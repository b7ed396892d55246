/*
 * Loads awards and carries out redemption and donation through PepperSdkHelper, sending each
 * result to the view. Each SDK call gets the value from loadingManager.showLoading with its own
 * label. A successful redemption or donation calls refreshRewards again, so the awards shown
 * reflect the new balance. Donation is split in two: handleDonatePoints fetches the active cause
 * and asks the view to confirm, and handleDonationConfirmed sends the points to that cause.
 */
package com.elnono.tenants.tenantname.features.main.loyalty.rewards;

import com.dorvono.peppersdk.model.awards.Award;
import com.dorvono.peppersdk.model.awards.AwardsResponse;
import com.dorvono.peppersdk.model.causes.Cause;
import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.managers.UILoadingManager;

import javax.inject.Inject;

@PerFragment
public class RewardsPresenter extends RewardsContract.Presenter {
    private final PepperSdkHelper sdkHelper;
    private final UILoadingManager loadingManager;

    @Inject
    public RewardsPresenter(PepperSdkHelper sdkHelper, UILoadingManager loadingManager) {
        this.sdkHelper = sdkHelper;
        this.loadingManager = loadingManager;
    }

    @Override
    public void start() {
        refreshRewards();
    }

    @Override
    public void refreshRewards() {
        sdkHelper.getRewards(new PepperSdkHelper.OnResponseListener<AwardsResponse>() {
            @Override
            public void onSuccess(AwardsResponse response) {
                view.displayAwards(response.getAwards());
            }

            @Override
            public void onError(String message) {
                view.showAwardsLoadError(message);
            }
        }, loadingManager.showLoading("Loading..."));
    }

    @Override
    public void handleRedeemAward(Award award) {
        view.displayRedemptionConfimationDialog(award);
    }

    @Override
    public void redemptionConfirmed(Award award) {
        // Redemption is sent by award id. The success dialog shows the Award the SDK returned, not
        // the one that was passed in.
        sdkHelper.redeemAward(award.get_id(), new PepperSdkHelper.OnResponseListener<Award>() {
            @Override
            public void onSuccess(Award redeemed) {
                view.displayAwardRedemptionDialog(redeemed);
                // Reloads the list after a redemption, so balances and counts are not stale.
                refreshRewards();
            }

            @Override
            public void onError(String message) {
                view.showAwardRedemptionError(message);
            }
        }, loadingManager.showLoading("Redeeming..."));
    }

    @Override
    public void handleDonatePoints(int points) {
        // Only looks up the cause. No points move until the view confirms and
        // handleDonationConfirmed runs. A failed lookup is reported as a donation error.
        sdkHelper.getActiveCause(new PepperSdkHelper.OnResponseListener<Cause>() {
            @Override
            public void onSuccess(Cause cause) {
                view.displayDonateToCauseDialog(cause, points);
            }

            @Override
            public void onError(String message) {
                view.showDonationError(message);
            }
        }, loadingManager.showLoading("Loading..."));
    }

    @Override
    public void handleDonationConfirmed(Cause cause, int points) {
        // Sends the number of points confirmed in the dialog to the cause's id. On success the
        // awards are reloaded, because the points balance has changed.
        sdkHelper.donatePoints(cause.get_id(), points, new PepperSdkHelper.OnResponseListener<Void>() {
            @Override
            public void onSuccess(Void response) {
                view.showDonationSuccess(cause);
                refreshRewards();
            }

            @Override
            public void onError(String message) {
                view.showDonationError(message);
            }
        }, loadingManager.showLoading("Donating..."));
    }
}
