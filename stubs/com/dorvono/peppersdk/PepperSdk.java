// Platform SDK stand-in: platform state in memory, seeded from pepper_platform.json.
package com.dorvono.peppersdk;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dorvono.peppersdk.model.awards.*;
import com.dorvono.peppersdk.model.causes.*;
import com.dorvono.peppersdk.model.checkin.*;
import com.dorvono.peppersdk.model.events.*;
import com.dorvono.peppersdk.model.locations.*;
import com.dorvono.peppersdk.model.menu.*;
import com.dorvono.peppersdk.model.order.*;
import com.dorvono.peppersdk.model.payments.*;
import com.dorvono.peppersdk.model.referal.*;
import com.dorvono.peppersdk.model.users.*;
import com.dorvono.peppersdk.model.versions.*;
import com.dorvono.peppersdk.model.events.Action.ActionType;
import com.google.gson.Gson;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Function;

public final class PepperSdk {
    public interface Callback<T> {
        void onSuccess(T result);

        void onError(int code, String message);
    }

    private interface Call<T> {
        T run();
    }

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Data {
        String token, tenant, vatNumber, paymentsMode;
        int prepMinutes;
        User user;
        PaymentMethod paymentMethod;
        Map<String, Double> referrals;
        List<Location> locations;
        List<Award> awards;
        Cause cause;
        Map<String, Menu> menus;
        List<Action> history;
        AppVersion appVersion;
    }

    private static Data d;
    private static File cache;
    private static String authToken, userAgent, url, pushToken;
    private static int seq;
    private static final Set<String> claimed = new HashSet<>();
    private static final Map<String, Checkin> checkins = new HashMap<>();
    private static final Map<String, Order> orders = new LinkedHashMap<>();

    public static void initialize(String appId, File cacheDir, long cacheSize) {
        cache = cacheDir;
        d = new Gson().fromJson(new InputStreamReader(PepperSdk.class.getResourceAsStream("/pepper_platform.json"),
                StandardCharsets.UTF_8), Data.class);
        authToken = pushToken = null;
        claimed.clear();
        checkins.clear();
        orders.clear();
    }

    public static void setUserAgent(String agent) { userAgent = agent; }

    public static void setUrl(String baseUrl) { url = baseUrl; }

    public static void setAuthToken(String token) { authToken = token; }

    public static void logout(Callback<Void> cb) {
        call(true, cb, () -> {
            pushToken = authToken = null;
            return null;
        });
    }

    public static void claimReferral(String code, Callback<ClaimReferalResponse> cb) {
        call(true, cb, () -> {
            Double credit = d.referrals.get(code);
            if (credit == null) throw new Fail(404, "Unknown referral code");
            if (!claimed.add(code)) throw new Fail(400, "This referral code has already been claimed");
            d.user.balance += credit;
            add(ActionType.TYPE_USER_CREDITED, credit, "GBP", null, "scheme", "referral").displayMetadata =
                    display("Referral code " + code);
            return new ClaimReferalResponse(credit);
        });
    }

    public static void checkIntoLocation(String locationId, String type, String trigger, Callback<Checkin> cb) {
        call(true, cb, () -> {
            Checkin c = new Checkin("checkin-" + ++seq, location(locationId).get_id());
            checkins.put(c.get_id(), c);
            return c;
        });
    }

    public static void checkOut(String checkinId, Callback<Void> cb) {
        call(true, cb, () -> {
            if (checkins.remove(checkinId) == null) throw new Fail(404, "Check-in not found");
            return null;
        });
    }

    public static void getUser(Callback<User> cb) { call(true, cb, () -> d.user); }

    public static void updateAvatar(Bitmap avatar, Callback<User> cb) {
        call(true, cb, () -> {
            File f = new File(cache, "avatar-" + ++seq + ".png");
            try (OutputStream out = new FileOutputStream(f)) {
                avatar.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new Fail(500, e.getMessage());
            }
            d.user.avatarUrl = f.toURI().toString();
            return changedUser();
        });
    }

    public static void agreeToShareData(Callback<User> cb) {
        call(true, cb, () -> {
            d.user.agreedToShareData = true;
            return changedUser();
        });
    }

    public static void updateUserDefaultTip(Tip tip, Callback<User> cb) {
        call(true, cb, () -> {
            d.user.defaultTip = tip;
            return changedUser();
        });
    }

    public static void updatePushToken(String token, Callback<Void> cb) {
        call(true, cb, () -> {
            pushToken = token;
            return null;
        });
    }

    public static void getLocationDetails(String id, Callback<Location> cb) { call(true, cb, () -> location(id)); }

    public static void getLocations(android.location.Location position, int page, int perPage,
                                    Callback<LocationsResponse> cb) {
        call(true, cb, () -> {
            List<Location> l = new ArrayList<>(d.locations);
            if (position != null) {
                double lat = position.getLatitude(), lng = position.getLongitude(), c = Math.cos(Math.toRadians(lat));
                l.sort(Comparator.comparingDouble(x -> Math.hypot((x.geo.get(0) - lng) * c, x.geo.get(1) - lat)));
            }
            int from = Math.min(page * perPage, l.size());
            return new LocationsResponse(new ArrayList<>(l.subList(from, Math.min(from + perPage, l.size()))));
        });
    }

    public static void getRewards(Callback<AwardsResponse> cb) {
        call(true, cb, () -> new AwardsResponse(new ArrayList<>(d.awards)));
    }

    public static void redeemAward(String awardId, Callback<Award> cb) {
        call(true, cb, () -> {
            Award a = burn(find(d.awards, Award::get_id, awardId, "Award"), null);
            a.redemptionCode = String.format(Locale.US, "%08d", 31337 * seq % 100000000);
            return a;
        });
    }

    public static void getActiveCause(Callback<Cause> cb) { call(true, cb, () -> d.cause); }

    public static void donatePoints(String causeId, int points, Callback<Void> cb) {
        call(true, cb, () -> {
            if (!d.cause.get_id().equals(causeId)) throw new Fail(404, "Cause not found");
            for (Award a : d.awards) {
                if (a.donationEnabled && points > 0 && a.points >= points) {
                    a.points -= points;
                    add(ActionType.TYPE_DONATION, points, "points", null, "causeTitle", d.cause.getTitle());
                    return null;
                }
            }
            throw new Fail(400, "You don't have enough points to donate");
        });
    }

    public static void getMenu(String locationId, Callback<Menu> cb) { call(true, cb, () -> menu(locationId)); }

    public static void createOrder(String locationId, List<BasketItem> items, List<Redemption> redemptions, double tip,
                                   String shortCode, Callback<CreateOrderResponse> cb) {
        call(true, cb, () -> {
            Location l = location(locationId);
            Menu m = menu(locationId);
            Order o = new Order();
            o.id = "order-" + ++seq;
            o.locationId = locationId;
            o.items = new ArrayList<>(items);
            Map<String, Double> lines = new HashMap<>();
            double total = tip, tax = 0;
            try {
                for (BasketItem i : items) {
                    MenuCategory c = find(m.categories, MenuCategory::getId, i.getCategory(), "Category");
                    MenuCategory.Product p = find(c.products, MenuCategory.Product::getId, i.getId(), "Product");
                    double price = p.price;
                    for (BasketItemModifier bm : i.getModifiers()) {
                        ProductModifier pm = find(p.modifiers, ProductModifier::getId, bm.getId(), "Modifier");
                        for (BasketItemModifierOption bo : bm.getOptions())
                            price += find(pm.options, ProductModifier.ModifierOption::getId, bo.getId(), "Option").price;
                    }
                    String scheme = p.taxScheme != null ? p.taxScheme : c.taxScheme;
                    MenuTaxScheme s = scheme == null ? null : find(m.taxSchemes, MenuTaxScheme::getId, scheme, "Tax scheme");
                    if (s != null && s.isExclusive()) {
                        tax += price * s.rate;
                        price *= 1 + s.rate;
                    }
                    lines.putIfAbsent(p.id, price);
                    total += price;
                }
            } catch (Fail f) {
                o.state = "ERROR";
                o.stateDetail = new Order.StateDetail(f.getMessage() + " on the menu at " + l.title);
                orders.put(o.id, o);
                return new CreateOrderResponse(o.id);
            }
            List<Award> burnt = new ArrayList<>();
            for (Redemption r : redemptions == null ? Collections.<Redemption>emptyList() : redemptions) {
                Award a = find(d.awards, Award::get_id, r.getAwardId(), "Award");
                Double price = lines.get(r.getProductId());
                if (price == null) throw new Fail(400, "The redeemed product is not in the order");
                if (a.points < a.pointsPerUnit * (1 + Collections.frequency(burnt, a)))
                    throw new Fail(400, a.title + " has no complete reward to redeem");
                burnt.add(a);
                total -= price;
            }
            o.total = Math.round(total * 100) / 100.0;
            boolean prepay = "PREPAY".equals(d.paymentsMode);
            if (prepay && d.user.balance < o.total) throw new Fail(400, "Your balance is too low for this order");
            if (!prepay && d.paymentMethod == null) throw new Fail(400, "Add a payment method first");
            if (prepay) d.user.balance = Math.round((d.user.balance - o.total) * 100) / 100.0;
            for (Award a : burnt) burn(a, l);
            o.state = "PENDING";
            o.readyAt = SystemClock.elapsedRealtime() + d.prepMinutes * 60000L;
            orders.put(o.id, o);
            Action a = add(ActionType.TYPE_PURCHASE, o.total, "GBP", l, "shortCode", shortCode,
                    "channel", prepay ? "BALANCE" : d.paymentMethod.methodType);
            a.transactionCode = o.id;
            a.displayMetadata = display(null);
            a.displayMetadata.totalTax = Math.round(tax * 100) / 100.0;
            a.displayMetadata.tipAmount = tip;
            a.displayMetadata.vatNumber = d.vatNumber;
            return new CreateOrderResponse(o.id);
        });
    }

    public static void getOrderDetails(String orderId, Callback<Order> cb) {
        call(true, cb, () -> {
            Order o = orders.get(orderId);
            if (o == null) throw new Fail(404, "Order not found");
            return o;
        });
    }

    public static void getRegisteredPaymentMethod(Callback<PaymentMethod> cb) {
        call(true, cb, () -> {
            if (d.paymentMethod == null) throw new Fail(404, "No payment method registered");
            return d.paymentMethod;
        });
    }

    public static void topUp(String methodType, int amount, Callback<User> cb) {
        call(true, cb, () -> {
            if (d.paymentMethod == null || !d.paymentMethod.methodType.equals(methodType))
                throw new Fail(400, "No payment method registered for " + methodType);
            d.user.balance += amount;
            Action a = add(ActionType.TYPE_TOPUP, amount, "GBP", null, "channel", methodType, "shortCode", "T" + seq);
            a.transactionCode = "topup-" + seq;
            a.displayMetadata = display(d.paymentMethod.description);
            a.displayMetadata.cardBrand = d.paymentMethod.cardBrand;
            a.displayMetadata.cardLast4 = d.paymentMethod.cardLast4;
            return d.user;
        });
    }

    public static void getHistory(Callback<List<Action>> cb) { call(true, cb, () -> new ArrayList<>(d.history)); }

    public static void getAppVersion(Callback<AppVersion> cb) { call(false, cb, () -> d.appVersion); }

    private static <T> void call(boolean auth, Callback<T> cb, Call<T> call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            T result;
            try {
                if (auth && !d.token.equals(authToken)) throw new Fail(401, "Unauthorised");
                completeReadyOrders();
                result = copy(call.run());
            } catch (Fail f) {
                cb.onError(f.code, f.getMessage());
                return;
            }
            cb.onSuccess(result);
        });
    }

    private static void completeReadyOrders() {
        for (Order o : orders.values()) {
            if ("PENDING".equals(o.state) && SystemClock.elapsedRealtime() >= o.readyAt) {
                o.state = "COMPLETED";
                add(ActionType.TYPE_ORDER_COMPLETED, o.total, "GBP", location(o.locationId)).transactionCode = o.id;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T t) {
        if (t == null) return null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(t);
            }
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Award burn(Award a, Location at) {
        if (a.points < a.pointsPerUnit) throw new Fail(400, a.title + " has no complete reward to redeem");
        a.points -= a.pointsPerUnit;
        add(ActionType.TYPE_REWARD_BURNED, a.pointsPerUnit, "points", at, "loyaltyBurned", 1.0, "awardId", a._id);
        return a;
    }

    private static User changedUser() {
        add(ActionType.TYPE_USER_CHANGED, 0, null, null);
        return d.user;
    }

    private static Action add(ActionType type, double amount, String currency, Location at, Object... metadata) {
        Action a = new Action();
        a._id = "action-" + ++seq;
        a.type = type;
        a.amount = amount;
        a.currency = currency;
        a.timestamp = new Date();
        a.tenantName = d.tenant;
        a.customerName = d.user.fullName;
        a.locationId = at == null ? null : at._id;
        a.locationName = at == null ? d.tenant : at.title;
        for (int i = 0; i < metadata.length; i += 2) a.metadata.put((String) metadata[i], metadata[i + 1]);
        d.history.add(0, a);
        return a;
    }

    private static Action.DisplayMetadata display(String description) {
        Action.DisplayMetadata m = new Action.DisplayMetadata();
        m.description = description;
        return m;
    }

    private static Location location(String id) { return find(d.locations, Location::get_id, id, "Location"); }

    private static Menu menu(String locationId) {
        Menu m = d.menus.get(location(locationId).get_id());
        return m != null ? m : d.menus.get("default");
    }

    private static <T> T find(List<T> list, Function<T, String> id, String key, String what) {
        for (T t : list) if (id.apply(t).equals(key)) return t;
        throw new Fail(404, what + " " + key + " not found");
    }
}
