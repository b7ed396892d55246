/*
 * Formats one history action for the details screen: its amount, payment method, dates, icon and a
 * plain-text email receipt, and it also fetches the details of a location. Each output is chosen
 * by Action.ActionType, and types without a case get "" or R.string.empty. Receipts are built line
 * by line with dashed separators between sections.
 */
package com.elnono.tenants.tenantname.features.main.history.actiondetails;

import android.content.res.Resources;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.dagger.scopes.PerFragment;
import com.elnono.tenants.tenantname.data.source.PepperSdkHelper;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;
import com.elnono.tenants.tenantname.utils.DateUtils;
import com.dorvono.peppersdk.model.events.Action;
import com.dorvono.peppersdk.model.locations.Location;

import java.util.Date;

import javax.inject.Inject;

@PerFragment
public class ActionDetailsPresenter extends ActionDetailsContract.Presenter {
    private final PepperSdkHelper sdkHelper;
    private final Resources resources;

    @Inject
    public ActionDetailsPresenter(PepperSdkHelper sdkHelper, Resources resources) {
        this.sdkHelper = sdkHelper;
        this.resources = resources;
    }

    @Override
    public void start() {

    }

    @Override
    public String getEmailContentForAction(Action action) {
        // Only purchases and top-ups have a receipt body, and every other type yields "".
        switch (action.getType()) {
            case TYPE_PURCHASE:
                return getPurchaseEmailString(action);
            case TYPE_TOPUP:
                return getTopupEmailString(action);
            default:
                return "";
        }
    }

    @Override
    public void handleEmailButtonClicked() {
        view.sendEmail();
    }

    @Override
    public boolean shouldShowEmailButton(Action action) {
        Action.ActionType actionType = action.getType();
        // The email button is shown for three types: top-up, top-up refund and purchase.
        return actionType == Action.ActionType.TYPE_TOPUP ||
                actionType == Action.ActionType.TYPE_TOPUP_REFUND ||
                actionType == Action.ActionType.TYPE_PURCHASE;
    }

    @Override
    public String getActionDetails(Action action) {
        // The shortCode metadata value is cast to String and is used only in the top-up text.
        String shortCode = (String) action.getMetadata().get("shortCode");
        Date actionDate = action.getTimestamp();

        // A top-up fills topup_details with the amount, time, date, payment method and short code,
        // in that order. A credit fills credit_details with the amount, the combined date and
        // time, and the description, or "" when display metadata is missing. Any other type
        // returns "".
        switch (action.getType()) {
            case TYPE_TOPUP:
                return resources.getString(R.string.topup_details,
                        getActionAmountString(action),
                        DateUtils.getHumanReadableTime(actionDate),
                        DateUtils.getHumanReadableDate(actionDate),
                        getActionPaymentMethod(action),
                        shortCode);
            case TYPE_USER_CREDITED:
                return resources.getString(R.string.credit_details,
                        getActionAmountString(action),
                        DateUtils.getHumanReadableDateAndTime(actionDate),
                        action.getDisplayMetadata() != null ? action.getDisplayMetadata().getDescription() : "");
        }
        return "";
    }

    @Override
    public void getLocationDetails(String locationId) {
        // Failures are ignored, so the view is updated only on success.
        sdkHelper.getLocationDetails(locationId, new PepperSdkHelper.OnResponseListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                view.updateWithLocation(location);
            }

            @Override
            public void onError(String message) {

            }
        }, null);
    }

    @Override
    public String getActionDateText(Action action) {
        Date date = action.getTimestamp();
        // The relative time phrase is joined to the clock time with " at ".
        return DateUtils.getTimeAgo(date) + " at " + DateUtils.getHumanReadableTime(date);
    }

    @Override
    public int getActionImageResource(Action action) {
        // These are string resource IDs, not drawables. Purchases and credits share the money
        // resource.
        switch (action.getType()) {
            case TYPE_PURCHASE:
            case TYPE_USER_CREDITED:
                return R.string.sli_money;
            case TYPE_TOPUP:
                return R.string.sli_refresh;
            default:
                return R.string.empty;
        }
    }

    private String getActionPaymentMethod(Action action) {
        // A PayPal channel wins, whatever its case. Otherwise the card brand comes from display
        // metadata, and a missing brand gives "". The brand's first letter is capitalised, so
        // "visa" with last4 "1234" becomes "Visa ending 1234", and with no last4 it is just
        // "Visa".
        String paymentMethod = (String) action.getMetadata().get("channel");

        if ("paypal".equalsIgnoreCase(paymentMethod)) {
            return "PayPal";
        }

        paymentMethod = action.getDisplayMetadata() == null ? null : action.getDisplayMetadata().getCardBrand();

        if (paymentMethod == null || paymentMethod.isEmpty()) {
            return "";
        }

        paymentMethod = paymentMethod.substring(0, 1).toUpperCase() + paymentMethod.substring(1);
        String cardNumber = action.getDisplayMetadata().getCardLast4();

        if (cardNumber == null || cardNumber.isEmpty()) {
            return paymentMethod;
        }

        return String.format("%s ending %s", paymentMethod, cardNumber);
    }

    private String getActionAmountString(Action action) {
        String actionAmountString;
        // Points are printed without decimals and with the currency lowercased, so 150.0 "POINTS"
        // becomes "150 points". Any other currency goes through CurrencyUtils.
        if ("points".equalsIgnoreCase(action.getCurrency())) {
            actionAmountString = String.format("%.0f %s", action.getAmount(), action.getCurrency().toLowerCase());
        } else {
            actionAmountString = CurrencyUtils.getFormattedCurrencyValue(resources, action.getAmount());
        }
        return actionAmountString;
    }

    private String getTopupEmailString(Action action) {
        double topupAmount = action.getAmount();

        StringBuilder sb = new StringBuilder();

        // The top-up receipt has a greeting, then the customer, receipt code and timestamp, then
        // the amount, with each block closed by a dashed line.
        sb.append(String.format("Thanks for topping up your balance at %s", action.getTenantName()));
        sb.append("\n------------\n");
        sb.append(action.getCustomerName());
        sb.append("\n");
        sb.append(String.format("Receipt #%s", action.getTransactionCode()));
        sb.append("\n");
        sb.append(DateUtils.getHumanReadableDateAndTime(action.getTimestamp()));
        sb.append("\n------------\n");
        sb.append(String.format("Amount: %s", CurrencyUtils.getFormattedCurrencyValue(resources, topupAmount)));
        sb.append("\n------------\n");

        return sb.toString();
    }

    private String getPurchaseEmailString(Action action) {
        double total = action.getAmount();
        // Missing display metadata counts as zero tax and zero tip. The subtotal takes the tip off
        // only when tipping is enabled, so a total of 12.00 with tax 2.00 and tip 1.00 gives 9.00
        // with tipping on and 10.00 with it off.
        double taxAmount = action.getDisplayMetadata() == null ? 0 : action.getDisplayMetadata().getTotalTax();
        boolean tippingEnabled = resources.getBoolean(R.bool.tipping_enabled);
        double tipAmount = action.getDisplayMetadata() == null ? 0 : action.getDisplayMetadata().getTipAmount();
        double subTotal = total - taxAmount - (tippingEnabled ? tipAmount : 0);

        StringBuilder sb = new StringBuilder();

        sb.append(String.format("Thanks for visiting %s, %s", action.getTenantName(), action.getLocationName()));
        sb.append("\n------------\n");
        sb.append(action.getCustomerName());
        sb.append("\n");
        sb.append(String.format("Receipt #%s", action.getTransactionCode()));
        sb.append("\n");
        sb.append(DateUtils.getHumanReadableDateAndTime(action.getTimestamp()));
        sb.append("\n------------\n");
        sb.append(String.format("Subtotal: %s", CurrencyUtils.getFormattedCurrencyValue(resources, subTotal)));
        sb.append("\n");
        // The tax label comes from a regional string resource.
        sb.append(String.format("%s: %s", resources.getString(R.string.region_taxLabel), CurrencyUtils.getFormattedCurrencyValue(resources, taxAmount)));
        sb.append("\n");
        // The tip line appears only when tipping is enabled, matching the subtraction in the
        // subtotal.
        if (tippingEnabled) {
            sb.append(String.format("Tip: %s", CurrencyUtils.getFormattedCurrencyValue(resources, tipAmount)));
            sb.append("\n");
        }
        sb.append(String.format("Total: %s", CurrencyUtils.getFormattedCurrencyValue(resources, total)));
        sb.append("\n------------\n");

        // The VAT line comes last with no trailing newline, and the number is empty when display
        // metadata is missing.
        sb.append(String.format("VAT #%s", action.getDisplayMetadata() == null ? "" : action.getDisplayMetadata().getVATNumber()));

        return sb.toString();
    }
}
