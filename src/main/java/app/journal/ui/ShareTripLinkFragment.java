/*
 * Content of the trip share-link dialog. onViewCreated binds the mail button to a ClickDispatcher
 * and reads the itinerary URL from preferences. A blank URL hides the visit-page button; otherwise
 * the button gets a MultiActionClickListener holding that URL.
 */
package app.journal.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.location2.BaseFragment;
import app.trip.order.MultiActionClickListener;
import app.ui.util.ClickDispatcher;
import app.util.AppUtils;

import com.ceag.app.R;

/**
 * view/open or share link of trip
 */
public class ShareTripLinkFragment extends BaseFragment {

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
	return layoutInflater.inflate(R.layout.dialog_share_trip_link_activity, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
	super.onViewCreated(view, bundle);
	view.findViewById(R.id.shareByMailBtn).setOnClickListener(new ClickDispatcher(this, 16));
	String itinUrl = AppUtils.getItineraryUrl(getPreferences());
	// With no URL the visit button is hidden rather than left visible without a listener.
	if (AppUtils.isBlank(itinUrl)) {
	    view.findViewById(R.id.visitPageBtn).setVisibility(View.GONE);
	} else {
	    view.findViewById(R.id.visitPageBtn).setOnClickListener(new MultiActionClickListener(this, itinUrl, 18));
	}
    }
}
