package invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.solvovia.InvitationDialogFragment;

/**
 * How a person joins a flight of the flight invitation ("parentPosition" in its arguments): typed
 * in as a new contact, or picked from the list of persons; the invitation screen opens the one
 * chosen (showDialogFor 10 or 101).
 */
public class AddPersonDialog extends DialogFragmentBase implements View.OnClickListener {
    public int parentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentPosition = GuideDataUtils.getIntExtra(getArguments(), "parentPosition");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flight_alert_add_person_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.newContactBtn).setOnClickListener(this);
        view.findViewById(R.id.contactListBtn).setOnClickListener(this);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.cancelBtn && getParentFragment() instanceof InvitationDialogFragment) {
            ((InvitationDialogFragment) getParentFragment()).showDialogFor(parentPosition, id == R.id.newContactBtn ? 10 : 101);
        }
        dismiss();
    }
}
