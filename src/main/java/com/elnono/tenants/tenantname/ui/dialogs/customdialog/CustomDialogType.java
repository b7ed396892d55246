/*
 * Each dialog kind pairs the string resource for its main button with whether a cancel button is
 * added next to it.
 */
package com.elnono.tenants.tenantname.ui.dialogs.customdialog;

import com.elnono.tenants.tenantname.R;

public enum CustomDialogType {
    DIALOG_MESSAGE(R.string.dialog_ok, false),
    DIALOG_CONFIRMATION(R.string.dialog_ok, true),
    DIALOG_AWARD_REDEMPTION_CONFIRMATION(R.string.dialog_redeem, true),
    DIALOG_CAUSES(R.string.dialog_donate, true),
    DIALOG_DONATE_THANKS(R.string.dialog_ok, false);

    /**
     * These package-private fields are read directly by CustomDialog when it builds the alert.
     */
    final int buttonOneLabel;
    final boolean cancelable;

    CustomDialogType(int buttonOneLabel, boolean cancelable) {
        this.buttonOneLabel = buttonOneLabel;
        this.cancelable = cancelable;
    }
}
