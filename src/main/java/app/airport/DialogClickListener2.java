/*
 * A click handler for FlightDialogFragment whose mode picks the action. Mode 0 shows the flight
 * JSON in a SearchFlightResultDialog under the fragment's child fragment manager. Any other mode
 * opens a FlightShareDialog carrying the JSON text.
 */
package app.airport;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

import app.dialogs.DialogFragmentBase;
import app.dialogs.FlightShareDialog;
import app.flight.SearchFlightResultDialog;

public final class DialogClickListener2 implements android.view.View.OnClickListener {
    public final FlightDialogFragment owner;
    public final JSONObject json;
    public final int mode;
    public DialogClickListener2(FlightDialogFragment owner, JSONObject json, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.json = json;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (mode) {
            case 0:
                Fragment fragment = owner;
                SearchFlightResultDialog.showMessage(json.toString(), true, fragment.getChildFragmentManager());
                break;
            default:
                JSONObject jsonEventData = json;
                // Any exception while building or showing the share dialog is swallowed, so the
                // click then does nothing.
                try {
                    String message = jsonEventData.toString();
                    FragmentManager fragmentManager = owner.getFragmentManagerSafe();
                    // The same class-name tag is used to dismiss an existing share dialog and to
                    // show the new one, so repeated clicks leave at most one on screen.
                    String shareDialogTag = app.dialogs.FlightShareDialog.class.toString();
                    DialogFragmentBase.dismissByTag(fragmentManager, shareDialogTag);
                    FlightShareDialog dialog = new FlightShareDialog();
                    Bundle args = new Bundle();
                    args.putInt("facebook-session", -111);
                    args.putString("mess", message);
                    dialog.setArguments(args);
                    dialog.show(fragmentManager, FlightShareDialog.class.toString());
                } catch (Exception e) {
                }
                break;
        }
    }
}
