/*
 * Shows the app title, a space and the version string read from the hosting activity.
 */
package com.elnono.tenants.tenantname.features.main.about;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseActivity;
import com.elnono.tenants.tenantname.features.main.TextFragment;

public class AboutFragment extends TextFragment {

    @Override
    protected String getFragmentTitle() {
        return "ABOUT";
    }

    @Override
    protected void initUI() {
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException.
        text.setText(getString(R.string.title) + " " + ((BaseActivity) getActivity()).getAppVersion());
    }
}
