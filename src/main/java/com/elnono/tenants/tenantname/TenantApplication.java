/*
 * Boots the app process. onCreate initializes the Pepper SDK, builds the Dagger injector and lets
 * DaggerApplication inject the fields. It then starts crash and analytics reporting, sets the
 * SDK's user agent, base URL and stored auth token, starts beacon monitoring and can pin a fixed
 * location. The order matters because the injected fields stay null until super.onCreate runs.
 * Activities cast getApplication() to this class to read the installed version name and version
 * code.
 */
package com.elnono.tenants.tenantname;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.flurry.android.FlurryAgent;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.dagger.app.DaggerAppComponent;
import com.elnono.tenants.tenantname.data.PepperEventBus;
import com.elnono.tenants.tenantname.data.source.CurrentSession;
import com.elnono.tenants.tenantname.data.source.PepperStorageHelper;
import com.elnono.tenants.tenantname.managers.BeaconMonitoringManager;
import com.squareup.otto.Bus;
import com.dorvono.peppersdk.PepperSdk;

import dagger.android.AndroidInjector;
import dagger.android.support.DaggerApplication;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

import javax.inject.Inject;

import okio.Buffer;

public class TenantApplication extends DaggerApplication {
    /**
     * SDK cache size in bytes: 5 * 1024 * 1024 = 5,242,880 (5 MiB), passed to PepperSdk.initialize
     * together with the cache directory.
     */
    private static final int CACHE_SIZE = 5 * 1024 * 1024;

    @Inject
    PepperStorageHelper storageHelper;

    @Inject
    BeaconMonitoringManager beaconMonitoringManager;

    @Inject
    CurrentSession currentSession;

    @Inject
    Bus eventBus;

    AndroidInjector<TenantApplication> applicationInjector;

    @Override
    public void onCreate() {
        PepperSdk.initialize(getAppId(), getCacheDir(), CACHE_SIZE);

        // Must run before super.onCreate, because DaggerApplication's onCreate asks
        // applicationInjector() for the injector and injects this instance with it; a null
        // injector would fail there.
        buildAppComponent();

        super.onCreate();

        // Both branches start Crashlytics; release builds add Flurry and debug builds add Stetho.
        if (!BuildConfig.DEBUG) {
            initReleaseWatchers();
        } else {
            initDebugWatchers();
        }

        // Produces something like "Coffee/211 Android/28" from the title string, the build's
        // version code and the device API level, then strips non-printable characters before
        // handing it to the SDK.
        String userAgent = String.format(Locale.getDefault(), "%s/%s Android/%s",
                getString(R.string.title),
                String.valueOf(BuildConfig.VERSION_CODE),
                String.valueOf(Build.VERSION.SDK_INT));
        PepperSdk.setUserAgent(toHumanReadableAscii(userAgent));
        PepperSdk.setUrl(getResources().getString(R.string.environmentURL));

        // The token is read only after injection, so a session saved earlier is restored at
        // startup; with no stored token the SDK auth token is not set here.
        if (storageHelper.getToken() != null) {
            PepperSdk.setAuthToken(storageHelper.getToken());
        }

        startMonitoringBeacons();
        setFixedLocation();
    }

    /**
     * Returns {@code string}, replacing any non-printable characters with '?'. This replaces
     * control characters such as tabs and newlines, invisible formatting characters, and symbols
     * from other languages.
     */
    public static String toHumanReadableAscii(String string) {
        // Scans by code point, not char, so a surrogate pair counts as one character and becomes a
        // single '?'. The first offending code point triggers a copy: the printable prefix is
        // written as-is and the rest is rewritten, e.g. "Café/211" becomes "Caf?/211". A fully
        // printable string is returned as the same instance.
        for (int i = 0, length = string.length(); i < length; i = string.offsetByCodePoints(i, 1)) {
            int c = string.codePointAt(i);
            // Printable ASCII is 32 (space) through 126 ('~'); everything else, including 127
            // (DEL), is replaced.
            if (c > 31 && c < 127) continue;

            Buffer buffer = new Buffer();
            buffer.writeUtf8(string, 0, i);
            for (int j = i; j < length; j = string.offsetByCodePoints(j, 1)) {
                c = string.codePointAt(j);
                buffer.writeUtf8CodePoint(c > 31 && c < 127 ? c : '?');
            }
            return buffer.readUtf8();
        }
        return string; // No characters needed replacing.
    }

    private void initDebugWatchers() {
        Fabric.with(this, new Crashlytics());

        Stetho.initializeWithDefaults(this);
    }

    private void initReleaseWatchers() {
        Fabric.with(this, new Crashlytics());

        // Flurry is started only when the API key resource is non-empty; an empty key skips
        // analytics entirely.
        if (!TextUtils.isEmpty(getString(R.string.android_flurryApiKey))) {
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            builder.withLogEnabled(false);
            builder.build(this,
                    getResources().getString(R.string.android_flurryApiKey));
        }
    }

    private void buildAppComponent() {
        applicationInjector = DaggerAppComponent.builder().create(this);
    }

    @Override
    protected AndroidInjector<TenantApplication> applicationInjector() {
        return applicationInjector;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void setFixedLocation() {
        // When locations_fixed is set, the latitude and longitude strings must parse as doubles,
        // or parseDouble throws during startup; the GPS-provider Location built from them becomes
        // the session's mock location.
        boolean locationFixed = getResources().getBoolean(R.bool.locations_fixed);
        if (locationFixed) {
            final Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(getString(R.string.locations_latitude)));
            location.setLongitude(Double.parseDouble(getString(R.string.locations_longitude)));
            currentSession.setMockLocation(location);
        }
    }

    private void startMonitoringBeacons() {
        // Monitoring starts only if the manager reports it can; nothing retries it from here.
        if (beaconMonitoringManager.canStartService()) {
            beaconMonitoringManager.start();
        }
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    public String getAppVersion() {
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getAppId() {
        return getResources().getString(R.string.applicationid);
    }

    /**
     * Returns the installed versionCode; on lookup failure it posts UnableToVerifyAppVersion on
     * the bus and returns -1, which BaseActivity then passes on as the build number.
     */
    public int getBuildNumber() {
        int versionNumber;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            //post error since we couldn't find the package name
            eventBus.post(new PepperEventBus.UnableToVerifyAppVersion());
            versionNumber = -1;
        }
        return versionNumber;
    }
}
