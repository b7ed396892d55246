/*
 * Shows the stored user's full name, email and balance as three lines of text.
 */
package com.elnono.tenants.tenantname.features.main.account;

import com.elnono.tenants.tenantname.features.main.TextFragment;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;
import com.dorvono.peppersdk.model.users.User;

public class AccountFragment extends TextFragment {

    @Override
    protected String getFragmentTitle() {
        return "ACCOUNT";
    }

    @Override
    protected void initUI() {
        User user = storageHelper.getUser();
        // The balance line reads as Balance: followed by the amount formatted with this fragment's
        // resources by CurrencyUtils.
        text.setText(user.getFullName() + "\n" + user.getEmail() + "\nBalance: "
                + CurrencyUtils.getFormattedCurrencyValue(getResources(), user.getBalance()));
    }
}
