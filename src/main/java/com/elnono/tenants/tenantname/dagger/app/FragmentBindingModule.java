/*
 * Declares one fragment-scoped subcomponent per injected fragment, each installing the same
 * Presenters module so the fragment's injected presenter field can be satisfied. Each line
 * generates an injector that DaggerFragment uses in onAttach to fill the presenter, storage helper
 * and bus declared in BaseFragment. Adding a fragment means adding a line here, and adding a
 * contract-based presenter means adding a @Binds in Presenters.
 */
package com.elnono.tenants.tenantname.dagger.app;

import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.features.main.about.*;
import com.elnono.tenants.tenantname.features.main.account.*;
import com.elnono.tenants.tenantname.features.main.history.actiondetails.*;
import com.elnono.tenants.tenantname.features.main.home.*;
import com.elnono.tenants.tenantname.features.main.locations.locationdetails.*;
import com.elnono.tenants.tenantname.features.main.locations.locationslist.*;
import com.elnono.tenants.tenantname.features.main.loyalty.card.*;
import com.elnono.tenants.tenantname.features.main.loyalty.rewards.*;
import com.elnono.tenants.tenantname.features.main.referral.*;
import com.elnono.tenants.tenantname.features.main.vouchers.*;
import com.elnono.tenants.tenantname.features.preorder.basket.*;
import com.elnono.tenants.tenantname.features.preorder.menu.*;
import com.elnono.tenants.tenantname.features.preorder.payments.*;
import com.elnono.tenants.tenantname.features.preorder.productdetails.*;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class FragmentBindingModule {
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract HomeFragment home();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract ActionDetailsFragment actionDetails();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract LocationsFragment locations();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract LocationDetailsFragment locationDetails();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract RewardsFragment rewards();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract LoyaltyCardFragment loyaltyCard();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract ReferralFragment referral();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract VouchersFragment vouchers();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract AboutFragment about();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract AccountFragment account();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract MenuFragment menu();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract ProductDetailsFragment productDetails();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract BasketFragment basket();
    @PerFragment @ContributesAndroidInjector(modules = Presenters.class) abstract PaymentsFragment payments();

    /**
     * Installed in every fragment subcomponent, so each binding key must appear only once here; a
     * fragment uses the binding that matches its presenter type and the others are ignored for it.
     */
    @Module
    abstract static class Presenters {
        @Binds abstract HomeContract.Presenter homePresenter(HomePresenter p);
        @Binds abstract ActionDetailsContract.Presenter actionDetailsPresenter(ActionDetailsPresenter p);
        @Binds abstract LocationsContract.Presenter locationsPresenter(LocationsPresenter p);
        @Binds abstract RewardsContract.Presenter rewardsPresenter(RewardsPresenter p);
        @Binds abstract LoyaltyCardContract.Presenter loyaltyCardPresenter(LoyaltyCardPresenter p);
        @Binds abstract MenuContract.Presenter menuPresenter(MenuPresenter p);
        @Binds abstract ProductDetailsContract.Presenter productDetailsPresenter(ProductDetailsPresenter p);
        @Binds abstract BasketContract.Presenter basketPresenter(BasketPresenter p);

        /**
         * Supplies a no-op presenter for fragments whose presenter type is
         * BasePresenter<BaseView>; start does nothing, and a new instance is made for each
         * injection since the method is unscoped.
         */
        @Provides
        static BasePresenter<BaseView> plainPresenter() {
            return new BasePresenter<BaseView>() {
                @Override
                public void start() {}
            };
        }
    }
}
