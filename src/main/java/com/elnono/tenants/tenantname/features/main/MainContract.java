/*
 * Defines the two sides of the main screen. The View side switches the content fragment, styles
 * the action bar, updates the avatar and user name in the drawer header, and shows dialogs and
 * errors. The Presenter side handles drawer clicks, the avatar flow, permission and
 * location-settings results, favourite locations, referrals, check-ins, app updates and logout.
 * The View hands out its Activity and avatar ImageView so work that needs platform objects, such
 * as starting a Crop, can be driven from the Presenter. Drawer entries from getMenuItems are
 * NavigationDrawerAdapter.MenuItem objects.
 */
package com.elnono.tenants.tenantname.features.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.elnono.tenants.tenantname.commons.BasePresenter;
import com.elnono.tenants.tenantname.commons.BaseView;
import com.elnono.tenants.tenantname.data.source.MenuItemsProvider;
import com.soundcloud.android.crop.Crop;
import com.dorvono.peppersdk.model.locations.Location;

import java.io.File;
import java.util.List;

public interface MainContract {
    /**
     * Each loadXFragment method swaps in one screen. loadCustomScreen takes a url instead, and
     * loadWelcomeActivity leaves this screen for another activity.
     */
    interface View extends BaseView {
        ImageView getAvatarImageView();
        void updateUserName(String name);
        void updateAvatar(Bitmap bitmap);
        void showTitleOnActionBar(String title, int backgroundResourceId);
        void showLogoOnActionBar();
        void drawContentUnderActionBar();
        void drawContentBelowActionBar();
        void setToolbarBackground(int resourceId);
        void enableDrawer(boolean enable);
        void loadHomeFragment();
        void loadLocationsFragment();
        void loadLoyaltyFragment();
        void loadReferralFragment();
        void loadVouchersFragment();
        void loadAboutFragment();
        void loadAccountFragment();
        void loadCustomScreen(String url);
        void loadWelcomeActivity();
        void showChangeAvatarDialog();
        void startCropActivity(Crop crop);
        /**
         * Exposed so presenter-side code can reach APIs that need an Activity, such as starting a
         * crop or requesting permissions, without holding its own reference.
         */
        Activity getActivity();
        void showAppUpdateAvailableDialog(boolean mandatory);
        void requestGdprTerms();
        void showReferralSuccess();
        void showReferralError(String message);
        void showAvatarUploadError(String message);
        void showFetchUserError(String message);
    }

    /**
     * An abstract class rather than an interface, so it inherits BasePresenter's handling of the
     * attached View.
     */
    abstract class Presenter extends BasePresenter<View> {
        public abstract void setActionBarTitle(String title);
        public abstract void setActionBarBackground(int resourceId);
        public abstract void handleMenuItemClicked(NavigationDrawerAdapter.MenuItem menuItem);
        /**
         * The callback has the type that MenuItem.click invokes, so whatever is passed here
         * receives every tap on the returned entries.
         */
        public abstract List<NavigationDrawerAdapter.MenuItem> getMenuItems(Context context, MenuItemsProvider.MenuItemClickedCallback callback);
        public abstract void goToAbout();
        public abstract void goToAccount();
        public abstract void handleFragmentChanged(boolean fragmentSwapped);
        public abstract void changeAvatar();
        public abstract void takePhoto();
        public abstract void choosePhoto();
        public abstract void cropPickedImage(Uri uri, File file);
        /**
         * Takes an already decoded Bitmap, which View.updateAvatar can display directly.
         */
        public abstract void updateAvatarWithImage(Bitmap image);
        public abstract void handleCameraPermissionGranted();
        public abstract void handleStoragePermissionGranted();
        public abstract void handleLocationPermissionGranted();
        public abstract void handleLocationSettingsTurnedOn();
        public abstract void startListeningToGeoLocations();
        public abstract void updateCurrentGeoLocation();
        public abstract void addFavouriteLocation(Location location);
        public abstract void removeFavouriteLocation(Location location);
        public abstract void handleAppUpdateAvailable(boolean mandatory);
        public abstract void handleReferralCode(String referalCode);
        public abstract void handleCheckin(Location location);
        public abstract void reloadUser();
        public abstract void logout();
    }
}
