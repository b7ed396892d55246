package com.elnono.tenants.tenantname.ui.customViews.labelledspinner;

import android.widget.BaseAdapter;

// Until an option is selected, the closed spinner shows its hint.
public abstract class AbstractLabelledSpinnerAdapter extends BaseAdapter {
    protected boolean selected;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
