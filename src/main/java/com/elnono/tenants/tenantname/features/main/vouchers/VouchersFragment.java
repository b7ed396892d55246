package com.elnono.tenants.tenantname.features.main.vouchers;

import com.elnono.tenants.tenantname.features.main.TextFragment;

public class VouchersFragment extends TextFragment {

    @Override
    protected String getFragmentTitle() {
        return "VOUCHERS";
    }

    @Override
    protected void initUI() {
        text.setText("You have no vouchers yet.");
    }
}
