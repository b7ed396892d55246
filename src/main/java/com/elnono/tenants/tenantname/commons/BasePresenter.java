/*
 * Holds the view a presenter drives; hasView stays false until setView is given a non-null view.
 */
package com.elnono.tenants.tenantname.commons;

public abstract class BasePresenter<V extends BaseView> {
    protected V view;

    public void setView(V view) { this.view = view; }

    public boolean hasView() { return view != null; }

    public abstract void start();
}
