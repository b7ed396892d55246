/*
 * Immutable row data for a history list: an icon id, title, detail text, and whether tapping the
 * row should do anything. All fields are fixed at construction and exposed only through getters.
 */
package com.elnono.tenants.tenantname.data.model;

public class HistoryItem {
    private final int iconId;
    private final String title;
    private final String detail;
    private final boolean clickable;

    public HistoryItem(int iconId, String title, String detail, boolean clickable) {
        this.iconId = iconId;
        this.title = title;
        this.detail = detail;
        this.clickable = clickable;
    }

    public int getIconId() {
        return iconId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isClickable() {
        return clickable;
    }
}
