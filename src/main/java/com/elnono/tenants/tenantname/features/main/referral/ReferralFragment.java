/*
 * Shows the signed-in user's referral code, prefixed with the app's title string, and shares
 * exactly that text through the system share chooser. The code is read from the stored user in
 * initUI.
 */
package com.elnono.tenants.tenantname.features.main.referral;

import android.content.Intent;

import butterknife.OnClick;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.features.main.TextFragment;

public class ReferralFragment extends TextFragment {

    @Override
    protected String getFragmentTitle() {
        return "REFER A FRIEND";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_referral;
    }

    @Override
    protected void initUI() {
        // Builds something like "<title> referral code: ABC123". Whatever appears here is also
        // what gets shared.
        text.setText(getString(R.string.title) + " referral code: " + storageHelper.getUser().getReferralCode());
    }

    @OnClick(R.id.shareButton)
    void share() {
        // Shares the text currently on screen rather than rebuilding it, so the share always
        // matches the display. The chooser title is null.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.getText().toString()), null));
    }
}
