package app.ar.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.flight.FlightDetailsFragment;
import app.util.BoundsFactory;

import com.ceag.app.R;
import com.velbevik.ar.AugmentedRealityActivity;

import java.util.List;

import subjects.SubjectItem;
import subjects.SubjectLoader;

/**
 * The augmented-reality screen's settings: the maximum distance's seek bar (DistanceSeekListener) and
 * the subjects to pick from (SubjectLoader's, a tap through SubjectSelectCallback), which act through
 * their holder (FlightDetailsFragment): the screen, the distance label and this dialog.
 */
public class ArSettingsDialog extends DialogFragment {

    public static void show(AugmentedRealityActivity activity) {
        new ArSettingsDialog().show(activity.getSupportFragmentManager(), ArSettingsDialog.class.getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ar_settings_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AugmentedRealityActivity activity = (AugmentedRealityActivity) requireActivity();
        FlightDetailsFragment holder = new FlightDetailsFragment();
        holder.owner = activity;
        holder.label = view.findViewById(R.id.arDistanceLabelTV);
        holder.model = this;
        activity.distanceInfo = holder;
        ((TextView) holder.label).setText(getString(R.string.Max_distance_tow_points__STRING,
                BoundsFactory.formatDistance(activity.maxDistance, !activity.useImperialUnits, activity)));
        SeekBar seekBar = view.findViewById(R.id.arDistanceSB);
        seekBar.setProgress(activity.maxDistance);
        seekBar.setOnSeekBarChangeListener(new DistanceSeekListener(holder));
        SubjectSelectCallback callback = new SubjectSelectCallback(holder, activity);
        LinearLayout list = view.findViewById(R.id.arSubjectsLL);
        for (SubjectItem item : (List<SubjectItem>) new SubjectLoader(activity.getApplication()).process(null, activity.getApplication())) {
            TextView row = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.ar_settings_subject_item, list, false);
            row.setText(item.symbol + " " + item.subjectType);
            row.setSelected(item.selected);
            row.setOnClickListener(v -> callback.onItemClicked(item));
            list.addView(row);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AugmentedRealityActivity activity = (AugmentedRealityActivity) getActivity();
        if (activity != null) {
            activity.distanceInfo = null;
        }
    }
}
