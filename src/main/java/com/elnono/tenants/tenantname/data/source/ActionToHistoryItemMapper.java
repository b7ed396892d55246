/*
 * Turns an SDK Action event into a HistoryItem row for display. The row has an icon glyph string
 * resource, the action type's display name as title, a detail line and a clickable flag. The
 * detail line is built per action type from the amount, location name and metadata map, then
 * suffixed with a relative time. One singleton instance, holding the injected Resources, serves
 * all callers.
 */
package com.elnono.tenants.tenantname.data.source;

import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.data.model.HistoryItem;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;
import com.elnono.tenants.tenantname.utils.DateUtils;
import com.dorvono.peppersdk.model.events.Action;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ActionToHistoryItemMapper {

    private final Resources resources;

    @Inject
    ActionToHistoryItemMapper(Resources resources) {
        this.resources = resources;
    }

    public HistoryItem getHistoryItem(Action action) {
        // Icons are font glyphs stored as string resources, hence the @StringRes id rather than a
        // drawable.
        @StringRes int iconId = getActionImageResource(action);
        String title = getActionTitle(action);
        String detail = getActionDetails(action);
        boolean clickable = isClickable(action);
        return new HistoryItem(iconId, title, detail, clickable);
    }

    private boolean isClickable(Action action) {
        // Only purchases, top-ups, top-up refunds, credits and completed orders are clickable;
        // transaction refunds, rewards, card and most user events are not.
        return action.getType() == Action.ActionType.TYPE_PURCHASE ||
                action.getType() == Action.ActionType.TYPE_TOPUP ||
                action.getType() == Action.ActionType.TYPE_TOPUP_REFUND ||
                action.getType() == Action.ActionType.TYPE_USER_CREDITED ||
                action.getType() == Action.ActionType.TYPE_ORDER_COMPLETED;
    }

    @StringRes
    private int getActionImageResource(Action action) {
        @StringRes int fontId;
        // Any type not listed below falls back to the generic user icon.
        switch (action.getType()) {
            case TYPE_TOPUP:
                fontId = R.string.sli_refresh;
                break;

            case TYPE_PURCHASE:
            case TYPE_USER_CREDITED:
            case TYPE_TOPUP_REFUND:
            case TYPE_TRANSACTION_REFUND:
                fontId = R.string.sli_money;
                break;

            case TYPE_ORDER_COMPLETED:
                fontId = R.string.sli_coffee;
                break;

            case TYPE_REWARD_BURNED:
            case TYPE_REWARD_EARNED:
                fontId = R.string.sli_star;
                break;

            case TYPE_CARD_CREATED:
            case TYPE_CARD_DELETED:
                fontId = R.string.sli_card;
                break;

            case TYPE_DONATION:
                fontId = R.string.sli_heart;
                break;

            case TYPE_USER_CREATED:
            case TYPE_USER_CHANGED:
            case TYPE_USER_ACTIVATED:
            case TYPE_USER_ACTIVATION_RESENT:
                fontId = R.string.sli_user_add;
                break;

            default:
                fontId = R.string.sli_user;
                break;
        }
        return fontId;
    }

    @SuppressWarnings("ConstantConditions")
    private String getActionDetails(Action action) {
        String result = "";
        Map<String, Object> metadata = action.getMetadata();

        switch (action.getType()) {
            case TYPE_TOPUP:
            case TYPE_TOPUP_REFUND:
                result = CurrencyUtils.getFormattedCurrencyValue(resources, action.getAmount());
                break;
            case TYPE_USER_ACTIVATED:
                // Null if the key is absent; the final check then shows only the time.
                result = (String) metadata.get("username");
                break;
            case TYPE_TRANSACTION_REFUND:
                // Present only when the metadata holds a Double under totalPrice; otherwise the
                // detail stays empty.
                Double totalPrice = (Double) metadata.get
                        ("totalPrice");
                if (totalPrice != null) {
                    result = CurrencyUtils.getFormattedCurrencyValue(resources, totalPrice);
                }
                break;
            case TYPE_CARD_CREATED:
            case TYPE_CARD_DELETED:
                String methodType = (String) metadata.get("methodType");
                // PayPal methods get a fixed label. For cards the brand is capitalized and joined
                // with the last four digits, e.g. type "visa" and last4 "4242" give "Visa ending
                // 4242", or just "Visa" without digits. An empty or missing brand leaves the
                // detail empty.
                if ("paypal".equalsIgnoreCase(methodType)) {
                    result = "PayPal";
                } else {
                    String cardBrand = (String) metadata.get("type");
                    if (cardBrand != null && !cardBrand.isEmpty()) {
                        cardBrand = cardBrand.substring(0, 1).toUpperCase() + cardBrand.substring(1);

                        String last4 = action.getDisplayMetadata() == null ?
                                null : action.getDisplayMetadata().getCardLast4();
                        if (last4 != null && !last4.isEmpty()) {
                            result = String.format("%s ending %s", cardBrand, last4);
                        } else {
                            result = cardBrand;
                        }
                    }
                }
                break;
            case TYPE_PURCHASE:
            case TYPE_ORDER_COMPLETED:
                result = String.format("%s at %s",
                        CurrencyUtils.getFormattedCurrencyValue(resources, action.getAmount()),
                        action.getLocationName());
                break;
            case TYPE_USER_CREATED:
                result = String.format("via %s", (String) metadata.get("provider"));
                break;
            case TYPE_USER_CREDITED:
                String scheme = (String) metadata.get("scheme");
                // The scheme key must be present because equalsIgnoreCase is called on it. Point
                // schemes show the amount as a whole number, e.g. 50.0 becomes "50"; other schemes
                // show formatted currency.
                if (scheme.equalsIgnoreCase("points") || scheme.equalsIgnoreCase
                        ("point_perk")) {
                    result = String.format("%.0f", action.getAmount());
                } else {
                    result = CurrencyUtils.getFormattedCurrencyValue(resources,
                            action.getAmount());
                }
                break;
            case TYPE_REWARD_EARNED:
                Double loyaltyEarned = (Double)metadata.get("loyaltyEarned");
                if (loyaltyEarned != null) {
                    // %.0f rounds to a whole number, e.g. 12.0 at location "Main St" gives "12 at
                    // Main St"; a missing value leaves the detail empty.
                    result = String.format("%.0f at %s", loyaltyEarned, action.getLocationName());
                }
                break;
            case TYPE_REWARD_BURNED:
                Double loyaltyBurned = (Double)metadata.get("loyaltyBurned");
                if (loyaltyBurned != null) {
                    result = String.format("%.0f %s at %s",
                            loyaltyBurned,
                            resources.getString(R.string.loyalty_primaryRewardDescription)
                                    .replace("{{s}}", loyaltyBurned != 1 ? "s" : ""),
                            action.getLocationName());
                }
                break;
            case TYPE_DONATION:
                result = (String)metadata.get("causeTitle");
                break;
        }
        // A non-empty detail is joined with the relative time as "detail | time". A null or empty
        // detail, including types with no case above such as TYPE_USER_CHANGED, shows only the
        // time.
        if (result != null && !result.isEmpty()) {
            result = String.format("%s | %s", result, DateUtils.getTimeAgo(action.getTimestamp()));
        } else {
            result = DateUtils.getTimeAgo(action.getTimestamp());
        }
        return result;
    }

    private String getActionTitle(Action action) {
        // Titles come straight from the action type's display name, not from app resources.
        return action.getType().getDisplayName();
    }
}
