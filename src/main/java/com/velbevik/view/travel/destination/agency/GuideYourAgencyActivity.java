/*
 * Inflates a layout and finds each view it requires, one at a time, before building a
 * GuideYourAgencyBinding from them. If any view is absent, setup stops with an exception that
 * names that view's resource. When every view is found, it sets the content, records the screen,
 * wires a click handler on websiteITV, sets the logo width to half the screen, and starts
 * observing a BookingListViewModel through agencyObserver. onDestroy undoes this in a fixed order:
 * webView, then the binding's container, then the observer registration, and agencyObserver itself
 * is cleared last.
 */
package com.velbevik.view.travel.destination.agency;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import binding.GuideYourAgencyBinding;

import app.calendar.ViewStateObserver;
import app.guide.util.GuideDataUtils;
import app.ui.util.ClickDispatcher;
import app.util.Analytics2;
import app.util.DeviceInfo;
import app.location.worker.TravelHelper;

import booking.summary.BookingListViewModel;
import booking.summary.BookingListViewModelFactory;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;

@SuppressWarnings("ALL")
public class GuideYourAgencyActivity extends BaseActivity {

    public static final int agencyDefaultCode = 0;
    /**
     * Created with the activity, registered in onCreateValidate and removed again in onDestroy
     * before it is dropped.
     */
    public ViewStateObserver agencyObserver = new ViewStateObserver(this, 1);
    /**
     * Kept only so onDestroy can unregister agencyObserver from it; it stays null if setup threw.
     */
    public BookingListViewModelFactory agencyViewModel;
    public GuideYourAgencyBinding agencyBinding;
    public WebView webView;

    @Override
    public final void backButton() {
        finish();
    }

    @Override
    public final void onCreateValidate(final Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);
        // look up every view of the layout; a missing one aborts with its resource name
        final View view = getLayoutInflater().inflate(R.layout.guide_your_agency_activity, null, false);
        // missingId is advanced just before each lookup, so when a lookup returns null the chain
        // falls straight to the throw with that view's ID; e.g. if headerLogoIV is absent,
        // missingId is R.id.headerLogoIV.
        int missingId = R.id.addressTV;
        final TextViewStyleBase addressTV = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.addressTV);
        if (addressTV != null) {
            missingId = R.id.backBtnFragment;
            // backBtnFragment, bannerTopGuidePhotoLL, groupIngoLL and viewTitleTV are only checked
            // for presence; none of them is passed to the binding.
            if ((FragmentContainerView) TravelHelper.findViewInChildren(view, R.id.backBtnFragment) != null) {
                missingId = R.id.bannerTopGuidePhotoLL;
                if ((ConstraintLayout) TravelHelper.findViewInChildren(view, R.id.bannerTopGuidePhotoLL) != null) {
                    missingId = R.id.groupInfoLL;
                    final LinearLayout groupInfoLL = (LinearLayout) TravelHelper.findViewInChildren(view, R.id.groupInfoLL);
                    if (groupInfoLL != null) {
                        missingId = R.id.groupIngoLL;
                        if ((LinearLayout) TravelHelper.findViewInChildren(view, R.id.groupIngoLL) != null) {
                            missingId = R.id.headerLogoIV;
                            final AppCompatImageView headerLogoIV = (AppCompatImageView) TravelHelper.findViewInChildren(view, R.id.headerLogoIV);
                            if (headerLogoIV != null) {
                                missingId = R.id.infoIB;
                                final IconTextView infoIB = (IconTextView) TravelHelper.findViewInChildren(view, R.id.infoIB);
                                if (infoIB != null) {
                                    missingId = R.id.mailITV;
                                    final IconTextView mailITV = (IconTextView) TravelHelper.findViewInChildren(view, R.id.mailITV);
                                    if (mailITV != null) {
                                        missingId = R.id.phoneITV;
                                        final IconTextView phoneITV = (IconTextView) TravelHelper.findViewInChildren(view, R.id.phoneITV);
                                        if (phoneITV != null) {
                                            missingId = R.id.titleTV;
                                            final TextViewStyleBase titleTV = (TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.titleTV);
                                            if (titleTV != null) {
                                                missingId = R.id.viewTitleTV;
                                                if ((TextViewStyleBase) TravelHelper.findViewInChildren(view, R.id.viewTitleTV) != null) {
                                                    missingId = R.id.webViewLL;
                                                    final LinearLayout webViewLL = (LinearLayout) TravelHelper.findViewInChildren(view, R.id.webViewLL);
                                                    if (webViewLL != null) {
                                                        missingId = R.id.websiteITV;
                                                        final IconTextView websiteITV = (IconTextView) TravelHelper.findViewInChildren(view, R.id.websiteITV);
                                                        if (websiteITV != null) {
                                                            // The layout's root view is assumed to be a
                                                            // LinearLayout; any other root type fails here with
                                                            // a ClassCastException.
                                                            final LinearLayout root = (LinearLayout) view;
                                                            agencyBinding = new GuideYourAgencyBinding(root, addressTV, groupInfoLL,
                                                                    headerLogoIV, infoIB, mailITV, phoneITV, titleTV, webViewLL, websiteITV);
                                                            setContentView(root);
                                                            Analytics2.trackScreen(getApplicationContext(), "Message-agency");
                                                            ((IconTextView) this.agencyBinding.websiteITV).setOnClickListener(new ClickDispatcher(this, 22));
                                                            ((AppCompatImageView) this.agencyBinding.headerLogoIV).getLayoutParams().width = DeviceInfo.getInstance(getApplicationContext()).screenWidth / 2;
                                                            // agencyObserver is what receives the updates; the
                                                            // activity itself is passed as the lifecycle owner
                                                            // in observe.
                                                            final ViewStateObserver lifecycleOwner = this.agencyObserver;
                                                            final BookingListViewModelFactory viewModelFactory = (BookingListViewModelFactory) GuideDataUtils.getViewModelForActivity(BookingListViewModelFactory.class, this);
                                                            ((BookingListViewModel) viewModelFactory.get(true)).observe(this, lifecycleOwner);
                                                            // The factory is stored only after observe has run,
                                                            // so onDestroy removes an observer only when it was
                                                            // really registered.
                                                            this.agencyViewModel = viewModelFactory;
                                                            // Returning here is what skips the throw below,
                                                            // which is reached only when some lookup returned
                                                            // null.
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its full resource name, which gives a readable
        // message.
        final String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The web view is destroyed and dropped only when one is set.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        // Clears the children of webViewLL before the binding is dropped, so no view stays held by
        // that container.
        if (agencyBinding != null) {
            ((LinearLayout) agencyBinding.webViewLL).removeAllViews();
            agencyBinding = null;
        }

        // This null check covers an onDestroy after onCreateValidate threw, in which case
        // agencyViewModel was never assigned.
        if (this.agencyViewModel != null) {
            this.agencyViewModel.removeObserver(this.agencyObserver);
            this.agencyViewModel = null;
        }

        // agencyObserver is cleared last because removeObserver above still needs the reference.
        this.agencyObserver = null;
    }
}
