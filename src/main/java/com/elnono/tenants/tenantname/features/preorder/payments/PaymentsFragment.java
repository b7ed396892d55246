/*
 * Shows the registered payment method's description as a titled text screen with back navigation,
 * or a no-payment-method string when storage holds none.
 */
package com.elnono.tenants.tenantname.features.preorder.payments;

import com.dorvono.peppersdk.model.payments.PaymentMethod;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.features.main.TextFragment;
import com.elnono.tenants.tenantname.navigation.NavigationMode;

public class PaymentsFragment extends TextFragment {

    @Override protected String getFragmentTitle() { return getString(R.string.order_payments); }

    @Override protected NavigationMode getNavigationMode() { return NavigationMode.BACK; }

    @Override
    protected void initUI() {
        // storageHelper and text come from TextFragment, and null here means no method is
        // registered.
        PaymentMethod method = storageHelper.getRegisteredPaymentMethod();
        text.setText(method == null ? getString(R.string.order_noPaymentMethod) : method.getDescription());
    }
}
