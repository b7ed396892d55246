/*
 * Defines the contract for the rewards screen. The presenter loads awards, runs redemption with a
 * confirmation step, and runs donation in two steps: find the active cause, then donate after the
 * user confirms. Every outcome, success or failure, comes back through a view method.
 */
package com.elnono.tenants.tenantname.features.main.loyalty.rewards;

import com.dorvono.peppersdk.model.awards.Award;
import com.dorvono.peppersdk.model.causes.Cause;
import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;

import java.util.List;

public interface RewardsContract {
    interface View extends BaseView {
        void displayAwards(List<Award> awards);

        void showAwardsLoadError(String message);

        /**
         * Called before redemptionConfirmed. The view is expected to call redemptionConfirmed with
         * the same award if the user agrees.
         */
        void displayRedemptionConfimationDialog(Award award);

        void displayAwardRedemptionDialog(Award award);

        void showAwardRedemptionError(String message);

        void displayDonateToCauseDialog(Cause cause, int numberOfPoints);

        void showDonationSuccess(Cause cause);

        void showDonationError(String message);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void refreshRewards();

        public abstract void handleRedeemAward(Award award);

        /**
         * Performs the redemption after the confirmation dialog. handleRedeemAward only asks for
         * confirmation.
         */
        public abstract void redemptionConfirmed(Award award);

        public abstract void handleDonatePoints(int points);

        public abstract void handleDonationConfirmed(Cause cause, int points);
    }
}
