// Platform SDK stand-in.
package com.dorvono.peppersdk.model.awards;

import android.graphics.Color;

import com.dorvono.peppersdk.model.order.BasketItem;
import com.dorvono.peppersdk.model.order.Redemption;

import java.io.Serializable;

public class Award implements Serializable {
    public enum RedemptionType { AUTO, CODE_39, CODE_PDF417, CODE_QR }

    public enum AwardType {
        POINTS, STAMP_CARD, PERK;

        public boolean getShowOverlayText() { return this != PERK; }
    }

    public String _id, title, terms, redemptionCode, cardBackgroundImageURL, textColour, buttonColour;
    public AwardType awardType;
    public RedemptionType redemptionType;
    public int points, pointsPerUnit;
    public boolean stackable, donationEnabled;

    public String get_id() { return _id; }
    public String getTitle() { return title; }
    public String getTerms() { return terms; }
    public boolean hasTerms() { return terms != null && !terms.isEmpty(); }
    public AwardType getAwardType() { return awardType; }
    public RedemptionType getRedemptionType() { return redemptionType; }
    public String getRedemptionCode() { return redemptionCode; }
    public int getPoints() { return points; }
    public int getCompleteUnitsCount() { return points / pointsPerUnit; }
    public int getTotalUnitsCount() { return (points + pointsPerUnit - 1) / pointsPerUnit; }
    public boolean canShowStacked() { return stackable; }
    public String getStackedLabel() { return "x" + getTotalUnitsCount(); }
    public boolean isDonationEnabled() { return donationEnabled; }
    public String getCardBackgroundImageURL() { return cardBackgroundImageURL; }

    public String getLoyaltyButtonPrimaryLabel(String currencySymbol) {
        return awardType == AwardType.STAMP_CARD ? points % pointsPerUnit + "/" + pointsPerUnit : String.valueOf(points);
    }

    public String getLoyaltyButtonSecondaryLabel(String currencySymbol) {
        return awardType == AwardType.STAMP_CARD ? "stamps" : String.format("points (%s%.2f)", currencySymbol, points / 100.0);
    }

    public int getCardOverlayTextColour() { return Color.parseColor(textColour); }
    public int getRedeemButtonBackgroundColour() { return Color.parseColor(buttonColour); }
    public int getRedeemButtonTextColour() { return Color.parseColor(textColour); }
    public int getDonateButtonBackgroundColour() { return Color.parseColor(buttonColour); }
    public int getDonateButtonTextColour() { return Color.parseColor(textColour); }
    public int getTermsButtonBackgroundColour() { return Color.parseColor(buttonColour); }
    public int getTermsButtonTextColour() { return Color.parseColor(textColour); }

    public Redemption getRedemptionForProduct(BasketItem item) { return new Redemption(_id, item.getId()); }
}
