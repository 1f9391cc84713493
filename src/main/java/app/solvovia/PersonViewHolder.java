/*
 * Holds one person row and handles its delete button. A click works on a copy of the fragment's
 * flight list. It removes the person at personPosition from the flight at the nested adapter's
 * flightPosition, then swaps the copy in and dispatches a diff so the flight card rebinds.
 */
package app.solvovia;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import diff.ListDiffCallback;
import app.flight.FlightInfo;
import app.util.AppUtils;

import java.util.ArrayList;

public final class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final PersonAdapter adapter;
    public final View deleteButton;
    public final TextView emailText;
    public final TextView nameText;
    public int personPosition;
    public final TextView statusText;

    public PersonViewHolder(PersonAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.statusText = view.findViewById(R.id.statusTV);
        this.emailText = view.findViewById(R.id.emailTV);
        this.nameText = view.findViewById(R.id.nameTV);
        View deleteView = view.findViewById(R.id.deletePersonTV);
        this.deleteButton = deleteView;
        deleteView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.deletePersonTV) {
            FlightAdapter flightAdapter = this.adapter.fragment.adapter;
            int flightPosition = this.adapter.flightPosition;
            int position = this.personPosition;
            ArrayList flights = FlightInfo.copyList(flightAdapter.flights);
            FlightInfo flight = (FlightInfo) AppUtils.getOrNull(flightPosition, flights);
            // A flight index of -1 or out of range yields no flight; the diff then runs over an
            // unchanged copy.
            if (flight != null && position >= 0) {
                flight.persons.remove(position);
            }

            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(flightAdapter.flights, flights));
            // Swapped in before dispatch so the notified counts match the list the adapter
            // reports.
            flightAdapter.flights = flights;
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(flightAdapter));
        }
    }
}
