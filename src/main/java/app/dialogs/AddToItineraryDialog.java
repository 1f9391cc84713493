/*
 * Dialog fragment that shows a layout containing a period radio group and wires its cancel and add
 * buttons. newInstance first closes any earlier instance under the class-name tag, then stores a
 * fixed request type and the given id in the arguments and shows a fresh dialog. onCreate reads
 * that id back into poiId. onViewCreated builds a DayPicker over the inflated view, looks up
 * periodGroup, attaches the click handlers and queues an ActionTask on the main thread. onDestroy
 * drops the radio group reference.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.camera.core.impl.DayPicker;
import androidx.fragment.app.FragmentManager;

import app.dialog.ClickHandler;
import app.journal.ActionTask;
import app.media.ExecutorHub;

import com.ceag.app.R;

/**
 * Displays the periods of a trip so that a poi can be added to one of them
 */

public class AddToItineraryDialog extends DialogFragmentBase {

    /**
     * Holds the id passed to newInstance. It is -1 when the argument key is missing and stays 0
     * when there are no arguments at all.
     */
    public int poiId;

    public RadioGroup periodGroup;

    public int pendingCount;

    public static void newInstance(int tripId,
                                   FragmentManager fragmentManager) {

        dismissByTag(fragmentManager, AddToItineraryDialog.class.toString());
        AddToItineraryDialog addToItineraryDialog = new AddToItineraryDialog();
        Bundle args = new Bundle();

        args.putInt("facebook-session", 58800);
        args.putInt("ID_POI_KEY", tripId);
        addToItineraryDialog.setArguments(args);

        addToItineraryDialog.show(fragmentManager, AddToItineraryDialog.class.toString());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // newInstance stores its tripId parameter under this same key, so poiId receives that
            // value.
            poiId = bundle.getInt("ID_POI_KEY", -1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_to_itinerary_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the view reference so the fragment does not keep the radio group after
        // destruction.
        periodGroup = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same DayPicker instance is handed to the add button's handler below, so that handler
        // works on this picker.
        DayPicker periodsView = new DayPicker(false, true, view, getAppState(), getActivity());
        periodGroup = view.findViewById(R.id.periodRG);

        view.findViewById(R.id.cancelBtn).setOnClickListener(new ClickHandler(this, 6));
        view.findViewById(R.id.addToTripBtn).setOnClickListener(new app.ui.map.ClickHandler(this, periodsView, 18));

        ExecutorHub.postOnMainThread(new ActionTask(this, 15));
    }
}
