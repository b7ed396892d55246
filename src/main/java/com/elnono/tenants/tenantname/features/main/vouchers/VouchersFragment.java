/*
 * Loads the user's awards and lists, one per line, the titles of perk awards that have at least
 * one completed unit. If there are none, it shows a placeholder message instead. Errors are shown
 * with the inherited error dialog.
 */
package com.elnono.tenants.tenantname.features.main.vouchers;

import com.dorvono.peppersdk.model.awards.Award;
import com.dorvono.peppersdk.model.awards.AwardsResponse;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.features.main.TextFragment;

import javax.inject.Inject;

public class VouchersFragment extends TextFragment {

    @Inject PepperSdkHelper sdkHelper;

    @Override
    protected String getFragmentTitle() {
        return "VOUCHERS";
    }

    @Override
    protected void initUI() {
        // The rewards request is passed null where other callers pass a loading handle.
        sdkHelper.getRewards(new PepperSdkHelper.OnResponseListener<AwardsResponse>() {
            @Override
            public void onSuccess(AwardsResponse response) {
                StringBuilder vouchers = new StringBuilder();
                for (Award award : response.getAwards()) {
                    // Keeps only PERK awards with at least one completed unit. For example, perks
                    // A (1 unit), B (0) and C (2) give the text "A\nC".
                    if (award.getAwardType() == Award.AwardType.PERK && award.getCompleteUnitsCount() > 0) {
                        // A newline is added only before the second and later titles, so there is
                        // never a leading or trailing newline.
                        vouchers.append(vouchers.length() > 0 ? "\n" : "").append(award.getTitle());
                    }
                }
                // An empty builder means no award qualified, so the fixed message is shown in its
                // place.
                text.setText(vouchers.length() > 0 ? vouchers : "You have no vouchers yet.");
            }

            @Override
            public void onError(String message) {
                showErrorDialog(message);
            }
        }, null);
    }
}
