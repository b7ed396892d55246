/*
 * Home screen that lists the user's history and, when there is one, the status of the current
 * order. Both UI setup and pull-to-refresh call presenter.start, which answers through
 * showHistory, showHistoryError and showOrderStatus. The refresh listener is registered with the
 * navigation callback only between onResume and onPause. Tapping a clickable row pushes an
 * ActionDetailsFragment for the matching action.
 */
package com.elnono.tenants.tenantname.features.main.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.data.model.HistoryItem;
import com.elnono.tenants.tenantname.features.main.history.actiondetails.ActionDetailsFragment;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.dorvono.peppersdk.model.events.Action;

import java.util.List;

public class HomeFragment extends BaseFragment<HomeContract.View, HomeContract.Presenter>
        implements HomeContract.View, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.historyList) protected RecyclerView historyList;
    @BindView(R.id.orderStatus) protected TextView orderStatus;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected String getFragmentTitle() {
        return getString(R.string.history_homeTitle).toUpperCase();
    }

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.MENU;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected HomeContract.View getPresenterView() {
        return this;
    }

    @Override
    public String getCustomTag() {
        return "fragHome";
    }

    @Override
    protected void initUI() {
        // The RecyclerView lays out nothing without a layout manager, so one is set before start
        // can deliver an adapter.
        historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        navigationCallback.addRefreshListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so the listener is held only while this fragment is in the
        // foreground.
        navigationCallback.removeRefreshListener();
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the whole start sequence: the history reload and, if an order id is
        // stored, another order status check.
        presenter.start();
    }

    @Override
    public void showHistory(List<Action> actions, List<HistoryItem> items) {
        // Each load installs a new adapter over the new lists instead of updating the old one, so
        // every refresh rebuilds all rows.
        historyList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The empty subclass is needed because ViewHolder is abstract. Rows are looked up
                // by id on every bind rather than cached in the holder.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_history, parent, false)) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The same position indexes items here and actions in the click handler below,
                // which relies on the lists being aligned.
                HistoryItem item = items.get(position);
                View row = holder.itemView;
                ((TextView) row.findViewById(R.id.historyIcon)).setText(item.getIconId());
                ((TextView) row.findViewById(R.id.historyTitle)).setText(item.getTitle());
                ((TextView) row.findViewById(R.id.historyDetail)).setText(item.getDetail());
                // Non-clickable items get a null listener, which also clears a listener left on a
                // recycled row that was clickable.
                row.setOnClickListener(item.isClickable() ? v -> navigationCallback.pushFragment(
                        ActionDetailsFragment.newInstance(actions.get(position))) : null);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    @Override
    public void showHistoryError(String message) {
        // isAdded skips the dialog when the response arrives after the fragment has left its
        // activity. The message is then dropped.
        if (isAdded()) {
            showErrorDialog(message);
        }
    }

    @Override
    public void showOrderStatus(String status) {
        orderStatus.setText(status);
        // Nothing in this class hides the view again, so a status once shown stays visible across
        // refreshes.
        orderStatus.setVisibility(View.VISIBLE);
    }
}
