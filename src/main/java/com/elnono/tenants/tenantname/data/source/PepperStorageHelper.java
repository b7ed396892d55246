/*
 * Persists session data in a private SharedPreferences file named pepper. Objects are stored as
 * Gson JSON under fixed keys, while the token and flags use plain string and boolean entries; all
 * writes go through apply, so the in-memory values change at once and the disk write happens in
 * the background. Missing keys read back as null for objects and false for flags.
 */
package com.elnono.tenants.tenantname.data.source;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvono.peppersdk.model.checkin.Checkin;
import com.dorvono.peppersdk.model.locations.Location;
import com.dorvono.peppersdk.model.locations.LocationsResponse;
import com.dorvono.peppersdk.model.payments.PaymentMethod;
import com.dorvono.peppersdk.model.users.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PepperStorageHelper {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    @Inject
    public PepperStorageHelper(Context context) {
        prefs = context.getSharedPreferences("pepper", Context.MODE_PRIVATE);
    }

    private <T> T get(String key, Type type) {
        // A missing key falls back to the JSON text null, which Gson decodes to null, so object
        // getters return null until something is stored.
        return gson.fromJson(prefs.getString(key, "null"), type);
    }

    private void put(String key, Object value) {
        prefs.edit().putString(key, gson.toJson(value)).apply();
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    private void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * The token is a plain string, not JSON, so it must be read and written only through these two
     * methods.
     */
    public String getToken() { return prefs.getString("token", null); }
    public void storeToken(String token) { prefs.edit().putString("token", token).apply(); }
    public User getUser() { return get("user", User.class); }
    public void storeUser(User user) { put("user", user); }
    public boolean getIsUserLoggedIn() { return prefs.getBoolean("loggedIn", false); }
    public void storeIsUserLoggedIn(boolean loggedIn) { putBoolean("loggedIn", loggedIn); }
    public boolean getIsFacebookUser() { return prefs.getBoolean("facebookUser", false); }
    public String getReferalCode() { return get("referralCode", String.class); }
    public void storeReferalCode(String code) { put("referralCode", code); }
    public void removeReferalCode() { remove("referralCode"); }
    public boolean getCheckVersionOnResume() { return prefs.getBoolean("checkVersion", false); }
    public void storeCheckVersionOnResume() { putBoolean("checkVersion", true); }
    /**
     * Removing the key makes getCheckVersionOnResume fall back to false.
     */
    public void removeCheckVersionOnResume() { remove("checkVersion"); }
    public Checkin getCurrentCheckin() { return get("checkin", Checkin.class); }
    public void storeCurrentCheckin(Checkin checkin) { put("checkin", checkin); }
    public void removeCurrentCheckin() { remove("checkin"); }
    public String getCurrentOrderId() { return get("orderId", String.class); }
    public void storeCurrentOrderId(String orderId) { put("orderId", orderId); }
    public LocationsResponse getLastLocationsResponse() { return get("locations", LocationsResponse.class); }
    public void storeLastLocationsResponse(LocationsResponse response) { put("locations", response); }
    public PaymentMethod getRegisteredPaymentMethod() { return get("paymentMethod", PaymentMethod.class); }
    public void storeRegisteredPaymentMethod(PaymentMethod method) { put("paymentMethod", method); }

    /**
     * Never returns null: an absent key yields an empty list.
     */
    public List<Location> getFavouriteLocations() {
        List<Location> favourites = get("favourites", new TypeToken<List<Location>>() {}.getType());
        return favourites != null ? favourites : new ArrayList<>();
    }

    public void storeFavouriteLocations(List<Location> favourites) {
        put("favourites", favourites);
    }

    /**
     * Replaces favourites that share an id with a fresh location and never adds or removes
     * entries; e.g. favourites A and B with fresh B' and C give A and B'.
     */
    public void updateFavouriteLocations(List<Location> fresh) {
        List<Location> favourites = getFavouriteLocations();
        for (Location location : fresh) {
            for (int i = 0; i < favourites.size(); i++) {
                // Every matching index is replaced, so duplicated favourites are all refreshed.
                if (favourites.get(i).get_id().equals(location.get_id())) {
                    favourites.set(i, location);
                }
            }
        }
        storeFavouriteLocations(favourites);
    }
}
