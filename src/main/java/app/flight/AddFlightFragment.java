/*
 * Dialog fragment for the flight-search screen. It registers itself with GuideDataUtils as soon as
 * it is created, sets how the soft keyboard resizes the window, inflates its root layout, and logs
 * a screen view once the view exists.
 */
package app.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

import app.util.Analytics2;
import app.util.AppUtils;

public final class AddFlightFragment extends DialogFragmentBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with GuideDataUtils in onCreate, before any view exists.
		GuideDataUtils.addFragmentListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		AppUtils.setSoftInputAdjust(this);
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.add_a_flight_root_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Analytics2.logScreen(getContext(), "Search flight");
	}
}
