/*
 * Hosts the logged-in app: toolbar, navigation drawer, swipe-to-refresh area and the container
 * where fragments are swapped in. User actions, bus events and lifecycle callbacks are forwarded
 * to the presenter, which calls back into the view methods to change the toolbar, drawer and
 * current fragment. On start it runs a permission chain for location, and the activity-result
 * handler finishes both the location-settings prompt and the avatar flow of pick or shoot, then
 * crop, then upload. Users who are not logged in are sent to WelcomeActivity instead.
 */
package com.elnono.tenants.tenantname.features.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elnono.tenants.tenantname.BuildConfig;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseActivity;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.data.source.MenuItemsProvider;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.features.main.about.AboutFragment;
import com.elnono.tenants.tenantname.features.main.account.AccountFragment;
import com.elnono.tenants.tenantname.features.main.home.HomeFragment;
import com.elnono.tenants.tenantname.features.main.locations.locationslist.LocationsFragment;
import com.elnono.tenants.tenantname.features.main.loyalty.rewards.RewardsFragment;
import com.elnono.tenants.tenantname.features.main.referral.ReferralFragment;
import com.elnono.tenants.tenantname.features.main.vouchers.VouchersFragment;
import com.elnono.tenants.tenantname.features.welcome.WelcomeActivity;
import com.elnono.tenants.tenantname.managers.AvatarManager;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.elnono.tenants.tenantname.ui.dialogs.customdialog.CustomDialog;
import com.elnono.tenants.tenantname.ui.dialogs.customdialog.CustomDialogType;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Subscribe;
import com.dorvono.peppersdk.model.locations.Location;
import com.dorvono.peppersdk.model.users.User;

import javax.inject.Inject;

public class MainActivity extends BaseActivity<MainContract.View, MainContract.Presenter>
        implements MainContract.View, MenuItemsProvider.MenuItemClickedCallback {
    private static final String EXTRA_LOCATION = "location";
    /**
     * Indexed by request code: 0 fine location, 1 camera, 2 image reading (storage below SDK 33,
     * media images from 33), 3 background location from SDK 29 and fine location again below it.
     * Codes 1 and 2 line up with the avatar dialog's choices.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Build.VERSION.SDK_INT < 33 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_MEDIA_IMAGES,
            Build.VERSION.SDK_INT < 29 ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.ACCESS_BACKGROUND_LOCATION};
    /**
     * Requested together for code 0; only its first entry, fine location, decides whether code 0
     * counts as granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {PERMISSIONS[0], Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.POST_NOTIFICATIONS};

    @BindView(R.id.drawerLayout) DrawerLayout drawerLayout;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.swipeRefresh) SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.avatar) ImageView avatar;
    @BindView(R.id.userName) TextView userName;
    @BindView(R.id.menuList) ListView menuList;

    @Inject AvatarManager avatarManager;
    @Inject PepperSdkHelper sdkHelper;

    private ActionBarDrawerToggle drawerToggle;
    private static final int REQUEST_LOCATION_SETTINGS = 3;
    /**
     * Set on the first code 0 grant so the settings prompt and background request happen once per
     * activity instance.
     */
    private boolean locationAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not logged in: leave for the welcome screen. On a restore savedInstanceState is non-null
        // and the fragment manager brings back the old fragments, so home is loaded only on a
        // fresh start.
        if (!storageHelper.getIsUserLoggedIn()) {
            loadWelcomeActivity();
        } else if (savedInstanceState == null) {
            loadHomeFragment();
        }
    }

    @Override
    protected MainContract.View getPresenterView() {
        return this;
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.main_menu, R.string.main_menu);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // Items are built with this activity as their MenuItemClickedCallback; a row tap just
        // calls the item's click.
        menuList.setAdapter(new NavigationDrawerAdapter(this, presenter.getMenuItems(this, this)));
        menuList.setOnItemClickListener((parent, view, position, id) ->
                ((NavigationDrawerAdapter.MenuItem) parent.getItemAtPosition(position)).click());
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.start();
        // The stored referral code and any check-in location from the launching intent are handed
        // to the presenter, which may receive null for either.
        presenter.handleReferralCode(storageHelper.getReferalCode());
        presenter.handleCheckin((Location) getIntent().getSerializableExtra(EXTRA_LOCATION));
        // Removing the extra keeps a later onStart from handling the same check-in again.
        getIntent().removeExtra(EXTRA_LOCATION);
        // Starts the permission chain; it repeats on every start, but the settings and background
        // steps run only once.
        withPermission(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.reloadUser();
    }

    private void withPermission(int code) {
        // Only PERMISSIONS[code] is checked; if it is missing, the request uses the same code, so
        // onRequestPermissionsResult routes the answer back here.
        if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[code]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, code == 0 ? LOCATION_PERMISSIONS : new String[]{PERMISSIONS[code]}, code);
        } else {
            onPermissionGranted(code);
        }
    }

    private void onPermissionGranted(int code) {
        // Code 0 tells the presenter location is allowed and asks it to update the current
        // position; the first time only, it opens location settings when every provider is off and
        // then moves on to code 3.
        if (code == 0) {
            presenter.handleLocationPermissionGranted();
            presenter.updateCurrentGeoLocation();
            if (!locationAsked) {
                locationAsked = true;
                if (locationOff()) startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
                // Runs right after launching settings, without waiting for it to return.
                withPermission(3);
            }
        } else if (code == 3) {
            presenter.startListeningToGeoLocations();
        } else if (code == 1) {
            presenter.handleCameraPermissionGranted();
        } else {
            presenter.handleStoragePermissionGranted();
        }
    }

    private boolean locationOff() {
        return ((LocationManager) getSystemService(LOCATION_SERVICE)).getProviders(true).isEmpty();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // Only the first result is read, so for code 0 a denied fine location stops the chain even
        // if other group members were granted; a denial does nothing further.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decided by provider state rather than by the result code, so it sits before the
        // RESULT_OK check.
        if (requestCode == REQUEST_LOCATION_SETTINGS && !locationOff()) {
            presenter.handleLocationSettingsTurnedOn();
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Avatar flow: a gallery pick or camera shot is sent to cropping, and the crop's output
        // file is decoded and uploaded.
        if (requestCode == Crop.REQUEST_CROP) {
            presenter.updateAvatarWithImage(BitmapFactory.decodeFile(Crop.getOutput(data).getPath()));
        } else if (requestCode == Crop.REQUEST_PICK) {
            presenter.cropPickedImage(data.getData(), getCacheDir());
        } else if (requestCode == AvatarManager.REQUEST_CAMERA) {
            // The camera result is read from AvatarManager's photo uri rather than from data.
            presenter.cropPickedImage(avatarManager.getPhotoUri(), getCacheDir());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button tap to open or close the drawer before normal
        // handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.avatar)
    void onAvatarClicked() {
        presenter.changeAvatar();
    }

    @OnClick(R.id.about)
    void onAboutClicked() {
        presenter.goToAbout();
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.account)
    void onAccountClicked() {
        presenter.goToAccount();
        drawerLayout.closeDrawers();
    }

    @OnClick(R.id.logout)
    void onLogoutClicked() {
        presenter.logout();
    }

    @Override
    public void onMenuItemClicked(NavigationDrawerAdapter.MenuItem item) {
        presenter.handleMenuItemClicked(item);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onNavigationModeChanged(NavigationMode mode) {
        // Fired from BaseFragment.onResume of top-level fragments; only MENU mode is passed on as
        // true.
        presenter.handleFragmentChanged(mode == NavigationMode.MENU);
    }

    @Subscribe
    public void onUpdateActionBarTitle(PepperEventBus.UpdateActionBarTitle event) {
        presenter.setActionBarTitle(event.title);
    }

    @Subscribe
    public void onUpdateActionBarBackground(PepperEventBus.UpdateActionBarBackground event) {
        presenter.setActionBarBackground(event.resourceId);
    }

    @Subscribe
    public void onAppUpdateAvailable(PepperEventBus.AppUpdateAvailable event) {
        presenter.handleAppUpdateAvailable(event.mandatory);
    }

    @Subscribe
    public void onAvatarChanged(PepperEventBus.AvatarChanged event) {
        // Shows the new avatar at once and hands it to AvatarManager for saving.
        updateAvatar(event.bitmap);
        avatarManager.saveAvatar(event.bitmap);
    }

    @Override
    public int getFragmentContainer() {
        return R.id.fragmentContainer;
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // A null listener disables the gesture; otherwise the spinner is cleared right after the
        // listener returns, not when any work it starts finishes.
        swipeRefresh.setEnabled(listener != null);
        swipeRefresh.setOnRefreshListener(() -> {
            listener.onRefresh();
            swipeRefresh.setRefreshing(false);
        });
    }

    @Override
    public ImageView getAvatarImageView() {
        return avatar;
    }

    @Override
    public void updateUserName(String name) {
        userName.setText(name);
    }

    @Override
    public void updateAvatar(Bitmap bitmap) {
        avatar.setImageBitmap(bitmap);
    }

    @Override
    public void showTitleOnActionBar(String title, int backgroundResourceId) {
        // Clearing the logo here and the title in showLogoOnActionBar keeps the two modes from
        // showing together.
        toolbar.setLogo(null);
        toolbar.setTitle(title);
        setToolbarBackground(backgroundResourceId);
    }

    @Override
    public void showLogoOnActionBar() {
        toolbar.setTitle("");
        toolbar.setLogo(R.drawable.logo);
    }

    @Override
    public void drawContentUnderActionBar() {
        placeContent(false);
    }

    @Override
    public void drawContentBelowActionBar() {
        placeContent(true);
    }

    private void placeContent(boolean belowToolbar) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) swipeRefresh.getLayoutParams();
        // Anchor 0 turns the BELOW rule off, so the content starts at the top and the toolbar
        // overlaps it.
        params.addRule(RelativeLayout.BELOW, belowToolbar ? R.id.toolbar : 0);
        swipeRefresh.setLayoutParams(params);
    }

    @Override
    public void setToolbarBackground(int resourceId) {
        toolbar.setBackgroundResource(resourceId);
    }

    @Override
    public void enableDrawer(boolean enable) {
        drawerToggle.setDrawerIndicatorEnabled(enable);
        // Disabling also locks the drawer closed, so it cannot be swiped open while its indicator
        // is hidden.
        drawerLayout.setDrawerLockMode(enable ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public void loadHomeFragment() {
        fragmentNavigationManager.loadRootFragment(HomeFragment.newInstance());
    }

    @Override
    public void loadLocationsFragment() {
        fragmentNavigationManager.loadRootFragment(LocationsFragment.newInstance());
    }

    @Override
    public void loadLoyaltyFragment() {
        fragmentNavigationManager.loadRootFragment(RewardsFragment.newInstance());
    }

    @Override
    public void loadReferralFragment() {
        fragmentNavigationManager.loadRootFragment(new ReferralFragment());
    }

    @Override
    public void loadVouchersFragment() {
        fragmentNavigationManager.loadRootFragment(new VouchersFragment());
    }

    @Override
    public void loadAboutFragment() {
        fragmentNavigationManager.loadRootFragment(new AboutFragment());
    }

    @Override
    public void loadAccountFragment() {
        fragmentNavigationManager.loadRootFragment(new AccountFragment());
    }

    @Override
    public void loadCustomScreen(String url) {
        // Opens any URL with whichever app handles it, including the store link built in the
        // update dialog.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void loadWelcomeActivity() {
        startActivity(new Intent(this, WelcomeActivity.class));
        // Finishing keeps the back button from returning to this screen.
        finish();
    }

    @Override
    public void showChangeAvatarDialog() {
        // Item 0 maps to code 1 (camera) and item 1 to code 2 (image reading), so each choice asks
        // for its own permission first.
        new AlertDialog.Builder(this).setItems(new String[]{"Take a photo", "Choose from gallery"},
                (dialog, which) -> withPermission(which + 1)).show();
    }

    @Override
    public void startCropActivity(Crop crop) {
        crop.start(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showAppUpdateAvailableDialog(boolean mandatory) {
        CustomDialog dialog = CustomDialog.newInstance(CustomDialogType.DIALOG_MESSAGE, "Update available", mandatory
                ? "Please update the app to keep using it." : "A new version of the app is out.");
        dialog.setDialogButtonOneClickListener(v -> {
            // Sets the flag read by getCheckVersionOnResume before leaving for the store listing.
            storageHelper.storeCheckVersionOnResume();
            loadCustomScreen("market://details?id=" + BuildConfig.APPLICATION_ID);
        });
        showCustomDialog(dialog);
    }

    @Override
    public void requestGdprTerms() {
        CustomDialog dialog = CustomDialog.newInstance(CustomDialogType.DIALOG_CONFIRMATION, "Terms",
                "Do you agree to share your data as our terms describe?");
        // Agreement calls the SDK without a progress dialog, so the outcome is always delivered;
        // the returned user is stored.
        dialog.setDialogButtonOneClickListener(v -> sdkHelper.agreeToShareData(new PepperSdkHelper.OnResponseListener<User>() {
            @Override
            public void onSuccess(User user) {
                storageHelper.storeUser(user);
            }

            @Override
            public void onError(String message) {
                showErrorDialog(message);
            }
        }, null));
        showCustomDialog(dialog);
    }

    @Override
    public void showReferralSuccess() {
        showCustomDialog(CustomDialog.newInstance(CustomDialogType.DIALOG_MESSAGE, "Referral", "Your referral code has been claimed."));
    }

    @Override
    public void showReferralError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void showAvatarUploadError(String message) {
        showErrorDialog(message);
    }

    @Override
    public void showFetchUserError(String message) {
        showErrorDialog(message);
    }
}
