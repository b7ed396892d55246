/*
 * Base spinner adapter that holds one selected flag for subclasses to read while they build their
 * views.
 */
package com.elnono.tenants.tenantname.ui.customViews.labelledspinner;

import android.widget.BaseAdapter;

public abstract class AbstractLabelledSpinnerAdapter extends BaseAdapter {
    protected boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
