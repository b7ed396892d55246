// Platform SDK stand-in.
package com.dorvono.peppersdk.model.events;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Action implements Serializable {
    public enum ActionType {
        TYPE_PURCHASE, TYPE_TOPUP, TYPE_TOPUP_REFUND, TYPE_USER_CREDITED, TYPE_ORDER_COMPLETED, TYPE_TRANSACTION_REFUND,
        TYPE_REWARD_BURNED, TYPE_REWARD_EARNED, TYPE_CARD_CREATED, TYPE_CARD_DELETED, TYPE_DONATION, TYPE_USER_CREATED,
        TYPE_USER_CHANGED, TYPE_USER_ACTIVATED, TYPE_USER_ACTIVATION_RESENT;

        public String getDisplayName() {
            String s = name().substring(5).replace('_', ' ').toLowerCase();
            return Character.toUpperCase(s.charAt(0)) + s.substring(1);
        }
    }

    public static class DisplayMetadata implements Serializable {
        public String description, cardBrand, cardLast4, vatNumber;
        public double totalTax, tipAmount;

        public String getDescription() { return description; }
        public String getCardBrand() { return cardBrand; }
        public String getCardLast4() { return cardLast4; }
        public double getTotalTax() { return totalTax; }
        public double getTipAmount() { return tipAmount; }
        public String getVATNumber() { return vatNumber; }
    }

    public String _id, currency, locationId, locationName, tenantName, customerName, transactionCode;
    public ActionType type;
    public double amount;
    public Date timestamp;
    public Map<String, Object> metadata = new HashMap<>();
    public DisplayMetadata displayMetadata;

    public String get_id() { return _id; }
    public ActionType getType() { return type; }
    public double getAmount() { return amount; }
    public String getCurrency() { return currency; }
    public Date getTimestamp() { return timestamp; }
    public Map<String, Object> getMetadata() { return metadata; }
    public DisplayMetadata getDisplayMetadata() { return displayMetadata; }
    public String getLocationId() { return locationId; }
    public String getLocationName() { return locationName; }
    public String getTenantName() { return tenantName; }
    public String getCustomerName() { return customerName; }
    public String getTransactionCode() { return transactionCode; }
}
