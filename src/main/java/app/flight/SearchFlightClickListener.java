/*
 * Click handler for SearchFlightFragment; its action code picks one of five behaviours. These are:
 * go back, refresh airline suggestions when the airline field is blank, clear the airline, clear
 * the flight number, or start loading dates. Each case works directly on the fragment's view
 * holder, image wrapper and masking helper.
 */
package app.flight;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import app.media.ExecutorHub;

import app.support2.TimesLoader;

import java.time.OffsetDateTime;

import app.guide.util.GuideDataUtils;

import app.util.AppUtils;

public final class SearchFlightClickListener implements View.OnClickListener {
	public final int action;
	public final SearchFlightFragment fragment;

	public SearchFlightClickListener(SearchFlightFragment fragment, int action) {
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
		case 0:
			fragment.dismissOrGoBack();
			break;
		case 1: {
			SearchFlightFragment frag = fragment;
			// Only a blank airline field reloads suggestions with an empty query; a non-blank
			// field leaves the current suggestions as they are.
			if (AppUtils.isBlank(((EditTextFrameLayout) frag.views.airlineField)
					.getText().toString())) {
				frag.maskingHelper.load("");
			}
			break;
		}
		case 2: {
			// Clearing the airline resets its tag and text, shows the placeholder icon in place of
			// the logo, and reloads suggestions with an empty query.
			SearchFlightFragment frag = fragment;
			((EditTextFrameLayout) frag.views.airlineField).setTag("");
			((EditTextFrameLayout) frag.views.airlineField).setInputText("");
			AppUtils.focusEditText(((EditTextFrameLayout) frag.views.airlineField)
					.getEditText());
			((IconTextView) frag.views.airlineIcon).setVisibility(View.VISIBLE);
			frag.imageWrapper.clearImage();
			frag.imageWrapper.setVisibility2(View.GONE);
			frag.maskingHelper.load("");
			break;
		}
		case 3: {
			SearchFlightFragment frag = fragment;
			((EditTextFrameLayout) frag.views.flightNumberField).setInputText("");
			// Search state is refreshed after clearing so that it reflects the now-empty flight
			// number.
			frag.updateSearchState();
			AppUtils.focusEditText(((EditTextFrameLayout) frag.views.flightNumberField)
					.getEditText());
			break;
		}
		default:
			OffsetDateTime ongoingLimitDate = fragment.selectedDate;

			OffsetDateTime itineraryStartDate = fragment.startDate;

			OffsetDateTime itineraryEndDate = fragment.endDate;

			FragmentManager supportFragMgr = fragment.getChildFragmentManager();

			FragmentActivity act = fragment.getActivity();
			// The TimesLoader is posted only while the activity is still alive; it receives the
			// selected date and the itinerary start and end dates.
			if (!GuideDataUtils.isActivityFinished(act)) {
				ExecutorHub.postOnCallbackThread(new TimesLoader(act, ongoingLimitDate,
						itineraryStartDate, itineraryEndDate, false, fragment,
						supportFragMgr));
			}
			break;
		}
	}
}
