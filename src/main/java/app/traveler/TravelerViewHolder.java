/*
 * Holds one row of a traveler list in one of two modes, chosen by the constructor used: a title
 * row (viewType 0) or a traveler details row (viewType 1). Each constructor looks up the views it
 * needs under the root and throws NullPointerException naming the missing resource id when one is
 * absent. The matching binding object is stored as Object, and bind casts it according to
 * viewType.
 */
package app.traveler;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.TextViewStyleBase;

import html.HtmlEscaper;

import app.list.Identifiable;

import app.location.worker.TravelHelper;

import common.DialogHolder;

import binding.TravelerTitleBinding;

import app.trip.order.MultiActionClickListener;

import holder.BaseViewHolder;
import listeners.ItemSelectionListener;

public final class TravelerViewHolder extends BaseViewHolder {
    /**
     * Fixed by the constructor: 0 for the title row and 1 for the details row; the switch in bind
     * depends on it.
     */
    public final int viewType;

    /**
     * Holds a TravelerTitleBinding when viewType is 0 and a DialogHolder when it is 1.
     */
    public final Object binding;

    public TravelerViewHolder(final View root) {
        super(root);
        viewType = 0;
        @Nullable final TextViewStyleBase title = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.travelerTitleTV);
        if (title == null) {
            // getResourceName turns the id into its full resource name for the exception message.
            final String missingId = root.getResources().getResourceName(R.id.travelerTitleTV);
            throw new NullPointerException(("Missing required view with ID: ").concat(missingId));
        }
        // the root view is expected to be a LinearLayout
        final LinearLayout rootLayout = (LinearLayout) root;
        binding = new TravelerTitleBinding(title);
    }

    public TravelerViewHolder(final View root, @NonNull final ItemSelectionListener actions) {
        super(root);
        viewType = 1;
        // resId tracks which lookup is in progress, so the exception names the first view not
        // found; for example, if the see-detail view exists but travelerNameValueTV does not, the
        // message names travelerNameValueTV.
        int resId = R.id.seeDetailTravellerTV;
        @Nullable final TextViewStyleBase moreInfo = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.seeDetailTravellerTV);
        if (moreInfo != null) {
            resId = R.id.travelerNameValueTV;
            @Nullable final TextViewStyleBase nameValue = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.travelerNameValueTV);
            if (nameValue != null) {
                resId = R.id.userInfoTV;
                @Nullable final TextViewStyleBase details = (TextViewStyleBase) TravelHelper.findViewInChildren(root, R.id.userInfoTV);
                if (details != null) {
                    // the root view is expected to be a LinearLayout
                    final LinearLayout rootLayout = (LinearLayout) root;
                    binding = new DialogHolder(moreInfo, nameValue, details, false, 9);
                    // Only the more-info view gets a click listener; it routes through
                    // MultiActionClickListener with this holder and the given actions.
                    moreInfo.setOnClickListener(new MultiActionClickListener(this, actions, 10));
                    // On success the constructor returns here, so the throw below is reached only
                    // when a lookup fails.
                    return;
                }
            }
        }
        final String missingId = root.getResources().getResourceName(resId);
        throw new NullPointerException(("Missing required view with ID: ").concat(missingId));
    }

    @Override
    public final void bind(final Identifiable identifiable) {
        // Any viewType other than 0 takes the details branch.
        switch (viewType) {
            case 0:
                TravelerItem item = (TravelerItem) identifiable;
                // The stored item is replaced only by a non-null one.
                if (item != null) {
                    this.item = item;
                }
                ((TravelerTitleBinding) binding).title.setText(item.primary
                        ? R.string.button_text_travelers
                        : R.string.button_text_traveler);
                return;

            default:
                TravelerItem item_1 = (TravelerItem) identifiable;
                if (item_1 != null) {
                    this.item = item_1;
                }
                final DialogHolder holder = (DialogHolder) binding;
                ((TextViewStyleBase) holder.nameView).setText(item_1.displayName);
                @Nullable String details = item_1.details;
                final TextViewStyleBase detailsView = (TextViewStyleBase) holder.detailsView;
                // Blank details hide the view with GONE; otherwise the HTML built in TravelerItem
                // is turned into spanned text.
                if (AppUtils.isBlank(details)) {
                    detailsView.setVisibility(View.GONE);
                } else {
                    detailsView.setVisibility(View.VISIBLE);
                    detailsView.setText(AppUtils.toSpannedText(details, false, null, null));
                }
                final TextViewStyleBase moreInfoView = (TextViewStyleBase) holder.moreInfoView;
                // The link is shown only when the item reported extra info; its label is the
                // More_info string lowercased and styled as a link.
                if (item_1.hasMoreInfo) {
                    moreInfoView.setVisibility(View.VISIBLE);
                    moreInfoView.setText(AppUtils.toSpannedText(HtmlEscaper.styleLink(moreInfoView.getContext().getString(R.string.More_info).toLowerCase()), false, null, null));
                } else {
                    moreInfoView.setVisibility(View.GONE);
                }
                return;
        }
    }
}
