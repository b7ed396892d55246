/*
 * Adapts a list of modifier options to a labelled spinner, drawing the closed spinner and its
 * drop-down rows from the same drop_down_option layout. The closed view shows the hint until the
 * selected flag is set, then shows the chosen option's title and any extra price, in black for the
 * default position and in the theme accent colour for any other. Drop-down rows always show title
 * and price.
 */
package com.elnono.tenants.tenantname.ui.customViews.productmodifiers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.ui.customViews.labelledspinner.AbstractLabelledSpinnerAdapter;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;
import com.dorvono.peppersdk.model.menu.ProductModifier;

import java.util.List;

public class ModifierOptionsSpinnerAdapter extends AbstractLabelledSpinnerAdapter {

    private final List<ProductModifier.ModifierOption> modifierOptions;
    private final String hint;
    /**
     * Position treated as the default choice; when it is the one shown as selected it is drawn in
     * black rather than the accent colour.
     */
    private final int defaultPosition;

    public ModifierOptionsSpinnerAdapter(List<ProductModifier.ModifierOption> modifierOptions, String hint, int defaultPosition) {
        this.modifierOptions = modifierOptions;
        this.hint = hint;
        this.defaultPosition = defaultPosition;
    }

    @Override
    public Object getItem(int position) {
        return modifierOptions.get(position);
    }

    @Override
    public int getCount() {
        return modifierOptions.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so an option's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled views are reused as they are, so each branch below sets both text fields to
        // overwrite text left from an earlier bind.
        if(convertView==null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drop_down_option, parent, false);
        }

        ProductModifier.ModifierOption item = (ProductModifier.ModifierOption)getItem(position);
        TextView title = convertView.findViewById(R.id.title);
        TextView price = convertView.findViewById(R.id.price);

        if (!selected) {
            title.setText(hint);
            title.setTextColor(parent.getContext().getResources().getColor(android.R.color.secondary_text_dark));
            price.setText("");
        } else {

            title.setText(item.getTitle());
            // Only a positive price is shown, as a plus sign followed by the formatted amount;
            // zero or less leaves the field empty.
            String priceText = item.getPrice()>0 ? String.format("+ %s", CurrencyUtils.getFormattedCurrencyValue(parent.getResources(), item.getPrice())) : "";
            price.setText(priceText);

            int accentColor = parent.getContext().getResources().getColor(android.R.color.black);

            // The position argument, not the selected flag, decides the colour, so the default
            // option keeps black even once chosen.
            if (position != defaultPosition) {
                accentColor = fetchAccentColor(parent.getContext());
            }

            title.setTextColor(accentColor);
            price.setTextColor(accentColor);

        }

        return convertView;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drop_down_option, parent, false);
        }

        ProductModifier.ModifierOption item = (ProductModifier.ModifierOption)getItem(position);
        int padding = parent.getContext().getResources().getDimensionPixelSize(R.dimen.default_margin_small);
        convertView.setPadding(padding, padding, padding, padding);

        TextView title = convertView.findViewById(R.id.title);
        TextView price = convertView.findViewById(R.id.price);

        // Unlike getView, drop-down rows ignore the selected flag and the default position and
        // keep the layout's own text colours.
        title.setText(item.getTitle());

        String priceText = item.getPrice()>0 ? String.format("+ %s", CurrencyUtils.getFormattedCurrencyValue(parent.getResources(), item.getPrice())) : "";
        price.setText(priceText);

        return convertView;
    }

    private int fetchAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();

        // Reads colorAccent through the context's theme; getColor falls back to 0 when the
        // attribute has no value, and recycle releases the array once the colour has been copied
        // out.
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }
}
