/*
 * Empty common supertype for the app's dialog fragments, adding nothing to DialogFragment.
 */
package com.elnono.tenants.tenantname.commons;

import android.support.v4.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment {
}
