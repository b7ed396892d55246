/*
 * Shows the details of one history Action opened from the home list. The Action travels in the
 * arguments bundle, and initUI asks the presenter to format every field before writing the results
 * into the bound views. Whether the email button shows, and whether a location is fetched, is
 * decided per action. The presenter later reaches back through sendEmail and updateWithLocation.
 * Back navigation marks this as a detail screen stacked over the list.
 */
package com.elnono.tenants.tenantname.features.main.history.actiondetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.dorvono.peppersdk.model.events.Action;
import com.dorvono.peppersdk.model.locations.Location;

public class ActionDetailsFragment extends BaseFragment<ActionDetailsContract.View, ActionDetailsContract.Presenter>
        implements ActionDetailsContract.View {

    @BindView(R.id.actionIcon) protected TextView actionIcon;
    @BindView(R.id.actionDetails) protected TextView actionDetails;
    @BindView(R.id.actionDate) protected TextView actionDate;
    @BindView(R.id.actionLocation) protected TextView actionLocation;
    @BindView(R.id.emailButton) protected View emailButton;

    /**
     * Keeping the action in the arguments rather than a field lets it survive the fragment being
     * recreated. putSerializable requires Action to be Serializable.
     */
    public static ActionDetailsFragment newInstance(Action action) {
        Bundle args = new Bundle();
        args.putSerializable("action", action);
        ActionDetailsFragment fragment = new ActionDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Action getAction() {
        // Reads the key written by newInstance. A fragment created without newInstance has no
        // arguments, so this and every caller fail.
        return (Action) getArguments().getSerializable("action");
    }

    @Override
    protected String getFragmentTitle() {
        // For example, a display name of Purchase gives the title PURCHASE.
        return getAction().getType().getDisplayName().toUpperCase();
    }

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.BACK;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_details;
    }

    @Override
    protected ActionDetailsContract.View getPresenterView() {
        return this;
    }

    @Override
    public String getCustomTag() {
        return "fragActionDetails";
    }

    @Override
    protected void initUI() {
        Action action = getAction();
        // setText(int) treats the value as a string resource id, not as a number to print.
        actionIcon.setText(presenter.getActionImageResource(action));
        actionDetails.setText(presenter.getActionDetails(action));
        actionDate.setText(presenter.getActionDateText(action));
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        emailButton.setVisibility(presenter.shouldShowEmailButton(action) ? View.VISIBLE : View.GONE);
        // Actions without a location id skip the lookup, and actionLocation keeps whatever the
        // layout gives it.
        if (action.getLocationId() != null) {
            presenter.getLocationDetails(action.getLocationId());
        }
    }

    @OnClick(R.id.emailButton)
    void onEmailClicked() {
        // The click goes to the presenter instead of sending directly. The intent itself is built
        // in sendEmail.
        presenter.handleEmailButtonClicked();
    }

    @Override
    public void sendEmail() {
        Action action = getAction();
        // ACTION_SENDTO with a bare mailto: URI targets email apps and leaves the recipient empty.
        // The subject is the action's display name and the body is the presenter's text.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, action.getType().getDisplayName())
                .putExtra(Intent.EXTRA_TEXT, presenter.getEmailContentForAction(action)));
    }

    @Override
    public void updateWithLocation(Location location) {
        // Title and address go on separate lines of the same view.
        actionLocation.setText(location.getTitle() + "\n" + location.getAddress());
    }
}
