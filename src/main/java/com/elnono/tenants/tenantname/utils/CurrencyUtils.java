/*
 * Formats amounts as the region's currency symbol followed by the value to two decimals. Locale.US
 * fixes the decimal point, so 3.456 becomes the symbol then "3.46" on every device.
 */
package com.elnono.tenants.tenantname.utils;

import android.content.res.Resources;

import com.elnono.tenants.tenantname.R;

import java.util.Locale;

public final class CurrencyUtils {

    public static String getFormattedCurrencyValue(Resources resources, double value) {
        return String.format(Locale.US, "%s%.2f", getCurrencySymbol(resources), value);
    }

    public static String getCurrencySymbol(Resources resources) {
        return resources.getString(R.string.region_currencySymbol);
    }
}
