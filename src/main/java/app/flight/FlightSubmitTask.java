/*
 * Sends a flight's reservation details from the search-result dialog to the server: mode 0 creates
 * a new plane transport, and any other mode updates an existing one. createTask builds the request
 * body from the dialog's class and seat fields, this task's reference, comments and e-ticket
 * fields and the flight JSON, then returns the result of the HTTP or API call. handleResult reads
 * its argument as an ApiResponse. reset disables the five input fields, and handleResult
 * re-enables them when a result arrives while the dialog is still attached. On success both modes
 * schedule a travel sync: mode 0 closes the dialog at once, while other modes keep the validate
 * button loading and watch the sync work.
 */
package app.flight;

import app.http.HttpClient;

import android.content.Context;

import app.journal.SwitchObserver;
import app.events.Analytics;
import app.api.TravelApi;
import app.command.ActionCallback;
import app.guide.util.GuideDataUtils;
import app.remote.ApiEndpoints;
import app.remote.ImageUrls;
import app.api.ApiResponse;
import app.sync2.TripUtils;
import pk.AppUtils;
import app.support2.AppUtils2;
import app.util.DateTimeFormats;
import work.observers.LatestWorkObserver;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FlightSubmitTask implements ActionCallback {
	/**
	 * 0 creates a transport from a search result; every other value updates the transport whose
	 * voyage_id and id the flight JSON carries.
	 */
	public final int mode;
	public final SearchFlightResultDialog dialog;
	public final EditTextFrameLayout referenceField;
	public final EditTextFrameLayout commentsField;
	public final EditTextFrameLayout eTicketField;
	/**
	 * In mode 0 this is read for its carrier, airport and time keys; otherwise only voyage_id and
	 * id are read, and optInt gives 0 when a key is missing.
	 */
	public final JSONObject flight;

	public FlightSubmitTask(final SearchFlightResultDialog dialogIn, final EditTextFrameLayout referenceIn,
			final EditTextFrameLayout commentsIn, final EditTextFrameLayout eTicketIn, final JSONObject flightIn,
			final int modeIn) {
		mode = modeIn;
		dialog = dialogIn;
		referenceField = referenceIn;
		commentsField = commentsIn;
		eTicketField = eTicketIn;
		flight = flightIn;
	}

	@Override
	public boolean isReady() {
		// Both modes make the same connectivity check: they pass the no-connection message and
		// this dialog to AppUtils.ensureNetworkOrDefer and return its answer.
		switch (mode) {
		case 0: return AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, dialog);
		default: return AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, dialog);
		}
	}

	@Override
	public boolean handleResult(final Object result) {
		// Every branch and path of this method returns false.
		switch (mode) {
		case 0: {
			final ApiResponse response = (ApiResponse) result;
			final SearchFlightResultDialog dialogLocal = dialog;
			// Once the dialog is gone its views must not be touched, so the result is dropped and
			// no message is shown.
			if (GuideDataUtils.isFragmentGone(dialogLocal)) {
				return false;
			}
			if (referenceField != null) {
				referenceField.setEnabled(true);
			}
			if (dialogLocal.seatField != null) {
				dialogLocal.seatField.setEnabled(true);
			}
			if (dialogLocal.classField != null) {
				dialogLocal.classField.setEnabled(true);
			}
			if (commentsField != null) {
				commentsField.setEnabled(true);
			}
			if (eTicketField != null) {
				eTicketField.setEnabled(true);
			}
			// Success and created both count as saved. A non-null response with any other status
			// gets the cannot-find-flight dialog, and a null response gets the connection error
			// message.
			if (ApiResponse.isSuccess(response) || ApiResponse.isCreated(response)) {
				TripUtils.scheduleTravelSync(dialogLocal.getContext(), false);
				Analytics.logEvent(88, dialogLocal.getActivity());
				dialogLocal.dismiss();
			} else if (response != null) {
				AppUtils.showTitleDialog(R.string.Cannot_find_flight, dialogLocal.getActivity());
			} else {
				AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(dialogLocal.getContext()),
						dialogLocal.getActivity());
			}
			return false;
		}
		default: {
			final ApiResponse response = (ApiResponse) result;
			final SearchFlightResultDialog dialogLocal = dialog;
			if (GuideDataUtils.isFragmentGone(dialogLocal)) {
				return false;
			}
			// This branch re-enables every field that reset() disabled, including the e-ticket field.
			if (referenceField != null) {
				referenceField.setEnabled(true);
			}
			if (dialogLocal.seatField != null) {
				dialogLocal.seatField.setEnabled(true);
			}
			if (dialogLocal.classField != null) {
				dialogLocal.classField.setEnabled(true);
			}
			if (commentsField != null) {
				commentsField.setEnabled(true);
			}
			if (eTicketField != null) {
				eTicketField.setEnabled(true);
			}
			if (ApiResponse.isSuccess(response) || ApiResponse.isCreated(response)) {
				// Auto-end is turned off so the button stays in its loading state past this
				// result. The sync work's info LiveData is observed for the dialog's view
				// lifecycle, and its later states go through a LatestWorkObserver to a
				// SwitchObserver holding this task with argument 3.
				final WaitingButton validateBtnLocal = dialogLocal.validateButton;
				validateBtnLocal.setAutoEndLoading(false);
				validateBtnLocal.startLoading();
				TripUtils.scheduleTravelSync(dialogLocal.getContext(), false).getWorkInfosLiveData()
						.observe(dialogLocal.getViewLifecycleOwner(),
								new LatestWorkObserver(new SwitchObserver(this, 3)));
			} else if (response != null) {
				AppUtils.showTitleDialog(R.string.Cannot_find_flight, dialogLocal.getActivity());
			} else {
				AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(dialogLocal.getContext()),
						dialogLocal.getActivity());
			}
			return false;
		}
		}
	}

	@Override
	public Object createTask() {
		try {
		switch (mode) {
		case 0: {
			final SearchFlightResultDialog dialogLocal = dialog;
			final String classStr = app.util.AppUtils.objectToString(dialogLocal.classField.getTag());
			final String seatNumber = dialogLocal.seatField.getText().toString();
			final String eTicketNumber = eTicketField.getText().toString();
			final JSONArray travellerArr = new JSONArray();
			// The array always gets exactly one entry. It is an empty object when class, seat and
			// e-ticket are all blank; otherwise it holds all three keys, blank values included. So
			// the length check below always passes, and mode 0 always sends travelers_details.
			if (app.util.AppUtils.isBlank(classStr) && app.util.AppUtils.isBlank(seatNumber) && app.util.AppUtils.isBlank(eTicketNumber)) {
				travellerArr.put(new JSONObject());
			} else {
				final JSONObject travellerDetails = new JSONObject();
				travellerDetails.put("class", classStr);
				travellerDetails.put("seat_number", seatNumber);
				travellerDetails.put("e_ticket", eTicketNumber);
				travellerArr.put(travellerDetails);
			}
			// The new transport is filed under the main trip of the app state, and that trip id
			// fills the %d of the URL.
			final int tripId = com.bumptech.glide.TripHelper.getMainTripId(dialogLocal.getAppState());
			final String route = "https";
			final JSONObject flight = this.flight;
			String commentStr = commentsField.getText().toString();
			final String reference = referenceField.getText().toString();
			JSONObject info = null;
			try {
				final DateTimeFormatter ISOformat = DateTimeFormats.isoFormatter();
				info = new JSONObject();
				info.put("active_for_every_traveler", false);
				info.put("transport_type", "Plane");
				// A flight without a carrier object gets neither airline_company nor
				// transport_number. With carrier iata XY and flightNumber 123, the number becomes
				// XY 123.
				final JSONObject carrier = flight.optJSONObject("carrier");
				if (carrier != null) {
					info.put("airline_company", carrier.optString("name"));
					info.put("transport_number", carrier.optString("iata") + " " + flight.optString("flightNumber"));
				}
				// The arrival names, location and date are all skipped when arrivalAirport is
				// absent, even if arrivalTime is present. The departure block below follows the
				// same rule.
				final JSONObject arrivalAirport = flight.optJSONObject("arrivalAirport");
				if (arrivalAirport != null) {
					info.put("arrival_city", arrivalAirport.optString("city"));
					info.put("arrival_airport", arrivalAirport.optString("name"));
					info.put("arrival_airport_iata", arrivalAirport.optString("iata"));
					final JSONObject arrivalLocation = new JSONObject();
					// optDouble yields NaN when a coordinate is missing. org.json refuses NaN in
					// put, so a missing coordinate is left out of the location.
					if (!Double.isNaN(arrivalAirport.optDouble("latitude"))) {
						arrivalLocation.put("latitude", arrivalAirport.optDouble("latitude"));
					}
					if (!Double.isNaN(arrivalAirport.optDouble("longitude"))) {
						arrivalLocation.put("longitude", arrivalAirport.optDouble("longitude"));
					}
					info.put("arrival_location", arrivalLocation);
					// parseFlightTime throws on unparseable time text or an unknown zone id, and
					// the catch below turns that into a null result.
					final ZonedDateTime arrivalTime = SearchFlightResultDialog.parseFlightTime("arrivalTime", flight);
					if (arrivalTime != null) {
						info.put("arrival_date", arrivalTime.format(ISOformat));
					}
				}
				final JSONObject departureAirport = flight.optJSONObject("departureAirport");
				if (departureAirport != null) {
					info.put("departure_city", departureAirport.optString("city"));
					info.put("departure_airport", departureAirport.optString("name"));
					info.put("departure_airport_iata", departureAirport.optString("iata"));
					final JSONObject departureLocation = new JSONObject();
					if (!Double.isNaN(departureAirport.optDouble("latitude"))) {
						departureLocation.put("latitude", departureAirport.optDouble("latitude"));
					}
					if (!Double.isNaN(departureAirport.optDouble("longitude"))) {
						departureLocation.put("longitude", departureAirport.optDouble("longitude"));
					}
					info.put("departure_location", departureLocation);
					final ZonedDateTime departureTime = SearchFlightResultDialog.parseFlightTime("departureTime", flight);
					if (departureTime != null) {
						info.put("departure_date", departureTime.format(ISOformat));
					}
				}
				// Blank comments and a blank reference are left out rather than sent as empty
				// strings.
				if (!app.util.AppUtils.isBlank(commentStr)) {
					info.put("comments", commentStr);
				}
				if (!app.util.AppUtils.isBlank(reference)) {
					info.put("reservation_reference", reference);
				}
				if (travellerArr.length() > 0) {
					info.put("travelers_details", travellerArr);
				}
			} catch (final Exception ex2) {
				// a failure while building the body sends no request; the null result reports an error
				return null;
			}
			final Context context = dialogLocal.getContext();
			return HttpClient.postJsonWithOptionalBody("POST",
					ApiEndpoints.url(String.format(ImageUrls.usLocale, "%s://%s/%d/transports",
							new Object[] { route, ApiEndpoints.guidesPath, tripId })),
					AppUtils.createJsonAuthHeaders(context), info, true, context);
		}
		default: {
			final SearchFlightResultDialog dialogLocal = dialog;
			final String classStr = dialogLocal.classField.getTag().toString();
			final String seatNumber = dialogLocal.seatField.getText().toString();
			final String eTicketNumber = eTicketField.getText().toString();
			final JSONArray travellerArr = new JSONArray();
			// Unlike mode 0, each traveller key is added only when its value is non-blank, and the
			// array stays empty when all three are blank.
			if (!app.util.AppUtils.isBlank(classStr) || !app.util.AppUtils.isBlank(seatNumber) || !app.util.AppUtils.isBlank(eTicketNumber)) {
				final JSONObject travellerDetails = new JSONObject();
				if (!app.util.AppUtils.isBlank(classStr)) {
					travellerDetails.put("class", classStr);
				}
				if (!app.util.AppUtils.isBlank(seatNumber)) {
					travellerDetails.put("seat_number", seatNumber);
				}
				if (!app.util.AppUtils.isBlank(eTicketNumber)) {
					travellerDetails.put("e_ticket", eTicketNumber);
				}
				travellerArr.put(travellerDetails);
			}
			final String comments = commentsField.getText().toString();
			// The update body carries only comments, reservation_reference and travelers_details,
			// each only when non-blank or non-empty. A form with every field blank therefore sends
			// an empty object.
			final JSONObject updateBody = new JSONObject();
			if (!app.util.AppUtils.isBlank(comments)) {
				updateBody.put("comments", comments);
			}
			final EditTextFrameLayout referenceEditText = referenceField;
			if (!app.util.AppUtils.isBlank(referenceEditText.getText().toString())) {
				updateBody.put("reservation_reference", referenceEditText.getText().toString());
			}
			if (!app.util.AppUtils.isEmptyJsonArray(travellerArr)) {
				updateBody.put("travelers_details", travellerArr);
			}
			final Context context2 = dialogLocal.getContext();
			final JSONObject flight = this.flight;
			// optInt gives 0 for a missing voyage_id or id, and that 0 is passed on as is.
			return TravelApi.updateTransport(flight.optInt("voyage_id"), flight.optInt("id"), updateBody, context2);
		}
		}
		} catch (final JSONException e) {
			// put refuses only a null key or a non-finite number, which these bodies never hold
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void reset() {
		// Both modes disable the same five fields that handleResult re-enables. Each field is
		// dereferenced with no null check, so all of them must be set when this runs.
		switch (mode) {
		case 0: {
			referenceField.setEnabled(false);
			final SearchFlightResultDialog dialogLocal = dialog;
			dialogLocal.seatField.setEnabled(false);
			dialogLocal.classField.setEnabled(false);
			commentsField.setEnabled(false);
			eTicketField.setEnabled(false);
		}
			break;
		default:
			referenceField.setEnabled(false);
			final SearchFlightResultDialog dialogLocal = dialog;
			dialogLocal.seatField.setEnabled(false);
			dialogLocal.classField.setEnabled(false);
			commentsField.setEnabled(false);
			eTicketField.setEnabled(false);
			break;

		}
	}

}
