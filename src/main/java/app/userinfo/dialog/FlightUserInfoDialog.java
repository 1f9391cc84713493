/*
 * Turns a traveller's booking details, passed as a JSON string in the fragment arguments, into the
 * rows of a grid dialog. getItems reads the main-user, flight-mode and car-mode flags and picks
 * the name used as the title. It then adds one UserInfoRow per non-blank field, each with a fixed
 * type number. getSpanSize maps those type numbers to one or two grid spans. Row order follows the
 * order of the checks, not the type numbers.
 */
package app.userinfo.dialog;

import android.content.Context;
import android.os.BaseBundle;

import app.util.UserSession;
import app.util.AppUtils;
import app.poi2.DataSource;

import com.ceag.app.R;

import app.transport.TransportClassNames;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FlightUserInfoDialog extends RecyclerDialogWithTitle {

  @Override
  public List getItems() {
    List resultStates = new ArrayList();
    BaseBundle bundleGetter = getArguments();

    // The argument key read here is "userInfos".
    String userInfo = bundleGetter.getString("userInfos");

    JSONObject userInfoJson = AppUtils.parseJsonSafe(userInfo);
    Context context = getContext();
    // The profile is loaded even when isMainUser is false, but it is used only for the main user's
    // name.
    DataSource user = UserSession.getInstance(context).getProfile(context);

    boolean isMainUser = bundleGetter.getBoolean("isMainUser");
    boolean isFlightMode = bundleGetter.getBoolean("isFlightMode");
    boolean isCarMode = bundleGetter.getBoolean("isCarMode");

    // The main user's name comes from the stored profile; anyone else's comes from first_name and
    // last_name in the JSON. Every row carries this name, and the base class shows it as the
    // title.
    String userName = isMainUser
        ? user.firstName + " " + user.lastName
        : com.google.android.gms.maps.model.SharedHelpers.join(userInfoJson.optString("first_name"), " ", userInfoJson.optString("last_name"));

    String reservation = userInfoJson.optString("reservation_reference");

    String e_ticket = userInfoJson.optString("e_ticket");
    String transportClass = userInfoJson.optString("transport_class");
    String seatNumber = AppUtils.nullToDefault(userInfoJson.optString("seat_number"), "");
    String frequentFlyerNumber = userInfoJson.optString("frequent_flyer_number");

    // Each block below adds a row only when its field is not blank. The first constructor argument
    // is the row type, which also decides the row's grid width.
    if (!AppUtils.isBlank(transportClass)) {
      UserInfoRow item = new UserInfoRow(2, getString(R.string.Class), transportClass, userName);
      resultStates.add(item);
    }

    if (!AppUtils.isBlank(seatNumber)) {
      // Seat, reservation, e-ticket and frequent flyer values are upper-cased; the longer text
      // fields further down are kept as given.
      UserInfoRow item = new UserInfoRow(5, getString(R.string.Seat), seatNumber.toUpperCase(), userName);
      resultStates.add(item);
    }

    if (!AppUtils.isBlank(reservation)) {
      // In car mode the reservation row uses the confirmation label instead of the reservation
      // number label.
      UserInfoRow item = new UserInfoRow(1, isCarMode ? getString(R.string.Confirmation__) : getString(R.string.Reservation_number), reservation.toUpperCase(), userName);
      resultStates.add(item);
    }
    if (!AppUtils.isBlank(e_ticket)) {
      UserInfoRow item = new UserInfoRow(3, getString(R.string.E_ticket), e_ticket.toUpperCase(), userName);
      resultStates.add(item);
    }

    if (!AppUtils.isBlank(frequentFlyerNumber)) {
      // Outside flight mode the same field is labelled as a reward program.
      UserInfoRow item = new UserInfoRow(4, isFlightMode ? getString(R.string.Frequent_Flyer__) : getString(R.string.Reward_program__), frequentFlyerNumber.toUpperCase(), userName);
      resultStates.add(item);
    }

    String baggageAllowance = userInfoJson.optString("baggage_allowance");
    if (!AppUtils.isBlank(baggageAllowance)) {
      UserInfoRow item = new UserInfoRow(6, getString(R.string.Baggage_allowance), baggageAllowance, userName);
      resultStates.add(item);
    }

    String benefits = userInfoJson.optString("benefits");
    if (!AppUtils.isBlank(benefits)) {
      UserInfoRow item = new UserInfoRow(7, getString(R.string.Benefits), benefits, userName);
      resultStates.add(item);
    }

    String cancellationConditions = userInfoJson.optString("cancellation_conditions");
    if (!AppUtils.isBlank(cancellationConditions)) {
      UserInfoRow item = new UserInfoRow(8, getString(R.string.Cancellation_conditions), cancellationConditions, userName);
      resultStates.add(item);
    }

    String deckNumber = userInfoJson.optString("deck");
    if (!AppUtils.isBlank(deckNumber)) {
      // Deck uses type 10 and cabin uses type 9, yet deck is added first, because the list order
      // follows the checks.
      UserInfoRow item = new UserInfoRow(10, getString(R.string.Deck), deckNumber, userName);
      resultStates.add(item);
    }

    String cabinNumber = userInfoJson.optString("cabin_number");
    if (!AppUtils.isBlank(cabinNumber)) {
      UserInfoRow item = new UserInfoRow(9, getString(R.string.Cabin), cabinNumber, userName);
      resultStates.add(item);
    }

    String cabinCategory = userInfoJson.optString("cabin_category");
    // The raw category is mapped to a display name before the blank check, so the check applies to
    // the mapped value.
    cabinCategory = TransportClassNames.getDisplayName(context, cabinCategory);
    if (!AppUtils.isBlank(cabinCategory)) {
      UserInfoRow item = new UserInfoRow(11, getString(R.string.Category), cabinCategory, userName);
      resultStates.add(item);
    }


    return resultStates;
  }

  /**
   * Types 6 to 11 (baggage, benefits, cancellation, cabin, deck and category) take one span; types
   * 1 to 5 take two. In the two-column grid, a seat row (5) fills a whole line, while benefits (7)
   * and cancellation (8) can sit side by side.
   */
  @Override
  public int getSpanSize(long itemType) {
    if (itemType == 6 || itemType == 7 || itemType == 8 || itemType == 9 || itemType == 10 || itemType == 11) {
      return 1;
    }

    return 2;
  }

}
