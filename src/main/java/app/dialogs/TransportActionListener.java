/*
 * One click listener serves four dialogs, chosen by buttonType. Type 0 cancels a
 * TextInputDialogFragment. Type 1 passes the clicked index from a PhotoPickerDialog to an
 * IdCallback, and type 2 passes it from a ShareOptionsDialog to an IdSelectionListener. Any other
 * type handles FlightShareDialog, which parses its "mess" argument as JSON and then shares HTML,
 * shares plain text, or opens a calendar event editor. Most failures are caught and ignored, which
 * can leave the dialog open.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;

import org.json.JSONObject;

import app.guide.util.GuideDataUtils;
import app.support2.AppUtils2;
import app.util.AppUtils;
import app.util6.AppHelpers;
import com.ceag.app.R;

import java.time.OffsetDateTime;

public final class TransportActionListener implements DialogInterface.OnClickListener {
   // Selects which dialog this listener serves
   public final int buttonType;
   public final AlertDialogFragment owner;

   public TransportActionListener(AlertDialogFragment owner, int buttonType) {
      this.buttonType = buttonType;
      this.owner = owner;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.buttonType) {
      case 0: {
         TextInputDialogFragment fragment = (TextInputDialogFragment) this.owner;
         DialogFragmentBase.notifyNegativeClick(fragment);
         util.AppUtils.hideKeyboard(fragment.getActivity());
         fragment.dismiss();
         return;
      }
      case 1: {
         PhotoPickerDialog fragment = (PhotoPickerDialog) this.owner;
         // The activity is checked before the parent fragment, so only one receives the index. If
         // neither implements IdCallback, the index is dropped but the dialog still dismisses.
         if (fragment.getActivity() instanceof IdCallback) {
            ((IdCallback) fragment.getActivity()).onIdReceived(which);
         } else if (fragment.getParentFragment() instanceof IdCallback) {
            ((IdCallback) fragment.getParentFragment()).onIdReceived(which);
         }
         fragment.dismiss();
         return;
      }
      case 2: {
         ShareOptionsDialog fragment = (ShareOptionsDialog) this.owner;
         // An exception here skips dismiss, so the dialog stays open.
         try {
            if (fragment.getActivity() instanceof IdSelectionListener) {
               ((IdSelectionListener) fragment.getActivity()).onIdSelected(which);
            } else if (fragment.getParentFragment() instanceof IdSelectionListener) {
               ((IdSelectionListener) fragment.getParentFragment()).onIdSelected(which);
            }
            fragment.dismiss();
         } catch (Exception e) {
         }
         return;
      }
      default: {
         FlightShareDialog fragment = (FlightShareDialog) this.owner;
         JSONObject details;
         String transportType;
         Intent intent;
         OffsetDateTime departureTime;
         OffsetDateTime arrivalTime;
         try {
            // A missing or malformed "mess" argument makes JSONObject throw; the catch below then
            // returns without dismissing.
            details = new JSONObject(GuideDataUtils.getStringOrDefault("mess", "", fragment.getArguments()));
            // optString returns an empty string for a missing key, which sends control to the
            // generic transport branches.
            transportType = details.optString("transport_type");
            // 0: share as HTML, 1: share as plain text, 2: add to calendar
            if (which == 0) {
               Intent shareIntent = new Intent("android.intent.action.SEND");
               shareIntent.setType("text/html");
               // The Plane branch and the default branch share this greeting, while the cruise
               // branch builds its own from the details' name.
               String greeting = fragment.getString(R.string.Hello) + ",<br><br>"
                       + fragment.getString(R.string.Please_find_below_my_flight_details_to) + " "
                       + AppUtils.formatName(details.optString("arrival_city"));
               // The comparison ignores case, so "plane" also counts as a flight.
               if ("Plane".equalsIgnoreCase(transportType)) {
                  shareIntent.putExtra("android.intent.extra.TEXT",
                          AppUtils.parseHtml(greeting + "<br><br>" + fragment.buildItineraryText(details, false), false, null, null));
                  shareIntent.putExtra("android.intent.extra.SUBJECT",
                          fragment.getString(R.string.Flight_to) + " " + details.optString("arrival_city") + ": "
                          + details.optString("transport_number"));
               } else if ("cruise_type".equalsIgnoreCase(transportType)) {
                  shareIntent.putExtra("android.intent.extra.TEXT",
                          AppUtils.parseHtml(fragment.getString(R.string.Hello) + ",<br><br>"
                          + fragment.getString(R.string.Please_find_below_my_cruise_details__) + " <br> "
                          + AppUtils.formatName(details.optString("name")) + "<br><br>"
                          + fragment.buildItineraryText(details, false), false, null, null));
                  shareIntent.putExtra("android.intent.extra.SUBJECT",
                          details.optString("name") + " " + details.optString("arrival_city") + ": "
                          + details.optString("transport_number"));
               } else {
                  shareIntent.putExtra("android.intent.extra.TEXT",
                          AppUtils.parseHtml(greeting + "<br><br>" + fragment.buildItineraryText(details, false), false, null, null));
                  shareIntent.putExtra("android.intent.extra.SUBJECT",
                          fragment.getString(R.string.Transportation_to) + " " + details.optString("arrival_city")
                          + ": " + details.optString("transport_number"));
               }
               // This HTML share path returns without calling dismiss, whereas the plain-text path
               // dismisses.
               AppHelpers.shareIntent(shareIntent, fragment.getActivity());
               return;
            }
            if (which == 1) {
               Intent shareIntent = new Intent("android.intent.action.SEND");
               shareIntent.setType("text/plain");
               shareIntent.putExtra("android.intent.extra.TEXT", fragment.buildItineraryText(details, true));
               AppHelpers.shareIntent(shareIntent, fragment.getActivity());
               fragment.dismiss();
               return;
            }
            // Any index other than 0, 1 or 2 only dismisses.
            if (which != 2) {
               fragment.dismiss();
               return;
            }
            // ACTION_EDIT combined with Events.CONTENT_URI, which is set below, opens the
            // calendar's event editor.
            intent = new Intent("android.intent.action.EDIT");
            // Either time may be null; a null time skips its extras but the event still opens.
            departureTime = AppUtils2.parseDateTime(details.optString("departure"));
            arrivalTime = AppUtils2.parseDateTime(details.optString("arrival"));
         } catch (Exception e) {
            return;
         }
         // Each time block has its own try, so a failure in one keeps the other's extras and does
         // not stop the calendar launch.
         if (departureTime != null) {
            try {
               // "beginTime", "endTime", "eventTimezone" and "eventEndTimezone" are the
               // CalendarContract extra and column keys.
               intent.putExtra("beginTime", util.AppUtils.toEpochMillis(departureTime));
               JSONObject airport = details.optJSONObject("transport_departure_airport");
               if (airport != null) {
                  // A blank zone name is skipped, so no time zone extra is sent.
                  String timeZone = airport.optString("time_zone_region_name");
                  if (!AppUtils.isBlank(timeZone)) {
                     intent.putExtra("eventTimezone", timeZone);
                  }
               }
            } catch (Exception e) {
            }
         }
         if (arrivalTime != null) {
            try {
               intent.putExtra("endTime", util.AppUtils.toEpochMillis(arrivalTime));
               JSONObject airport = details.optJSONObject("transport_arrival_airport");
               if (airport != null) {
                  String timeZone = airport.optString("time_zone_region_name");
                  if (!AppUtils.isBlank(timeZone)) {
                     intent.putExtra("eventEndTimezone", timeZone);
                  }
               }
            } catch (Exception e) {
            }
         }
         try {
            if ("Plane".equalsIgnoreCase(transportType)) {
               intent.putExtra("title",
                       fragment.getString(R.string.Flight_to) + " " + details.optString("arrival_city") + ": "
                       + details.optString("transport_number"));
            } else if ("cruise_type".equalsIgnoreCase(transportType)) {
               intent.putExtra("title", details.optString("name"));
            } else {
               intent.putExtra("title",
                       fragment.getString(R.string.Transportation_to) + " " + details.optString("arrival_city") + ": "
                       + details.optString("transport_number"));
            }
            intent.setData(CalendarContract.Events.CONTENT_URI).putExtra("description", fragment.buildItineraryText(details, true))
                    .putExtra("eventLocation", details.optString("departure_airport"))
                    .putExtra("availability", 0);
            // If no app handles the intent, startActivity throws, the catch swallows it, and the
            // dialog stays open.
            fragment.startActivity(intent);
            fragment.dismiss();
         } catch (Exception e) {
         }
         return;
      }
      }
   }
}
