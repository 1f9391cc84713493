package app.airport;

import android.view.View;

import app.support2.TripQueries;

/**
 * The buttons of a transport screen: kind 0 closes it, kind 1 opens the route to the departure
 * in a maps app.
 */
public final class TransportClickListener implements View.OnClickListener {
    public final TransportFragment fragment;
    public final int kind;

    public TransportClickListener(TransportFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            fragment.dismiss();
        } else {
            TripQueries.openMapsRoute(null, fragment.departureLocation, fragment.departureAirport, fragment);
        }
    }
}
