package tripadapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.itinerary.rows.ItineraryRow;
import app.itinerary3.Activity2;
import app.itinerary3.Cruise;
import app.itinerary3.DescribedEntry;
import app.itinerary3.TimedEntry;
import app.itinerary3.VisitDay;
import app.itinerary3.VisitItem;
import app.listeners.PoiDialog;
import app.poi2.Poi;
import app.recycler.BaseRecyclerAdapter;
import app.request.TripItemRequest;
import app.trip.holders.FlightItemHolder;
import app.trip.holders.TripMapHolder;
import app.trip.support.TripEntryController;
import app.ui.map.ClickHandler;
import app.ui3.AccommodationCard;
import app.util.AppUtils;

import com.ceag.app.R;

/**
 * The trip screen's list: the itinerary rows of ItineraryTask kind 14 (ItineraryRow), each under
 * its own view type, with its title and dates. A transfer row opens its flight and the map source
 * row the trip's map, an accommodation's or a visit's row its place, another trip item's row its item, through the screen's
 * controller. While the trip syncs the rows are disabled.
 */
public final class TripAdapter extends BaseRecyclerAdapter {
    /** The view types of the transfer and map source rows (ItineraryTask). */
    static final int TRANSFER = 14155;
    static final int MAP_SOURCE = 1433239;
    /** The view type of an accommodation row (ItineraryTask). */
    static final int ACCOMMODATION = 144;
    /** The view type of a destination's row (ItineraryTask). */
    static final int DESTINATION = 148148;

    public boolean syncing;

    public TripAdapter(TripEntryController controller) {
        super(controller);
    }

    @Override
    public int getItemViewType(int position) {
        return ((ItineraryRow) getItemAt(position)).viewType;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType, Object callbacks) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_row_item, parent, false);
        if (viewType == TRANSFER) {
            FlightItemHolder holder = new FlightItemHolder(view);
            view.setOnClickListener(new ClickHandler(holder, callbacks, 28));
            return holder;
        }
        if (viewType == MAP_SOURCE) {
            TripMapHolder holder = new TripMapHolder(view);
            view.setOnClickListener(new ClickHandler(holder, callbacks, 27));
            return holder;
        }
        if (viewType == ACCOMMODATION) {
            AccommodationCard card = new AccommodationCard(view, (TripEntryController) callbacks);
            view.setOnClickListener(new app.dialog.ClickHandler(card, 15));
            return card;
        }
        if (viewType == DESTINATION) {
            // A destination's row opens its guide, downloaded first where it is not on the device.
            RecyclerView.ViewHolder destination = new RecyclerView.ViewHolder(view) {
            };
            view.setOnClickListener(v -> {
                int position = destination.getBindingAdapterPosition();
                VisitDay day = position < 0 ? null : ((ItineraryRow) getItemAt(position)).visitDay;
                if (day != null) {
                    ((TripEntryController) callbacks).confirmAdd(TripItemRequest.of(day));
                }
            });
            return destination;
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // A trip item's row (a flight, a train, an activity, a cruise) opens its item as a transfer's does:
        // an activity is the controller's kind 1, a cruise kind 2, the others a transport's. A visit is its place,
        // whose page opens as an accommodation's card opens its place's (TripEntryLoadTask).
        view.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            TimedEntry entry = position < 0 ? null : ((ItineraryRow) getItemAt(position)).entry();
            if (entry instanceof VisitItem) {
                Poi place = ((VisitItem) entry).place;
                if (place != null) {
                    PoiDialog.showSubject(31000, place.rowId, place.poiId, place.shareId, !AppUtils.isBlank(place.picture), 0,
                            place.subjectType, ((TripEntryController) callbacks).activity.getSupportFragmentManager());
                }
            } else if (entry instanceof DescribedEntry) {
                ((TripEntryController) callbacks).loadTripItem(entry instanceof Activity2 ? 1 : entry instanceof Cruise ? 2 : 5,
                        (DescribedEntry) entry);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItineraryRow row = (ItineraryRow) getItemAt(position);
        if (holder instanceof FlightItemHolder) {
            ((FlightItemHolder) holder).flight = row.flight;
        } else if (holder instanceof TripMapHolder) {
            ((TripMapHolder) holder).data = row;
        } else if (holder instanceof AccommodationCard) {
            ((AccommodationCard) holder).accommodation = row.accommodation;
        }
        View view = holder.itemView;
        view.setEnabled(!syncing);
        TimedEntry entry = row.entry();
        ((TextView) view.findViewById(R.id.titleTV)).setText(titleOf(row));
        ((TextView) view.findViewById(R.id.dateTV)).setText(
                entry == null ? "" : entry.describeDates((Application) view.getContext().getApplicationContext()));
    }

    /** The name the row's entry goes by; a header row shows its own title, if any. */
    static String titleOf(ItineraryRow row) {
        if (row.service != null) return row.service.title;
        if (row.activity != null) return row.activity.name;
        if (row.visit != null) return row.visit.place == null ? null : row.visit.place.name;
        if (row.accommodation != null) return row.accommodation.title;
        if (row.transit != null) return row.transit.title;
        if (row.transport != null) return row.transport.departureCity + " - " + row.transport.arrivalCity;
        if (row.flight != null) return row.flight.departureCity + " - " + row.flight.arrivalCity;
        if (row.cruise != null) return row.cruise.route.trim();
        if (row.itineraryDay != null) return row.itineraryDay.title;
        if (row.visitDay != null) return row.visitDay.title3;
        if (row.plannedDay != null) return row.plannedDay.title;
        if (row.container != null) return row.container.label3;
        return row.title;
    }
}
