/*
 * Shows modifier options as check rows and lets the user pick up to maxCount of them. The
 * selection lives in the caller's selectedOptionIds list, which the click handler edits in place,
 * so the caller reads the result from its own list after onProductModified fires.
 */
package com.elnono.tenants.tenantname.ui.customViews.productmodifiers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;
import com.dorvono.peppersdk.model.menu.ProductModifier;

import java.util.List;

public class ModifierOptionsMultiSelectAdapter extends RecyclerView.Adapter<ModifierOptionsMultiSelectAdapter.ViewHolder> {

    private final List<ProductModifier.ModifierOption> options;
    /**
     * Ids of chosen options; shared with the caller and changed directly by row clicks.
     */
    private final List<String> selectedOptionIds;
    private final OnProductModifiedListener onProductModifiedListener;
    private final int maxCount;

    public interface OnProductModifiedListener{
        void onProductModified();
    }

    public ModifierOptionsMultiSelectAdapter(List<ProductModifier.ModifierOption> options, List<String> selectedOptionIds, int maxCount, OnProductModifiedListener onProductModifiedListener) {
        this.options = options;
        this.selectedOptionIds = selectedOptionIds;
        this.onProductModifiedListener = onProductModifiedListener;
        this.maxCount=maxCount;
    }

    @Override
    public ModifierOptionsMultiSelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_select_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ModifierOptionsMultiSelectAdapter.ViewHolder vH, int position) {

        ProductModifier.ModifierOption option = options.get(position);

        vH.title.setText(option.getTitle());

        if(option.getPrice()>0){
            vH.price.setText("+"+ CurrencyUtils.getFormattedCurrencyValue(vH.itemView.getResources(), option.getPrice()));
        } else {
            vH.price.setText("");
        }

        vH.checkBox.setChecked(selectedOptionIds.contains(option.getId()));

        // A row stays clickable while there is room or when it is already chosen, so it can still
        // be unchecked. With maxCount 2 and two ids chosen, every other row is disabled and loses
        // its click listener.
        boolean canSelect = selectedOptionIds.size()<maxCount || selectedOptionIds.contains(option.getId());

        if(canSelect){
            vH.checkBox.setEnabled(true);
            vH.itemView.setOnClickListener(view -> {
                // remove returns true when the id was present, which makes the click a deselect;
                // otherwise the id is added only if the limit still allows it.
                if(!selectedOptionIds.remove(option.getId())){
                    if(selectedOptionIds.size()<maxCount){
                        selectedOptionIds.add(option.getId());
                    }
                }
                // All rows are rebound, not just this one, because reaching or leaving the limit
                // changes whether every other row is enabled.
                this.notifyItemRangeChanged(0, getItemCount());
                onProductModifiedListener.onProductModified();
            });
        } else {
            vH.checkBox.setEnabled(false);
            vH.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title) protected TextView title;
        @BindView(R.id.price) protected TextView price;
        @BindView(R.id.checkbox) protected CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
