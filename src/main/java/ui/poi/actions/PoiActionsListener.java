/*
 * One click listener serves two button sets, picked by the constructor used. Mode 1 covers a
 * review block with a read-reviews link and a rate button, and mode 0 covers call, mail and
 * website buttons. Each constructor looks up its views, hides them and registers this listener on
 * them. Only the mode-1 constructor stores the Poi, so mode-0 clicks do nothing until the public
 * poi field is assigned. updateRating reveals the review block, and clearViews drops every
 * reference, after which clicks do nothing.
 */
package ui.poi.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import app.poi2.Poi;

import com.ceag.app.R;

import html.HtmlEscaper;

import ratereview.PoiReviewListDialog;

import ratereview.ReviewDialog;

import app.review2.RateReviewDialog;

import java.util.regex.Pattern;

public final class PoiActionsListener implements View.OnClickListener {
    /**
     * Holds the review include container in mode 1, but the website button in mode 0.
     */
    public View actionView;
    public FragmentManager fragment;
    public Poi poi;
    public final int mode;
    public View primaryButton;
    public View secondaryButton;

    public PoiActionsListener(View view, Poi poi, FragmentManager fragmentManagerRef) {
        this.mode = 1;
        View reviewInclude = view.findViewById(R.id.reviewInc);
        this.actionView = reviewInclude;
        // The review block stays hidden until updateRating runs.
        reviewInclude.setVisibility(View.GONE);
        this.primaryButton = this.actionView.findViewById(R.id.readTheReviewTV);
        this.secondaryButton = this.actionView.findViewById(R.id.rateItPoiDetailBtn);
        ((TextView) this.primaryButton).setVisibility(View.INVISIBLE);
        ((TextView) this.primaryButton).setText(view.getContext().getString(R.string.Read_the_reviews));
        ((TextView) this.primaryButton).setOnClickListener(this);
        ((TextView) this.secondaryButton).setOnClickListener(this);
        this.poi = poi;
        this.fragment = fragmentManagerRef;
    }

    public PoiActionsListener(View view, FragmentManager fragmentManagerRef) {
        this.mode = 0;
        View callButton = view.findViewById(R.id.callBtn);
        this.primaryButton = callButton;
        callButton.setVisibility(View.GONE);
        this.primaryButton.setOnClickListener(this);
        View mailButton = view.findViewById(R.id.sendMailBtn);
        this.secondaryButton = mailButton;
        mailButton.setVisibility(View.GONE);
        this.secondaryButton.setOnClickListener(this);
        View webSiteButton = view.findViewById(R.id.visitWebSiteBtn);
        this.actionView = webSiteButton;
        webSiteButton.setVisibility(View.GONE);
        this.actionView.setOnClickListener(this);
        this.fragment = fragmentManagerRef;
    }

    /**
     * true sets the "Rate it" text and shows the reviews link, while false sets "Rate the place"
     * and removes the link; the whole block is then shown, and a null argument throws on unboxing.
     */
    public void updateRating(Boolean bool) {
        ((TextView) this.secondaryButton).setText(bool.booleanValue() ? R.string.Rate_it : R.string.Rate_the_place);
        ((TextView) this.primaryButton).setVisibility(bool.booleanValue() ? View.VISIBLE : View.GONE);
        this.actionView.setVisibility(View.VISIBLE);
    }

    /**
     * Once this runs, onClick exits on its null check, while updateRating would throw.
     */
    public void clearViews() {
        this.actionView = null;
        this.primaryButton = null;
        this.secondaryButton = null;
        this.fragment = null;
        this.poi = null;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 handles the contact buttons, and every other mode falls to the review handling.
        switch (this.mode) {
            case 0:
                if (this.poi != null) {
                    // Any exception from dialling, starting the mail activity or handling the link
                    // is swallowed, so a failed action just does nothing.
                    try {
                        if (view.getId() == R.id.callBtn) {
                            AppUtils.dialPhone(view.getContext(), "tel:" + this.poi.phone);
                        } else if (view.getId() == R.id.sendMailBtn) {
                            view.getContext().startActivity(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:" + this.poi.email)).setFlags(268435456));
                        } else if (view.getId() == R.id.visitWebSiteBtn) {
                            String homepage = this.poi.homepage;
                            Pattern pattern = HtmlEscaper.URL_PATTERN;
                            AppUtils.handleSocialLink(!AppUtils.isBlank(homepage) && !homepage.startsWith("http") ? "https://".concat(homepage) : homepage,
                                    this.poi.rowId, true, view.getContext(), this.fragment);
                        }
                    } catch (Exception unused) {
                    }
                }
                break;
            default:
                if (this.poi != null) {
                    if (view.getId() == R.id.readTheReviewTV) {
                        PoiReviewListDialog.showPoiReviewList(this.poi.rowId, this.fragment);
                    } else if (view.getId() == R.id.rateItPoiDetailBtn) {
                        Poi poi = this.poi;
                        // Only a POI that is both reviewable and already has a review opens
                        // RateReviewDialog; every other POI opens ReviewDialog with the flag set
                        // to true.
                        if (poi.reviewable && poi.hasReview) {
                            RateReviewDialog.showForPoi(poi.rowId, this.fragment);
                        } else {
                            ReviewDialog.showReviewDialog(poi.rowId, true, this.fragment);
                        }
                    }
                }
                break;
        }
    }
}
