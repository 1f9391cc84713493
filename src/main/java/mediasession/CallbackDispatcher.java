package mediasession;

import android.os.Bundle;

import app.dialogs.DialogFragmentBase;
import app.list.ItemContext;
import app.traveler.TravelerItem;
import app.userinfo.dialog.FlightUserInfoDialog;

import listeners.ItemSelectionListener;

import org.json.JSONObject;

/**
 * One class serves many callback interfaces; kind picks the branch, and each branch casts target
 * and arg to the types its constructor call stored, so a mismatched kind fails with a
 * ClassCastException. The program's kinds: a transport's traveller rows (9: target the
 * transport's JSON, arg the fragment manager) and a day tab row's click (12: target the tab
 * adapter, arg the itinerary's listener). The media session, CameraX and future callbacks that the
 * shrinker had merged in here stay out: the libraries hold their own.
 */
public final class CallbackDispatcher implements ItemContext, ItemSelectionListener {
    // selects which of the behaviours below this instance carries out
    public final int kind;
    public final Object target;
    public final Object arg;

    public CallbackDispatcher(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /** A traveller row's "more info" label: the same as a click on the row's item. */
    @Override
    public void onItemSelected(Object item) {
        onItemClicked(item);
    }

    @Override
    public void onItemClicked(Object result) {
        TravelerItem details = (TravelerItem) result;
        boolean mainUser = details.fromProfile;
        String userInfo = details.travelerJson.toString();
        // True only when transport_type equals "Car" in any case; a missing key gives an empty
        // string and so false.
        boolean carMode = "Car".equalsIgnoreCase(((JSONObject) target).optString("transport_type"));
        String tag = FlightUserInfoDialog.class.toString();
        androidx.fragment.app.FragmentManager manager = (androidx.fragment.app.FragmentManager) arg;
        // Any dialog already shown under this tag is removed first, so at most one is shown.
        DialogFragmentBase.dismissByTag(manager, tag);
        FlightUserInfoDialog dialog = new FlightUserInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("userInfos", userInfo);
        bundle.putString("reservation_reference", details.reservationReference);
        bundle.putBoolean("isMainUser", mainUser);
        bundle.putBoolean("isFlightMode", details.showDetails);
        bundle.putBoolean("isCarMode", carMode);
        dialog.setArguments(bundle);
        dialog.show(manager, FlightUserInfoDialog.class.toString());
    }
}
