package session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dialogs.DialogFragmentBase;
import app.dialogs.PeriodListener;

import com.ceag.app.R;

/**
 * The itinerary's online choices: load a saved itinerary (2350002), save it (2350003) or share it
 * (2350004). The choice goes to the host, the parent fragment before the activity, with the
 * request code the dialog was given under "facebook-session".
 */
public class SessionDialog extends DialogFragmentBase implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.itinerary_online_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.loadItineraryLL).setOnClickListener(this);
        view.findViewById(R.id.saveItineraryLL).setOnClickListener(this);
        view.findViewById(R.id.shareItineraryLL).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        int choice = id == R.id.loadItineraryLL ? 2350002 : id == R.id.saveItineraryLL ? 2350003 : 2350004;
        int requestCode = getArguments() == null ? -1 : getArguments().getInt("facebook-session", -1);
        if (getParentFragment() instanceof PeriodListener) {
            ((PeriodListener) getParentFragment()).onPeriodSelected(requestCode, choice);
        } else if (getActivity() instanceof PeriodListener) {
            ((PeriodListener) getActivity()).onPeriodSelected(requestCode, choice);
        }
        dismiss();
    }
}
