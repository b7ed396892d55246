/*
 * Shows dialog fragments by adding them to a given FragmentManager. The error variant builds a
 * message-only CustomDialog with no title.
 */
package com.elnono.tenants.tenantname.utils;

import android.support.v4.app.FragmentManager;

import com.elnono.tenants.tenantname.commons.BaseDialog;
import com.elnono.tenants.tenantname.ui.dialogs.customdialog.CustomDialog;
import com.elnono.tenants.tenantname.ui.dialogs.customdialog.CustomDialogType;

public final class UIUtils {

    public static void showErrorDialog(String message, FragmentManager fragmentManager) {
        showCustomDialog(CustomDialog.newInstance(CustomDialogType.DIALOG_MESSAGE, null, message), fragmentManager);
    }

    public static void showCustomDialog(BaseDialog dialog, FragmentManager fragmentManager) {
        // The tag is the dialog's simple class name, for example "CustomDialog", which lets others
        // find it by that tag. Committing while allowing state loss avoids an exception after the
        // state is saved, though such a dialog may not come back on restore.
        fragmentManager.beginTransaction().add(dialog, dialog.getClass().getSimpleName()).commitAllowingStateLoss();
    }
}
