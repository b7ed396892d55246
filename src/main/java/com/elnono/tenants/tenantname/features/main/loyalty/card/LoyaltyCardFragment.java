/*
 * Shows one loyalty award as a card that can flip to a terms panel. The award is stored in the
 * arguments by newInstance and read back in initUI. initUI then fills the card image, the optional
 * stacked second card, the overlay text and the redeem, donate and terms buttons from it. Button
 * clicks are passed to the presenter rather than handled here. The presenter is expected to call
 * animateShowAwardTerms or animateHideAwardTerms, which swap the cardsContainer and termsContainer
 * with paired out and in animators.
 */
package com.elnono.tenants.tenantname.features.main.loyalty.card;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.elnono.tenants.tenantname.R;
import com.elnono.tenants.tenantname.commons.BaseFragment;
import com.elnono.tenants.tenantname.navigation.NavigationMode;
import com.elnono.tenants.tenantname.utils.CurrencyUtils;
import com.squareup.picasso.Picasso;
import com.dorvono.peppersdk.model.awards.Award;

public class LoyaltyCardFragment extends BaseFragment<LoyaltyCardContract.View, LoyaltyCardContract.Presenter> implements LoyaltyCardContract.View {

    /**
     * Puts the award in the arguments Bundle as a Serializable under the key "award", which is the
     * key getAward reads back.
     */
    public static LoyaltyCardFragment newInstance(Award award) {
        LoyaltyCardFragment frag = new LoyaltyCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("award", award);
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected String getFragmentTitle() {
        return null;
    }

    @Override
    protected NavigationMode getNavigationMode() {
        return NavigationMode.MENU;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loyalty_card;
    }

    @Override
    public String getCustomTag() {
        return "fragViewLoyaltyCard";
    }

    @Override
    protected LoyaltyCardContract.View getPresenterView() {
        return this;
    }

    /**
     * Only works on an instance built through newInstance; with no arguments set, getArguments
     * returns null and this call fails.
     */
    private Award getAward() {
        return (Award)getArguments().getSerializable("award");
    }

    @BindView(R.id.mainLayout)
    protected RelativeLayout mainLayout;
    @BindView(R.id.cardsContainer)
    protected FrameLayout cardsContainer;
    @BindView(R.id.topCard)
    protected CardView topCard;
    @BindView(R.id.bottomCard)
    protected CardView bottomCard;
    @BindView(R.id.stackedLabel)
    protected TextView stackedLabel;

    @BindView(R.id.termsContainer)
    protected FrameLayout termsContainer;
    @BindView(R.id.termsText)
    protected TextView termsText;
    @BindView(R.id.hideTermsButton)
    protected TextView hideTermsButton;


    protected ImageView topCardImage;
    protected ImageView bottomCardImage;
    protected LinearLayout buttonsContainer;
    protected TextView cardContent;
    protected TextView donateButton;
    protected TextView redeemButton;
    protected TextView showTermsButton;

    @Override
    protected void initUI() {
        // The card views are looked up inside topCard and bottomCard because both cards share the
        // ids cardImage and so on; the buttons and text are taken only from the top card.
        topCardImage = topCard.findViewById(R.id.cardImage);
        bottomCardImage = bottomCard.findViewById(R.id.cardImage);
        buttonsContainer = topCard.findViewById(R.id.buttonsContainer);
        donateButton = topCard.findViewById(R.id.donateButton);
        redeemButton = topCard.findViewById(R.id.redeemButton);
        showTermsButton = topCard.findViewById(R.id.showTermsButton);
        cardContent = topCard.findViewById(R.id.cardContent);

        Award award = getAward();

        // A second card is stacked behind the first only when stacking is allowed and there is
        // more than one unit. For example, 3 units gives a stacked card and 1 unit does not.
        // invalidateStackedAwardView applies the same test again on its own.
        boolean hasStackedCard = award.canShowStacked() && award.getTotalUnitsCount() > 1;

        Picasso.get().load(award.getCardBackgroundImageURL()).into(topCardImage);
        // The bottom card gets the same background image as the top card, and is loaded only when
        // it will be shown.
        if (hasStackedCard) Picasso.get().load(award.getCardBackgroundImageURL()).into(bottomCardImage);
        invalidateStackedAwardView(award);

        // The overlay is two lines, the primary label and then the secondary label. The span
        // covers only the first line, so just the primary label gets the text_36 size. For
        // example, "5" and "stamps" give "5\nstamps" with only "5" enlarged.
        if (award.getAwardType().getShowOverlayText()) {
            String text = award.getLoyaltyButtonPrimaryLabel(CurrencyUtils.getCurrencySymbol(getResources())) + "\n" + award.getLoyaltyButtonSecondaryLabel(CurrencyUtils.getCurrencySymbol(getResources()));
            Spannable span = new SpannableString(text);
            span.setSpan(
                        new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_36)),
                        0,
                        award.getLoyaltyButtonPrimaryLabel(CurrencyUtils.getCurrencySymbol(getResources())).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            cardContent.setText(span);
            cardContent.setTextColor(award.getCardOverlayTextColour());
            cardContent.setVisibility(View.VISIBLE);
        }

        // Each button below follows the same pattern: when it is hidden, its colours go
        // transparent and its click listener is cleared, so a GONE button keeps no action.
        boolean showRedeemButton = (award.getRedemptionType() != Award.RedemptionType.AUTO);
        redeemButton.setVisibility(showRedeemButton ? View.VISIBLE : View.GONE);
        redeemButton.setBackgroundColor(showRedeemButton ? award.getRedeemButtonBackgroundColour() : Color.TRANSPARENT);
        redeemButton.setTextColor(showRedeemButton ? award.getRedeemButtonTextColour() : Color.TRANSPARENT);
        redeemButton.setOnClickListener(showRedeemButton ? (v) -> presenter.handleRedeemButtonClicked(award) : null);

        // Donating needs donation to be enabled and at least one completed unit; with 0 complete
        // units the donate button is hidden.
        boolean showDonateButton = (award.isDonationEnabled() && award.getCompleteUnitsCount() > 0);
        donateButton.setVisibility(showDonateButton ? View.VISIBLE : View.GONE);
        donateButton.setBackgroundColor(showDonateButton ? award.getDonateButtonBackgroundColour() : Color.TRANSPARENT);
        donateButton.setTextColor(showDonateButton ? award.getDonateButtonTextColour() : Color.TRANSPARENT);
        donateButton.setOnClickListener(showDonateButton ? (v) -> presenter.handleDonateButtonClicked(award) : null);

        // This local boolean shares its name with the showTermsButton field, so the field is
        // reached through this.
        boolean showTermsButton = award.hasTerms();
        this.showTermsButton.setVisibility(showTermsButton ? View.VISIBLE : View.GONE);
        this.showTermsButton.setBackgroundColor(showTermsButton ? award.getTermsButtonBackgroundColour() : Color.TRANSPARENT);
        this.showTermsButton.setTextColor(showTermsButton ? award.getTermsButtonTextColour() : Color.TRANSPARENT);
        this.showTermsButton.setOnClickListener(showTermsButton ? (v) -> presenter.handleShowTermsButtonClicked() : null);

        // The hide button on the terms panel is wired only when the award has terms, because the
        // terms panel can only be reached through the show button.
        hideTermsButton.setOnClickListener(showTermsButton ? (v) -> presenter.handleHideTermsButtonClicked() : null);

        // An award without terms gets empty terms text instead of whatever getTerms would return.
        termsText.setText(award.hasTerms() ? award.getTerms() : "");

        changeCameraDistance();
    }

    /**
     * The distance is multiplied by screen density. At density 2.0 the camera sits at 16000, so
     * the perspective of any X or Y rotation of the two containers looks alike across screens.
     */
    private void changeCameraDistance() {
        int distance = 8000;
        float scale = getResources().getDisplayMetrics().density * distance;
        cardsContainer.setCameraDistance(scale);
        termsContainer.setCameraDistance(scale);
    }

    /**
     * Sets the card layout. With no stacked card, the top card's layout params are replaced with
     * MATCH_PARENT width, WRAP_CONTENT height and zero margins, so it no longer leaves room for a
     * card behind it.
     */
    private void invalidateStackedAwardView(Award award) {
        boolean hasStackedCard = award.canShowStacked() && award.getTotalUnitsCount() > 1;

        String label = award.getStackedLabel();

        if (hasStackedCard) {
            bottomCard.setVisibility(View.VISIBLE);
        } else {
            bottomCard.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            topCard.setLayoutParams(params);
        }

        // An empty label uses INVISIBLE rather than GONE, so the label keeps its space and the
        // layout does not shift.
        if (label.isEmpty()) {
            stackedLabel.setVisibility(View.INVISIBLE);
        } else
        {
            stackedLabel.setVisibility(View.VISIBLE);
            stackedLabel.setText(label);
        }

        // mainLayout is made visible only after the card and label visibility have been settled.
        mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both animators start together and run in parallel: the cards rotate out while the terms
     * rotate in. Only the out animator has a listener. The hide button appears as the swap begins,
     * and the card buttons are removed once the cards are fully out.
     */
    @Override
    public void animateShowAwardTerms() {
        AnimatorSet outAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.out_animation_right);
        AnimatorSet inAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.in_animation_right);
        outAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                hideTermsButton.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(Animator animator) {
                buttonsContainer.setVisibility(View.GONE);
            }
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        outAnim.setTarget(cardsContainer);
        inAnim.setTarget(termsContainer);
        outAnim.start();
        inAnim.start();
    }

    /**
     * Mirror of animateShowAwardTerms using the left-hand animators. The card buttons return as
     * the swap begins, and the hide button is removed only after the terms panel is fully out.
     */
    @Override
    public void animateHideAwardTerms() {
        AnimatorSet outAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.out_animation_left);
        AnimatorSet inAnim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.in_animation_left);
        outAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animator) {
                buttonsContainer.setVisibility(View.VISIBLE);
            }
            @Override public void onAnimationEnd(Animator animator) {
                hideTermsButton.setVisibility(View.GONE);
            }
            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        outAnim.setTarget(termsContainer);
        inAnim.setTarget(cardsContainer);
        outAnim.start();
        inAnim.start();
    }
}
