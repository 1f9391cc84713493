/*
 * Builds the rows of a flight-details list from a JSON string passed in the fragment arguments
 * under "KY_DATA": an optional flight-number row, then amenity rows for wifi, fresh food, power,
 * seat, layout and entertainment. onCreate resolves the two colors before the list is filled.
 * getItems gives the number row and available amenities the primary color, and unavailable
 * amenities the secondary one. getItems also records the airline IATA code, which createViewHolder
 * passes to FlightViewHolder for type 2 rows, so holders for that type see the code only once
 * getItems has run.
 */
package app.flight2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import app.dialogs.BaseSelectableListFragment;
import app.flight.model.FlightItem;
import app.guide.util.GuideDataUtils;
import app.list.Identifiable;
import app.list.ItemContext;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;
import app.viewholder.ItemViewHolder;
import flight.FlightViewHolder;

import com.ceag.app.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FlightInfoFragment extends BaseSelectableListFragment<Void, FlightItem> {

    /**
     * Set in onCreate, so items built before onCreate would carry color 0.
     */
    public int primaryColor;
    public int secondaryColor;

    /**
     * Remains null when the JSON has no "transport_airline" object.
     */
    public String iataCode;

    @Override
    public final List getItems() {
        final ArrayList<FlightItem> items = new ArrayList<>();

        // An exception thrown while parsing ends the work, and the rows added up to that point are
        // still returned, so a missing amenities object leaves only the number row.
        try {
            final Bundle arguments = getArguments();
            // Once the fragment is gone, no parsing happens and an empty list is returned.
            if (arguments != null && !GuideDataUtils.isFragmentGone(this)) {

                final String data = arguments.getString("KY_DATA");
                final JSONObject jsonData = new JSONObject(data);
                final String airlineCode = jsonData.optString("airline_code");
                final String flightNumber = jsonData.optString("flight_number");

                // For example, airline_code "BA" and flight_number "117" give "BA 117"; if either
                // part is blank, the whole "transport_number" value is used instead.
                final String number;
                if (!AppUtils.isBlank(airlineCode) && !AppUtils.isBlank(flightNumber)) {
                    number = airlineCode + " " + flightNumber;
                } else {
                    number = jsonData.optString("transport_number");
                }
                final JSONObject airline = jsonData.optJSONObject("transport_airline");
                if (airline != null) {
                    iataCode = airline.optString("iata");
                }
                // optString yields an empty string for a missing key, so the row is skipped when
                // neither source gives a number.
                if (!AppUtils.isBlank(number)) {
                    items.add(new FlightItem(jsonData.optString("airline_company"), primaryColor, number));
                }

                final JSONObject ua = jsonData.optJSONObject("user_transport_amenities");

                // The first argument becomes the row's view type through getItemViewType; seat and
                // layout always use the primary color, while the others depend on their "has_"
                // flag.
                addAmenity(2, items, ua.optString("wifi_text"), "f", ua.optBoolean("has_wifi"));
                addAmenity(3, items, ua.optString("fresh_food_text"), "e", ua.optBoolean("has_fresh_food"));
                addAmenity(4, items, ua.optString("power_text"), "h", ua.optBoolean("has_power"));
                addAmenity(5, items, ua.optString("seat_text"), "d", true);
                addAmenity(6, items, ua.optString("layout_text"), "a", true);
                addAmenity(7, items, ua.optString("entertainment_text"), "c", ua.optBoolean("has_entertainment"));
            }
        } catch (Exception ignore) {
        }
        return items;
    }

    /**
     * Blank text adds nothing; enabled picks the primary color, otherwise the secondary one.
     */
    public final void addAmenity(final int type, final ArrayList<FlightItem> items, final String text, final String font, final boolean enabled) {
        if (!AppUtils.isBlank(text)) {
            items.add(new FlightItem(font, type, enabled ? primaryColor : secondaryColor, text));
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context ctx = getContext();
        primaryColor = ContextCompat.getColor(ctx, R.color.darkGreyColor);
        secondaryColor = ContextCompat.getColor(ctx, R.color.ultraLightGreyColor);
    }

    @Override
    public final boolean showsHeaders() {
        return true;
    }

    @Override
    public final int getItemViewType(final FlightItem item) {
        // Returns the type stored on the item, which is the first argument of addAmenity for
        // amenity rows.
        return item.viewType;
    }

    @Override
    public final ClickableViewHolder createViewHolder(final ViewGroup parent, final int viewType, final ItemContext itemContext) {
        // Only view type 2, the wifi row, gets the dedicated layout and a FlightViewHolder with
        // the IATA code captured by getItems; every other type shares list_view_v3_item.
        if (viewType == 2) {
            final String iataCode = this.iataCode;
            final View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.amenitie_flight_item);
            return new FlightViewHolder(view, iataCode);
        } else {
            final View view = GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_v3_item);
            return new ItemViewHolder(view, 9);
        }
    }

    @Override
    public final void onItemSelected(final FlightItem item) {
    }
}
