/*
 * Alert dialog fragment whose button label and whether it offers a cancel button come from a
 * CustomDialogType. The type, title and message are stored in the arguments. The optional button
 * listener is kept in a field and is called with the actual positive Button view when that button
 * is pressed.
 */
package com.elnono.tenants.tenantname.ui.dialogs.customdialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseDialog;

public class CustomDialog extends BaseDialog {
    /**
     * This listener is held only in the field, not in the arguments. A dialog that is recreated
     * has none, and its button then only closes the dialog.
     */
    private View.OnClickListener buttonOneListener;

    public static CustomDialog newInstance(CustomDialogType type, String title, String message) {
        CustomDialog dialog = new CustomDialog();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("title", title);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Set this before the button is clicked. A null listener makes the button only dismiss the
     * dialog.
     */
    public void setDialogButtonOneClickListener(View.OnClickListener listener) { buttonOneListener = listener; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CustomDialogType type = (CustomDialogType) getArguments().getSerializable("type");
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(getArguments().getString("title"))
                .setMessage(getArguments().getString("message"))
                .setPositiveButton(type.buttonOneLabel, (dialog, which) -> {
                    // The lambda gets the dialog and the button id, and passes the matching Button
                    // view, so the listener sees a real View as with a normal click.
                    if (buttonOneListener != null) buttonOneListener.onClick(((AlertDialog) dialog).getButton(which));
                });
        // A null listener means the cancel button simply dismisses the dialog.
        if (type.cancelable) builder.setNegativeButton(R.string.dialog_cancel, null);
        return builder.create();
    }
}
