package flights;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.dialogs.DialogFragmentBase;
import app.flight.SearchFlightResultDialog;
import app.util.AppUtils;

import com.ceag.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The flights a search found when there are several (the "KY_DATA" argument holds the answer with
 * its scheduledFlights): one row each, its carrier and number, its airports and departure. A tapped
 * row opens the result dialog of that flight in place of this list.
 */
public class FlightListDialog extends DialogFragmentBase implements AdapterView.OnItemClickListener, View.OnClickListener {

    public JSONArray flights = new JSONArray();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        JSONObject data = AppUtils.parseJson(args == null ? null : args.getString("KY_DATA"));
        if (data != null && data.optJSONArray("scheduledFlights") != null) {
            flights = data.optJSONArray("scheduledFlights");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flight_list_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.backBtn).setOnClickListener(this);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < flights.length(); i++) {
            JSONObject flight = flights.optJSONObject(i);
            rows.add(flight == null ? "" : flight.optString("carrierFsCode") + " " + flight.optString("flightNumber") + "  "
                    + flight.optString("departureAirportFsCode") + " → " + flight.optString("arrivalAirportFsCode") + "  "
                    + flight.optString("departureTime").replace('T', ' '));
        }
        ListView list = view.findViewById(R.id.flightListLV);
        list.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject flight = flights.optJSONObject(position);
        if (flight != null) {
            SearchFlightResultDialog.showMessage(flight.toString(), false, getParentFragmentManager());
            dismiss();
        }
    }

    @Override
    public final void onClick(View view) {
        dismiss();
    }
}
