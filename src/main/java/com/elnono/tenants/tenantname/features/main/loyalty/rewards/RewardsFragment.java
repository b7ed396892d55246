/*
 * Loyalty screen that pages through the user's awards, one LoyaltyCardFragment per award. The
 * presenter is started in onStart and feeds awards back through displayAwards. Pull-to-refresh,
 * bus events for redeem and donate, and dialog confirmations are all passed to the presenter. The
 * presenter in turn calls the display and show methods here to open confirmation, barcode,
 * thank-you and error dialogs. All dialogs are shown in the child fragment manager.
 */
package com.elnono.tenants.tenantname.features.main.loyalty.rewards;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.BindView;

import com.google.zxing.BarcodeFormat;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.features.main.loyalty.card.LoyaltyCardFragment;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.elnono.tenants.tenantname.ui.dialogs.BarcodeDialog;
import com.elnono.tenants.tenantname.ui.dialogs.customdialog.CustomDialog;
import com.elnono.tenants.tenantname.ui.dialogs.customdialog.CustomDialogType;
import com.elnono.tenants.tenantname.utils.UIUtils;
import com.rd.PageIndicatorView;
import com.squareup.otto.Subscribe;
import com.dorvono.peppersdk.model.awards.Award;
import com.dorvono.peppersdk.model.causes.Cause;

import java.util.ArrayList;
import java.util.List;

public class RewardsFragment extends BaseFragment<RewardsContract.View, RewardsContract.Presenter> implements SwipeRefreshLayout.OnRefreshListener, RewardsContract.View {

    @BindView(R.id.viewPager)
    protected ViewPager viewPager;
    @BindView(R.id.indicator)
    protected PageIndicatorView indicator;
    @BindView(R.id.bottomShade)
    protected View bottomShade;

    public static RewardsFragment newInstance() {
        return new RewardsFragment();
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.loyalty_anchorButtonLabel).toUpperCase();
    }

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.MENU;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loyalty;
    }

    @Override
    public String getCustomTag() {
        return "fragLoyalty";
    }

    @Override
    protected RewardsContract.View getPresenterView() {
        return this;
    }

    @Override
    protected void initUI() {
        // A negative page margin of -16 raw pixels, not dp, pulls neighbouring pages 16 pixels
        // closer so that they overlap.
        viewPager.setPageMargin(-16);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh listener is registered only while the fragment is resumed and removed again
        // in onPause, so refreshes reach only the visible screen.
        navigationCallback.addRefreshListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        navigationCallback.removeRefreshListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting the presenter on each onStart means the awards are requested again whenever the
        // screen comes back.
        presenter.start();
    }

    @Override
    public void onRefresh() {
        presenter.refreshRewards();
    }


    //region -----------------------------------------  RedeemAward ------------------------------------------------//

    @Subscribe
    public void onRedeemAwardClicked(PepperEventBus.RedeemAward redeemAward) {
        // The award carried by the bus event goes to the presenter, which decides whether to
        // confirm, show a barcode or report an error.
        presenter.handleRedeemAward(redeemAward.award);
    }

    @Override
    public void displayRedemptionConfimationDialog(Award award) {
        CustomDialog dialog = CustomDialog.newInstance(CustomDialogType.DIALOG_AWARD_REDEMPTION_CONFIRMATION,
                 award.getTitle(), "");
        // The award is captured by the listener, so confirming the dialog sends the same award
        // back to the presenter.
        dialog.setDialogButtonOneClickListener(v -> presenter.redemptionConfirmed(award));
        UIUtils.showCustomDialog(dialog, getChildFragmentManager());
    }

    @Override
    public void showAwardRedemptionError(String message) {
        UIUtils.showCustomDialog(CustomDialog.newInstance(CustomDialogType.DIALOG_MESSAGE,
                getString(R.string.dialog_rest_error_title), getString(R.string.error_redeem_award)), getChildFragmentManager());
    }

    //endregion

    //region -----------------------------------------  Donate Points ------------------------------------------------//

    @Override
    public void displayDonateToCauseDialog(Cause cause, int numberOfPoints) {
        CustomDialog dialog = CustomDialog.newInstance(CustomDialogType.DIALOG_CAUSES, cause.getTitle(), cause.getDescription());
        // The cause and point count are captured, so confirming sends exactly what was shown in
        // the dialog back to the presenter.
        dialog.setDialogButtonOneClickListener((v) -> presenter.handleDonationConfirmed(cause, numberOfPoints));
        UIUtils.showCustomDialog(dialog, getChildFragmentManager());
    }

    @Override
    public void showDonationError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void showDonationSuccess(Cause cause) {
        // The cause title is substituted into the thanks title with String.format; the dialog has
        // an empty body.
        UIUtils.showCustomDialog(CustomDialog.newInstance(CustomDialogType.DIALOG_DONATE_THANKS,
                String.format(getString(R.string.dialog_donate_thanks_title), cause.getTitle()), ""),
                getChildFragmentManager());
    }

    @Subscribe
    public void onDonatePointsClicked(PepperEventBus.DonatePoints donatePoints) {
        presenter.handleDonatePoints(donatePoints.points);
    }

    //endregion

    //region -----------------------------------------  Loyalty Cards  ------------------------------------------------//

    @Override
    public void displayAwards(List<Award> awards) {
        // getChildFragmentManager throws when the fragment is not attached, so awards arriving
        // after detach are dropped. A new adapter replaces the old one on each call, and an empty
        // list gives zero pages.
        if (isAdded()) {
            PagerAdapter adapter = new LoyaltyCardsPagerAdapter(getChildFragmentManager(), awards);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            // The indicator and bottom shade show only when the pager holds more than one page.
            indicator.setVisibility((adapter.getCount() > 1) ? View.VISIBLE : View.GONE);
            bottomShade.setVisibility((adapter.getCount() > 1) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showAwardsLoadError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void displayAwardRedemptionDialog(Award award) {
        // Only CODE_39, CODE_PDF417 and CODE_QR map to a barcode format; any other redemption type
        // leaves format null and it is passed to BarcodeDialog as is.
        BarcodeFormat format = null;
        switch (award.getRedemptionType()) {
            case CODE_39: format = BarcodeFormat.CODE_39; break;
            case CODE_PDF417: format = BarcodeFormat.PDF_417; break;
            case CODE_QR: format = BarcodeFormat.QR_CODE; break;
        }
        UIUtils.showCustomDialog(BarcodeDialog.newInstance(
                award.getTitle(),
                getString(R.string.dialog_award_redemption_with_code_text),
                format,
                award.getRedemptionCode()
        ), getChildFragmentManager());
    }

    /**
     * Being a FragmentStatePagerAdapter, it can destroy card fragments that are off screen and
     * rebuild them through getItem, keeping only their saved state.
     */
    private class LoyaltyCardsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Award> awards = new ArrayList<>();

        /**
         * The awards are copied into the adapter's own list, so later changes to the caller's list
         * do not change the page count.
         */
        public LoyaltyCardsPagerAdapter(FragmentManager fm, List<Award> awardsItems) {
            super(fm);
            awards.addAll(awardsItems);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new card fragment each time the pager asks for a position.
            return LoyaltyCardFragment.newInstance(awards.get(position));
        }

        @Override
        public int getCount() {
            return awards.size();
        }
    }

    //endregion
}
