/*
 * Feeds flight cards to the invitation dialog's list from a list of FlightInfo objects that
 * callers replace wholesale before dispatching a DiffUtil result. Each flight row is bound into a
 * FlightViewHolder. That holder's own PersonAdapter is updated by diffing its old person list
 * against the flight's. A row whose id equals the reserved value gets the footer layout instead.
 * Binding reads the owning fragment's formatters and editing flag, so rows must bind between the
 * fragment's onCreate and onDestroy. toJson serialises the same list keyed by flight id.
 */
package app.solvovia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import diff.ListDiffCallback;
import app.flight.FlightInfo;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import misc.MiscUtils;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;

public final class FlightAdapter extends RecyclerView.Adapter {
    /**
     * Not final: the fragment and the person rows replace it after each edit; null counts as an
     * empty list.
     */
    public ArrayList flights;
    public final InvitationDialogFragment fragment;

    public FlightAdapter(InvitationDialogFragment fragment, ArrayList flights) {
        super();
        this.fragment = fragment;
        this.flights = flights;
    }

    @Override
    public final int getItemCount() {
        int count;
        if(this.flights != null) {
            count = this.flights.size();
        }
        else {
            count = 0;
        }
        return count;
    }

    @Override
    public final long getItemId(int position) {
        // Out-of-range positions and null entries yield -1, which never matches the footer id, so
        // such rows take the flight view type.
        FlightInfo flight = (FlightInfo) AppUtils.getOrNull(position, this.flights);
        long id = -1;
        if(flight != null) {
            id = flight.id;
        }

        return id;
    }

    // The footer row is marked by a reserved item id
    @Override
    public final int getItemViewType(int position) {
        return this.getItemId(position) == -40042523 ? -40042523 : 1001;
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        int index;
        // The loop is bounded by getItemCount, so a null list yields an empty object; keys are
        // flight ids as strings, so two flights with the same id keep only the later one.
        for(index = 0; index < this.getItemCount(); ++index) {
            FlightInfo flight = (FlightInfo) AppUtils.getOrNull(index, this.flights);
            if(flight.id != -40042523) {
                try {
                    // If toJson or put throws JSONException, that flight is left out and the loop
                    // goes on with the next.
                    json.put("" + flight.id, flight.toJson());
                }
                catch(JSONException e) {
                }
            }
        }

        return json;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer rows carry no data, so only the flight view type is bound.
        if(this.getItemViewType(position) == 1001) {
            FlightViewHolder holder = (FlightViewHolder) viewHolder;
            FlightInfo flight = (FlightInfo) AppUtils.getOrNull(position, this.flights);
            // Stored for the add-person button, which passes it to the dialog as the flight index.
            holder.parentPosition = position;
            FlightViewHolder.class.toString();
            Context context = holder.itemView.getContext();
            holder.departureText.setVisibility(View.VISIBLE);
            if(AppUtils.isValidWebUrl(flight.logoUrl)) {
                // The cache key is a fixed prefix plus the lower-cased file name from the URL, and
                // the image is kept under the app graphics directory; an invalid URL hides the
                // logo instead.
                String fileName = AppUtils.getFileNameFromUrl(flight.logoUrl).toLowerCase();
                holder.logoImage.setVisibility(View.VISIBLE);
                ImageLoader.loadUrl(com.google.android.gms.maps.model.SharedHelpers.concat("picture_company_logo_img_", fileName), flight.logoUrl,
                        AppPaths.getInstance(context).getGraphicsDir(), holder.logoImage);
            }
            else {
                holder.logoImage.setVisibility(View.GONE);
            }

            String transportNumber = flight.transportNumber;
            if(AppUtils.isBlank(transportNumber)) {
                holder.transportNumberText.setVisibility(View.GONE);
            }
            else {
                holder.transportNumberText.setText(transportNumber);
                holder.transportNumberText.setVisibility(View.VISIBLE);
            }

            holder.departureText.setText(AppUtils.nullToDefault(flight.departureName, ""));
            holder.arrivalText.setText(AppUtils.nullToDefault(flight.arrivalName, ""));
            holder.departureCodeTitle.setText(AppUtils.nullToDefault(flight.departureCode, ""));
            holder.arrivalCodeTitle.setText(AppUtils.nullToDefault(flight.arrivalCode, ""));
            // Optional fields are hidden first because holders are recycled; each is shown again
            // only if this flight has a value, so nothing remains from the flight previously bound
            // here.
            holder.jetLagText.setVisibility(View.GONE);
            holder.departureTimeText.setVisibility(View.GONE);
            holder.arrivalTimeText.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
            View durationTitle = holder.durationTitle;
            durationTitle.setVisibility(View.GONE);
            String duration = flight.duration;
            if(!AppUtils.isBlank(duration)) {
                holder.durationText.setText(duration);
                durationTitle.setVisibility(View.VISIBLE);
                holder.durationText.setVisibility(View.VISIBLE);
            }

            // The day offset appears only when hasJetLag is set and daysBetween returns a nonzero
            // count.
            if(flight.hasJetLag) {
                int dayShift = (int) MiscUtils.daysBetween(flight.departureTime, flight.arrivalTime);
                if(dayShift != 0) {
                    holder.jetLagText.setText(AppUtils.formatPlusDays(dayShift, context));
                    holder.jetLagText.setVisibility(View.VISIBLE);
                }
            }

            InvitationDialogFragment owner = holder.adapter.fragment;
            holder.arrivalTimeText.setVisibility(View.VISIBLE);
            // Times and date use the formatters built in the fragment's onCreate; the date shown
            // is that of departure.
            holder.arrivalTimeText.setText(owner.timeFormat.format(flight.arrivalTime));
            holder.departureTimeText.setVisibility(View.VISIBLE);
            holder.departureTimeText.setText(owner.timeFormat.format(flight.departureTime));
            holder.dateText.setText(owner.dateFormat.format(flight.departureTime));
            holder.iconText.setText(AppUtils.getVehicleIconCode("Plane"));
            LinkedList persons = flight.persons;
            PersonAdapter personAdapter = holder.personAdapter;
            // Tells the person rows which flight they belong to when a delete is clicked.
            personAdapter.flightPosition = position;
            LinkedList oldPersons = personAdapter.persons;
            ListDiffCallback callback = new ListDiffCallback();
            callback.newList = persons;
            callback.oldList = oldPersons;
            // The nested adapter's list is swapped in after the diff is calculated and before it
            // is dispatched, so the notifications match the item counts the RecyclerView then
            // sees.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);
            personAdapter.persons = persons;
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(personAdapter));
            // Adding people is blocked while the dialog is in edit mode.
            holder.addPersonButton.setEnabled(!owner.editing);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The footer view type inflates its own layout with a holder that binds nothing.
        if(viewType == -40042523) {
            holder = new FooterViewHolder(GuideDataUtils.inflateLayoutInGroup(parent, R.layout.flight_alert_invitation_top_footer_holder));
        }
        else {
            holder = new FlightViewHolder(this, GuideDataUtils.inflateLayoutInGroup(parent, R.layout.flight_alert_invitation_holder));
        }

        return holder;
    }
}
