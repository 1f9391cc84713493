/*
 * Builds the rows of a hotel booking details dialog from a JSON string in the "userInfo" argument.
 * Like the flight dialog, it takes the title name from the profile or from the JSON. It then adds
 * a row for each non-blank field: reservation code, room type, benefits and cancellation
 * conditions.
 */
package app.userinfo.dialog;

import android.os.BaseBundle;

import app.util.UserSession;
import app.util.AppUtils;
import app.poi2.DataSource;

import com.ceag.app.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HotelUserInfoDialog extends RecyclerDialogWithTitle {

  @Override
  public List getItems() {
    List resultStates = new ArrayList();
    BaseBundle bundleGetter = getArguments();
    String userInfo = bundleGetter.getString("userInfo");

    JSONObject userInfoJson = AppUtils.parseJsonSafe(userInfo);

    DataSource user = UserSession.getInstance(getContext()).getProfile(getContext());

    boolean isMainUser = bundleGetter.getBoolean("isMainUser");

    // The main user's name comes from the stored profile; anyone else's comes from first_name and
    // last_name in the JSON.
    String userName = isMainUser
        ? user.firstName + " " + user.lastName
        : com.google.android.gms.maps.model.SharedHelpers.join(userInfoJson.optString("first_name"), " ", userInfoJson.optString("last_name"));

    String reservation = userInfoJson.optString("reservation_code");
    if (!AppUtils.isBlank(reservation)) {
      // Unlike the flight dialog, the reservation value here is shown as given, not upper-cased.
      UserInfoRow item = new UserInfoRow(1, getString(R.string.Reservation_number), reservation, userName);
      resultStates.add(item);
    }

    String room = userInfoJson.optString("type_of_room");
    if (!AppUtils.isBlank(room)) {
      UserInfoRow item = new UserInfoRow(6, getString(R.string.Room_type), room, userName);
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

    return resultStates;
  }

  /**
   * Room type, benefits and cancellation (6, 7 and 8) take one span each; the reservation row (1)
   * takes two spans, a full line.
   */
  @Override
  public int getSpanSize(long itemType) {
    if (itemType == 6 || itemType == 7 || itemType == 8) {
      return 1;
    }

    return 2;
  }
}
