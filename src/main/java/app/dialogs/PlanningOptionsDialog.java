/*
 * Dialog offering two ways to start planning: adding places one by one, or a second option shown
 * only when AppSettings reports hasGenius. Each choice sends a fixed pair of codes to the parent
 * fragment if it is a PeriodListener, otherwise to the activity, and then dismisses the dialog.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ceag.app.R;

import app.util.AppSettings;

public class PlanningOptionsDialog extends DialogFragmentBase implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // Both options send the same first code and differ only in the second: 2350011 here,
        // 2350010 for the other option.
        if (v.getId() == R.id.addPlaceOneByOneLL) {
            if (getParentFragment() instanceof PeriodListener) {
                ((PeriodListener) getParentFragment()).onPeriodSelected(55600, 2350011);
            } else if (getActivity() instanceof PeriodListener) {
                ((PeriodListener) getActivity()).onPeriodSelected(55600, 2350011);
            }
            dismiss();
        } else if (v.getId() == R.id.tripGeniusLL) {
            if (getParentFragment() instanceof PeriodListener) {
                ((PeriodListener) getParentFragment()).onPeriodSelected(55600, 2350010);
            } else if (getActivity() instanceof PeriodListener) {
                ((PeriodListener) getActivity()).onPeriodSelected(55600, 2350010);
            }
            // The dialog also closes when no PeriodListener is found, so the choice is simply
            // lost.
            dismiss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.start_planning_your_visits_layout, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.addPlaceOneByOneLL).setOnClickListener(this);
        // Without hasGenius, the second option and its instruction are hidden and get no listener,
        // so onClick receives only the first id.
        if (AppSettings.getInstance(getContext()).hasGenius) {
            view.findViewById(R.id.tripGeniusLL).setOnClickListener(this);
        } else {
            view.findViewById(R.id.tripGeniusInstructionTV).setVisibility(View.GONE);
            view.findViewById(R.id.tripGeniusLL).setVisibility(View.GONE);
        }
    }
}
