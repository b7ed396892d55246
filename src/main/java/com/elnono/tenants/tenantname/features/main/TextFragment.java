/*
 * Base for simple menu-level screens that show one block of text. This class fixes the shared text
 * layout, the menu navigation mode and itself as the presenter's view, so a subclass only supplies
 * a title and fills the bound text view.
 */
package com.elnono.tenants.tenantname.features.main;

import android.widget.TextView;

import butterknife.BindView;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.navigation.NavigationMode;

public abstract class TextFragment extends BaseFragment<BaseView, BasePresenter<BaseView>> implements BaseView {

    @BindView(R.id.text) protected TextView text;

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.MENU;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_text;
    }

    @Override
    protected BaseView getPresenterView() {
        return this;
    }

    @Override
    public String getCustomTag() {
        // Uses the runtime class name, so each subclass, for example AboutFragment, gets a
        // distinct tag without overriding this.
        return getClass().getSimpleName();
    }
}
