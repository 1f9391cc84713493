package app.ui.itinerary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.daterange2.DateRangeRequest;
import app.dialogs.DialogFragmentBase;
import app.poi2.Trip;
import app.support2.RangeCallback;
import app.ui.util.ClickDispatcher;

import com.velbevik.view.component.calendar.TowDateFragment;

import com.ceag.app.R;

import java.time.OffsetDateTime;

/**
 * Asks the dates of the current trip before its itinerary is made: the date fragment it holds
 * hands the chosen range here, and the create button saves it onto the trip, which becomes the
 * main trip.
 */
public class CreateItineraryDialog extends DialogFragmentBase implements RangeCallback {

    public Trip trip;
    public DateRangeRequest dateRange = new DateRangeRequest(1);

    /**
     * Closes any dialog under this class tag first, so only one is open per FragmentManager.
     */
    public static void show8(FragmentManager fragmentManager) {
        dismissByTag(fragmentManager, CreateItineraryDialog.class.toString());
        CreateItineraryDialog dialog = new CreateItineraryDialog();
        Bundle args = new Bundle();
        args.putInt("facebook-session", 58900);
        dialog.setArguments(args);
        dialog.show(fragmentManager, CreateItineraryDialog.class.toString());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_itinerary_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trip = Trip.fetchCurrent(true, getAppState());
        view.findViewById(R.id.cancelBtn).setOnClickListener(v -> dismiss());
        ClickDispatcher create = new ClickDispatcher(this, 8);
        view.findViewById(R.id.createBtn).setOnClickListener(v -> {
            // The range the date fragment shows, picked or first shown (a trip without dates shows
            // a default one), is the one saved.
            TowDateFragment dates = (TowDateFragment) getChildFragmentManager().findFragmentById(R.id.dateRangeContainer);
            if (dates != null && dates.getArrivalDate() != null) {
                dateRange.fromDate = dates.getArrivalDate();
                dateRange.toDate = dates.getDepartureDate();
            }
            create.onClick(v);
        });
    }

    @Override
    public final void onRangeSelected(OffsetDateTime start, OffsetDateTime end) {
        dateRange.fromDate = start;
        dateRange.toDate = end;
    }
}
