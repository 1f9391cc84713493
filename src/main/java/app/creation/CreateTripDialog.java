package app.creation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.dialogs.DialogFragmentBase;

import com.ceag.app.R;
import com.velbevik.view.travel.segment.TripCreateFragment;

/**
 * The screen that creates a trip, or edits the main trip (its name, dates and forward e-mail): the
 * form of TripCreateFragment, told which by "isCreate".
 */
public class CreateTripDialog extends DialogFragmentBase {

    /** Shows the form, replacing one already open. */
    public static void show(boolean isCreate, FragmentManager fragmentManager) {
        String tag = CreateTripDialog.class.toString();
        DialogFragmentBase.dismissByTag(fragmentManager, tag);
        CreateTripDialog dialog = new CreateTripDialog();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putBoolean("isCreate", isCreate);
        dialog.setArguments(args);
        dialog.show(fragmentManager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.default_container_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.default_container_fragment) == null) {
            TripCreateFragment form = new TripCreateFragment();
            form.setArguments(getArguments());
            getChildFragmentManager().beginTransaction()
                    .add(R.id.default_container_fragment, form, TripCreateFragment.class.toString())
                    .commit();
        }
    }
}
