/*
 * Shows the full-screen flight search result dialog whose class and seat fields and validate
 * button FlightSubmitTask reads and updates. showMessage replaces any instance already shown under
 * the class-name tag and passes the save flag as the fmess argument. onCreate copies that flag
 * into saveMode, and onViewCreated uses it to label the validate button Save or Add. The
 * flightSearch binding made in onViewCreated is released in onDestroy, which also clears the view
 * fields.
 */
package app.flight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.journal.ActionTask;
import app.journal.SwitchObserver;
import app.media.ExecutorHub;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.util.Analytics2;
import app.viewer.MediaCodecAdapter;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.json.JSONObject;

public class SearchFlightResultDialog extends DialogFragmentBase {

	public WaitingButton validateButton;
	public MediaCodecAdapter flightSearch;
	public EditTextFrameLayout classField;
	public EditTextFrameLayout seatField;
	public boolean saveMode;

	// The time is read in the arrival airport's time zone, UTC when none is given.
	public static ZonedDateTime parseFlightTime(final String timeFieldName, final JSONObject flightInfo) {
		final String timeStr = flightInfo.optString(timeFieldName);
		final JSONObject airportInfo = flightInfo.optJSONObject("arrivalAirport");
		final String airportTz = airportInfo == null ? "" : airportInfo.optString("timeZoneRegionName");
		if (app.util.AppUtils.isBlank(timeStr)) {
			return null;
		}
		// timeStr must be ISO-8601 local date-time text with no offset, or LocalDateTime.parse
		// throws. ZoneId.of also throws for an unknown zone name, so bad input gives an exception
		// rather than null.
		return LocalDateTime.parse(timeStr).atZone(ZoneId.of(app.util.AppUtils.nullToDefault(airportTz, "UTC")));
	}

	public static void showMessage(final String _message, final boolean isForSave, final FragmentManager fManager) {
		DialogFragmentBase.dismissByTag(fManager, SearchFlightResultDialog.class.toString());
		final SearchFlightResultDialog fragment = new SearchFlightResultDialog();
		fragment.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
		final Bundle args = new Bundle();
		args.putString("mess", _message);
		args.putBoolean("fmess", isForSave);
		fragment.setArguments(args);
		fragment.show(fManager, SearchFlightResultDialog.class.toString());
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here so that saveMode is set before onViewCreated picks the button label.
		saveMode = GuideDataUtils.getBooleanExtra(getArguments(), "fmess");
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_flight_result_dialog, container, false);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Releases the lifecycle binding made in onViewCreated, then drops the references to it
		// and to the views.
		MediaCodecAdapter.unbindLifecycle(flightSearch);
		this.flightSearch = null;
		classField = null;
		seatField = null;
		validateButton = null;
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final TextView textView = view.findViewById(R.id.validateBtn);
		textView.setText(saveMode ? R.string.Save : R.string.Add);
		view.findViewById(R.id.backBtn).setOnClickListener(new FlightDialogClickListener(this, 0));
		Analytics2.trackScreen(getContext(), "Search flight result");
		// The ActionTask with argument 3 is posted to run later on the main thread, not inline
		// during view creation.
		ExecutorHub.postOnMainThread(new ActionTask(this, 3));
		this.flightSearch = MediaCodecAdapter.bindLifecycle(new SwitchObserver(this, 2), getActivity());
	}
}
