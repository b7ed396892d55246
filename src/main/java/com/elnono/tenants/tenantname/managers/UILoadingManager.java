/*
 * Wraps the platform ProgressDialog for the current activity, so loading spinners are always shown
 * against the activity injected for this scope. Callers keep the returned dialog and must dismiss
 * it themselves.
 */
package com.elnono.tenants.tenantname.managers;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.elnono.tenants.tenantname.dagger.scopes.PerActivity;

import javax.inject.Inject;

@PerActivity
public class UILoadingManager {
    private final AppCompatActivity activity;

    @Inject
    public UILoadingManager(AppCompatActivity activity) { this.activity = activity; }

    public ProgressDialog showLoading(String message) { return showLoading(message, null); }

    /**
     * The dialog has no title and an indeterminate spinner, and it is cancelable only when a
     * listener is given. The one-argument form passes null, so the user cannot close that dialog
     * with back or an outside tap.
     */
    public ProgressDialog showLoading(String message, DialogInterface.OnCancelListener cancelListener) {
        return ProgressDialog.show(activity, null, message, true, cancelListener != null, cancelListener);
    }
}
