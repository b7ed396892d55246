/*
 * Drives the main screen by turning drawer picks, permission results, avatar edits and app events
 * into calls on the view, the injected managers and the SDK helper. Remote calls go through
 * PepperSdkHelper, whose callbacks save results with PepperStorageHelper and broadcast them on the
 * Otto bus. An avatar change runs through cropping, then scaling, then showing it locally, then
 * uploading it. Logout always ends in the same local teardown, whether the server call succeeds or
 * fails or the loading dialog is cancelled. Most methods call the inherited view directly, and
 * only the user-reload error path checks hasView() first.
 */
package com.elnono.tenants.tenantname.features.main;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;

import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.dagger.scopes.PerActivity;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.data.source.CurrentSession;
import com.elnono.tenants.tenantname.data.source.MenuItemsProvider;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.managers.AvatarManager;
import com.elnono.tenants.tenantname.managers.FavouriteLocationsManager;
import com.elnono.tenants.tenantname.managers.FcmTokenManager;
import com.elnono.tenants.tenantname.managers.LocationUpdatesManager;
import com.elnono.tenants.tenantname.managers.UILoadingManager;
import com.elnono.tenants.tenantname.utils.BitmapUtils;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Bus;
import com.dorvono.peppersdk.model.checkin.Checkin;
import com.dorvono.peppersdk.model.referal.ClaimReferalResponse;
import com.dorvono.peppersdk.model.users.User;

import java.io.File;
import java.util.List;

import javax.inject.Inject;

@PerActivity
public class MainPresenter extends MainContract.Presenter {
    private final PepperSdkHelper sdkHelper;
    private final PepperStorageHelper storageHelper;
    private final Bus eventBus;
    private final LocationUpdatesManager locationUpdatesManager;
    private final FavouriteLocationsManager favouriteLocationsManager;
    private final AvatarManager avatarManager;
    private final CurrentSession currentSession;
    private final MenuItemsProvider menuItemsDataSource;
    private final UILoadingManager loadingManager;
    private final FcmTokenManager fcmTokenManager;

    /**
     * Dagger supplies every collaborator through this constructor, and it only stores them.
     */
    @Inject
    public MainPresenter(PepperSdkHelper sdkHelper, PepperStorageHelper storageHelper, Bus eventBus, LocationUpdatesManager
                                  locationUpdatesManager, FavouriteLocationsManager favouriteLocationsManager, AvatarManager
                                  avatarManager, CurrentSession currentSession, MenuItemsProvider menuItemsDataSource,
                  UILoadingManager loadingManager, FcmTokenManager fcmTokenManager) {
        this.sdkHelper = sdkHelper;
        this.storageHelper = storageHelper;
        this.eventBus = eventBus;
        this.locationUpdatesManager = locationUpdatesManager;
        this.favouriteLocationsManager = favouriteLocationsManager;
        this.avatarManager = avatarManager;
        this.currentSession = currentSession;
        this.menuItemsDataSource = menuItemsDataSource;
        this.loadingManager = loadingManager;
        this.fcmTokenManager = fcmTokenManager;
    }

    @Override
    public void start() {
        // The avatar is loaded into the view's own image view, and the name comes from the locally
        // stored user rather than from a fresh fetch.
        avatarManager.loadAvatarImage(view.getAvatarImageView());
        view.updateUserName(storageHelper.getUser().getFullName());
    }

    @Override
    public void setActionBarTitle(String title) {
        // A null or empty title falls back to the logo, and any other title is shown on the
        // branding title bar colour.
        if (title != null && !title.isEmpty()) {
            view.showTitleOnActionBar(title, R.color.branding_titleBarColour);
        } else {
            view.showLogoOnActionBar();
        }
    }

    @Override
    public void setActionBarBackground(int resourceId) {
        // The translucent toolbar drawable is a special case: the title is blanked to "" and
        // content is drawn under the bar so it shows through. Any other drawable pushes content
        // below the bar and becomes the toolbar background.
        if (resourceId == R.drawable.background_toolbar_translucent) {
            view.showTitleOnActionBar("", resourceId);
            view.drawContentUnderActionBar();
        } else {
            view.drawContentBelowActionBar();
            view.setToolbarBackground(resourceId);
        }
    }

    @Override
    public void handleMenuItemClicked(NavigationDrawerAdapter.MenuItem menuItem) {
        // The type is lowercased before matching, so "Home" and "HOME" both reach the home case. A
        // type that matches no case does nothing. Each branch logs its Flurry event before loading
        // the screen, and only "custom" passes on the item's URL.
        switch (menuItem.getType().toLowerCase()) {
            case "home":
                FlurryAgent.logEvent("Main_Menu_Selection_Home");
                view.loadHomeFragment();
                break;
            case "locations":
                FlurryAgent.logEvent("Main_Menu_Selection_Locations");
                view.loadLocationsFragment();
                break;
            case "rewards":
                FlurryAgent.logEvent("Main_Menu_Selection_Rewards");
                view.loadLoyaltyFragment();
                break;
            case "referral":
                FlurryAgent.logEvent("Main_Menu_Selection_Referral");
                view.loadReferralFragment();
                break;
            case "vouchers":
                FlurryAgent.logEvent("Main_Menu_Selection_Vouchers");
                view.loadVouchersFragment();
                break;
            case "custom":
                FlurryAgent.logEvent("Main_Menu_Selection_Custom");
                view.loadCustomScreen(menuItem.getUrl());
        }
    }

    @Override
    public void changeAvatar() {
        view.showChangeAvatarDialog();
    }

    @Override
    public List<NavigationDrawerAdapter.MenuItem> getMenuItems(Context context, MenuItemsProvider.MenuItemClickedCallback
            callback) {
        // Only the callback reaches the provider, which builds the list.
        return menuItemsDataSource.getMenuItems(callback);
    }

    @Override
    public void goToAbout() {
        view.loadAboutFragment();
    }

    @Override
    public void goToAccount() {
        view.loadAccountFragment();
    }

    @Override
    public void handleFragmentChanged(boolean fragmentSwapped) {
        // The drawer is enabled only when the fragment was swapped.
        view.enableDrawer(fragmentSwapped);
    }

    @Override
    public void updateAvatarWithImage(Bitmap image) {
        // A null bitmap is ignored. The image is scaled once, and that same scaled bitmap is both
        // shown and uploaded.
        if (image != null) {
            Bitmap scaledImage = BitmapUtils.scaleBitmap(image);
            view.updateAvatar(scaledImage);
            uploadAvatar(scaledImage);
        }
    }

    @Override
    public void cropPickedImage(Uri uri, File file) {
        if (uri != null && file != null) {
            // Both arguments must be non-null. The crop result is written to a file named
            // "cropped" inside the given directory, and asSquare() forces a 1:1 crop.
            Uri uriToSaveImageAt = Uri.fromFile(new File(file, "cropped"));
            view.startCropActivity(Crop.of(uri, uriToSaveImageAt).asSquare());
        }
    }

    @Override
    public void handleLocationSettingsTurnedOn() {
        locationUpdatesManager.startListeningToLocationUpdates();
    }

    @Override
    public void handleCameraPermissionGranted() {
        avatarManager.takePhoto(view.getActivity());
    }

    @Override
    public void handleStoragePermissionGranted() {
        avatarManager.choosePhoto(view.getActivity());
    }

    @Override
    public void handleLocationPermissionGranted() {
        locationUpdatesManager.startListeningToLocationUpdates();
    }

    @Override
    public void logout() {
        // Both callbacks call logoutFromDevice, so the local session ends even if the server
        // logout fails. The loading dialog is created while the arguments are built, so it shows
        // before the request starts, and cancelling it also logs out locally.
        sdkHelper.logout(new PepperSdkHelper.OnResponseListener<Void>(false) {
            @Override
            public void onSuccess(Void response) {
                logoutFromDevice();
            }

            @Override
            public void onError(String message) {
                logoutFromDevice();
            }
        }, loadingManager.showLoading("Logging out...", new DialogInterface
                .OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                logoutFromDevice();
            }
        }));
    }

    @Override
    public void updateCurrentGeoLocation() {
        // getLastKnownLocation can return a null task, and then nothing happens. The location is
        // stored in the session before the event is posted, so subscribers that read the session
        // on CurrentGeoLocationUpdated see the new value.
        Task<Location> locationTask = locationUpdatesManager.getLastKnownLocation();
        if (locationTask != null) {
            locationTask.addOnSuccessListener((OnSuccessListener<Location>) location -> {
                currentSession.setLastLocation(location);
                eventBus.post(new PepperEventBus.CurrentGeoLocationUpdated());
            });
        }
    }

    @Override
    public void takePhoto() {
        avatarManager.takePhoto(view.getActivity());
    }

    @Override
    public void choosePhoto() {
        avatarManager.choosePhoto(view.getActivity());
    }

    @Override
    public void startListeningToGeoLocations() {
        // Starting updates also re-registers every stored favourite as a geofence.
        locationUpdatesManager.startListeningToLocationUpdates();
        favouriteLocationsManager.addAllStoredFavouritesAsGeofences();
    }

    @Override
    public void addFavouriteLocation(com.dorvono.peppersdk.model.locations.Location location) {
        favouriteLocationsManager.addFavouriteLocation(location);
    }

    @Override
    public void removeFavouriteLocation(com.dorvono.peppersdk.model.locations.Location location) {
        favouriteLocationsManager.removeFavouriteLocation(location);
    }

    @Override
    public void handleAppUpdateAvailable(boolean mandatory) {
        // The dialog is shown first, and a mandatory update also logs the user out straight away.
        view.showAppUpdateAvailableDialog(mandatory);
        if (mandatory) {
            logout();
        }
    }

    @Override
    public void handleReferralCode(String referalCode) {
        // A null or empty code is skipped. The stored code is removed on both success and error,
        // so a code is claimed at most once per stored value.
        if (referalCode != null && !referalCode.isEmpty()) {
            sdkHelper.claimReferral(referalCode, new PepperSdkHelper.OnResponseListener<ClaimReferalResponse>() {
                @Override
                public void onSuccess(ClaimReferalResponse response) {
                    storageHelper.removeReferalCode();
                    view.showReferralSuccess();
                }

                @Override
                public void onError(String message) {
                    storageHelper.removeReferalCode();
                    view.showReferralError(message);
                }
            }, null);
        }
    }

    @Override
    public void handleCheckin(com.dorvono.peppersdk.model.locations.Location location) {
        // A null location returns before any analytics event is logged.
        if (location == null) {
            return;
        }

        FlurryAgent.logEvent("Checkin_From_Notification_Attempt");
        sdkHelper.checkIntoLocation(location.get_id(), "MANUAL", "BEACON", new PepperSdkHelper.OnResponseListener<Checkin>() {
            @Override
            public void onSuccess(Checkin response) {
                // A success with a null body logs nothing, stores nothing and posts nothing.
                if (response != null) {
                    FlurryAgent.logEvent("Checkin_From_Notification_Success");
                    storageHelper.storeCurrentCheckin(response);
                    eventBus.post(new PepperEventBus.UserCheckedIn());
                }
            }

            @Override
            public void onError(String message) {
                FlurryAgent.logEvent("Checkin_From_Notification_Failed");
            }
        }, null);
    }

    @Override
    public void reloadUser() {
        // This runs only while the stored flag says the user is logged in. On success the user is
        // stored first, then the GDPR terms are requested if the user has not agreed to share
        // data, and otherwise the FCM token is invalidated.
        if (storageHelper.getIsUserLoggedIn()) {
            sdkHelper.getUser(new PepperSdkHelper.OnResponseListener<User>() {
                @Override
                public void onSuccess(User user) {
                    storageHelper.storeUser(user);

                    if (!user.hasAgreedToShareData()) {
                        view.requestGdprTerms();
                    } else {
                        fcmTokenManager.invalidateFcmToken();
                    }
                }

                @Override
                public void onError(String message) {
                    // The hasView() guard drops an error that arrives after the view is gone.
                    if (hasView()) {
                        view.showFetchUserError(message);
                    }
                }
            }, loadingManager.showLoading("Loading..."));
        }
    }

    /**
     * The placeholder is shown before the local avatar file is deleted. The Facebook session is
     * ended only for Facebook users. The logged-in flag is cleared before the welcome activity
     * loads, so a later reloadUser does nothing.
     */
    private void logoutFromDevice() {
        favouriteLocationsManager.clearFavouriteLocations();
        view.updateAvatar(avatarManager.getAvatarPlaceholder());
        avatarManager.deleteAvatarFromLocalStorage();
        if (storageHelper.getIsFacebookUser()) {
            LoginManager.getInstance().logOut();
        }
        storageHelper.storeIsUserLoggedIn(false);
        view.loadWelcomeActivity();
    }

    private void uploadAvatar(Bitmap scaledImage) {
        // AvatarChanged is posted before the upload, so listeners update at once.
        // ProfilePhotoAdded follows only after the server returns the updated user, which replaces
        // the stored one. No loading dialog is passed, so the upload runs in the background.
        eventBus.post(new PepperEventBus.AvatarChanged(scaledImage));
        sdkHelper.updateAvatar(scaledImage, new PepperSdkHelper.OnResponseListener<User>() {
            @Override
            public void onSuccess(User response) {
                storageHelper.storeUser(response);
                eventBus.post(new PepperEventBus.ProfilePhotoAdded());
            }

            @Override
            public void onError(String message) {
                view.showAvatarUploadError(message);
            }
        }, null);
    }
}
