/*
 * Builds the product details screen from a serialized CustomisableProduct. For each modifier it
 * adds a title label, then a spinner when the max count is 1 or a multi-select list otherwise.
 * Both widgets write into the list of selected option ids and then call the presenter, which
 * recomputes the price through getProduct and updatePrice. The product must be read in onCreate
 * before getFragmentTitle and initUI use it, and presenter.start runs last so the first price
 * reflects the preselected options.
 */
package com.elnono.tenants.tenantname.features.preorder.productdetails;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.dorvono.peppersdk.model.menu.ProductModifier;
import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.data.model.CustomisableProduct;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.elnono.tenants.tenantname.ui.customViews.productmodifiers.ModifierOptionsMultiSelectAdapter;
import com.elnono.tenants.tenantname.ui.customViews.productmodifiers.ModifierOptionsSpinnerAdapter;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;

import java.util.List;

public class ProductDetailsFragment extends BaseFragment<ProductDetailsContract.View, ProductDetailsContract.Presenter>
        implements ProductDetailsContract.View {

    @BindView(R.id.productDescription) protected TextView description;
    @BindView(R.id.productModifiers) protected LinearLayout modifiers;
    @BindView(R.id.productPrice) protected TextView price;
    @BindView(R.id.productAdd) protected Button add;

    private CustomisableProduct product;

    /**
     * The product travels as a Serializable argument under the key "product", which onCreate reads
     * back, so the two keys must match.
     */
    public static ProductDetailsFragment newInstance(CustomisableProduct product) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        product = (CustomisableProduct) getArguments().getSerializable("product");
    }

    @Override protected String getFragmentTitle() { return product.getTitle(); }

    @Override protected NavigationMode getNavigationMode() { return NavigationMode.BACK; }

    @Override protected int getLayoutId() { return R.layout.fragment_product_details; }

    @Override protected ProductDetailsContract.View getPresenterView() { return this; }

    @Override public String getCustomTag() { return "fragProductDetails"; }

    @Override
    protected void initUI() {
        description.setText(product.getDescription());
        for (ProductModifier modifier : product.getModifiers()) {
            TextView label = new TextView(getContext());
            label.setText(modifier.getTitle());
            modifiers.addView(label);
            // The spinner listener and the multi-select adapter both change this list in place
            // rather than calling back into the product.
            List<String> chosen = product.getSelectedOptionIds(modifier.getId());
            List<ProductModifier.ModifierOption> options = modifier.getOptions();
            // A max count of exactly 1 selects the spinner. Any other value, including 0, gets the
            // multi-select list, which receives that count.
            if (modifier.getMaxCount() == 1) {
                // The position defaults to the first option. If several chosen ids match, the last
                // match wins: matches at indexes 1 and 3 give position 3.
                int position = 0;
                for (int i = 0; i < options.size(); i++) {
                    if (chosen.contains(options.get(i).getId())) position = i;
                }
                ModifierOptionsSpinnerAdapter adapter = new ModifierOptionsSpinnerAdapter(options, modifier.getTitle(), position);
                Spinner spinner = new Spinner(getContext());
                spinner.setAdapter(adapter);
                // The selection is set before the listener is attached. A spinner typically still
                // reports its selection once laid out, which rewrites the same single id and
                // repeats the price update.
                spinner.setSelection(position);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                        // Clearing first keeps a single-choice modifier at exactly one selected
                        // id.
                        chosen.clear();
                        chosen.add(options.get(i).getId());
                        adapter.setSelected(true);
                        adapter.notifyDataSetChanged();
                        presenter.handleOptionsChanged();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                modifiers.addView(spinner);
            } else {
                RecyclerView list = new RecyclerView(getContext());
                list.setLayoutManager(new LinearLayoutManager(getContext()));
                // The adapter shares the same chosen list, gets the max count, and calls
                // handleOptionsChanged through the method reference after a change.
                list.setAdapter(new ModifierOptionsMultiSelectAdapter(options, chosen, modifier.getMaxCount(),
                        presenter::handleOptionsChanged));
                modifiers.addView(list);
            }
        }
        add.setOnClickListener(v -> presenter.handleAddToBasketClicked());
        // This is called only after every widget exists, so the first price uses the preselected
        // options.
        presenter.start();
    }

    @Override public CustomisableProduct getProduct() { return product; }

    /**
     * Formatting uses the fragment's resources, so the fragment must be attached.
     */
    @Override public void updatePrice(double value) { price.setText(CurrencyUtils.getFormattedCurrencyValue(getResources(), value)); }

    /**
     * Closing goes through the activity's back handling rather than removing the fragment
     * directly.
     */
    @Override public void close() { getActivity().onBackPressed(); }
}
