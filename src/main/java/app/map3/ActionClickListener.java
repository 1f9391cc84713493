/*
 * One click handler whose behaviour depends on the action code given at construction; target,
 * value and extra hold the objects that branch needs and are cast to the types it expects. One
 * branch re-marks which tag card in a container is selected and then posts a task for that tag on
 * the main thread. Two branches open the add-trip-item dialog from a fragment, and three start a
 * ride request to or from an address built from JSON fields. Every other code moves the
 * accommodation focus on the explorer map and posts the new page to its presenter.
 */
package app.map3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.filter.FilterCallback;
import app.guide.util.GuideDataUtils;
import app.itinerary.task.ItineraryTask;
import app.journal.ui2.ActionTask;
import app.map4.BalloonMapFragment;
import app.map4.BaseMapFragment;
import app.media.ExecutorHub;
import app.observer.AddTripItemDialog;
import app.search.state.SearchState;
import app.support2.AppUtils2;
import app.util.AppUtils;
import app.util.BoundTask;

import app.cursor.CursorReader;

import com.ceag.app.R;
import com.velbevik.view.map.explorer.ExplorerMapFragment;
import com.velbevik.view.map.explorer.FocusAccommodationFragment;

import app.observer.ObserverRegistry2;
import app.map.state.MapButtonState;
import org.json.JSONObject;
import tags.TagItem;
import app.airport.ActivityDialog;
import app.airport.CarTripDialog;
import app.airport.TransportDetailFragment;
import app.airport.TransportFragment;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick: 0, 2, 3, 4, 5 and 6 have their own branches, and any other
     * value, 1 included, takes the accommodation-focus branch.
     */
    public final int action;
    /**
     * What the branch acts on; its runtime type depends on action, for example the tag container
     * for 0, the dialog for 3 and a BoundTask for 5 and 6.
     */
    public final Object target;
    public final Object value;
    public final Object extra;

    /**
     * The argument order differs from the field order: target, value and extra come first and the
     * action code comes last. Nothing is checked here, so an object of the wrong type only fails
     * with a ClassCastException when the view is clicked.
     */
    public ActionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.action = i;
        this.target = obj;
        this.value = obj2;
        this.extra = obj3;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // refresh the selection state of every tag card, then load the selected tag
                ViewGroup viewGroup = (ViewGroup) this.target;
                int childCount = viewGroup.getChildCount();
                Context context = viewGroup.getContext();
                int i = 0;
                while (true) {
                    Object obj = this.value;
                    // After every child is rebound, the loop leaves through the return below, so
                    // case 0 never falls through into case 2.
                    if (i >= childCount) {
                        int i2 = ((TagItem) obj).id;
                        Object obj2 = this.extra;
                        // The callback's kind picks both the fragment type and the task code. Kind
                        // 2 sends code 11 with a BaseMapFragment, and any other kind sends 12 with
                        // a BalloonMapFragment.
                        switch (((FilterCallback) obj2).kind) {
                            case 2:
                                BaseMapFragment baseMapFragment = (BaseMapFragment) ((FilterCallback) obj2).value;
                                // Calling getClass() on a null fragment throws a
                                // NullPointerException here, before any task is posted.
                                baseMapFragment.getClass();
                                ExecutorHub.postOnMainThread(new ItineraryTask(i2, 11, baseMapFragment));
                                break;
                            default:
                                BalloonMapFragment balloonMapFragment = (BalloonMapFragment) ((FilterCallback) obj2).value;
                                balloonMapFragment.getClass();
                                ExecutorHub.postOnMainThread(new ItineraryTask(i2, 12, balloonMapFragment));
                                break;
                        }
                        return;
                    } else {
                        View childAt = viewGroup.getChildAt(i);
                        CardView cardView = childAt.findViewById(R.id.parentCardView);
                        TagItem tagItem = (TagItem) cardView.getTag();
                        TextView textView = childAt.findViewById(R.id.contentTV);
                        // A card is drawn as selected only when its tag id equals the clicked
                        // tag's id. If several cards share that id, each of them is marked.
                        CursorReader.bindTag(tagItem, ((TagItem) obj).id == tagItem.id, AppUtils2.getCategoryName(tagItem.id, context), textView, cardView, context);
                        i++;
                    }
                }
            case 2:
                TransportFragment transportFragment = (TransportFragment) this.target;
                transportFragment.getClass();
                // The dialog gets the value string and the JSON extra serialized with toString(),
                // and it is hosted by the fragment's child fragment manager.
                AddTripItemDialog.showAddItemDialog(transportFragment.getChildFragmentManager(), (String) this.value, ((JSONObject) this.extra).toString(), true);
                return;
            case 3:
                ActivityDialog activityDialog = (ActivityDialog) this.target;
                activityDialog.getClass();
                // Same as case 2, except that the dialog's own child fragment manager hosts the
                // add-item dialog.
                AddTripItemDialog.showAddItemDialog(activityDialog.getChildFragmentManager(), (String) this.value, ((JSONObject) this.extra).toString(), true);
                return;
            case 4:
                CarTripDialog carTripDialog = (CarTripDialog) this.target;
                carTripDialog.getClass();
                JSONObject jSONObject2 = (JSONObject) this.value;
                // optString returns an empty string for a missing key, so a trip with no address
                // fields still gives a label rather than null.
                String optString3 = jSONObject2.optString("arrival_address");
                String optString4 = jSONObject2.optString("arrival_city");
                // The city is added only when it is not blank. For example, address "1 Main St"
                // and city "Springfield" are joined with a ", " separator, while a blank city
                // leaves the address as it is.
                if (!AppUtils.isBlank(optString4)) {
                    optString3 = com.google.android.gms.maps.model.SharedHelpers.join(optString3, ", ", optString4);
                }
                // Requests a ride to the dialog's arrival location, labelled with the built
                // address, with the extra string and the arrival_airport field passed along. The
                // dialog's activity is used to start it.
                app.util3.AppUtils.openUberRide(carTripDialog.arrivalLocation, optString3, (String) this.extra, jSONObject2.optString("arrival_airport"), carTripDialog.getActivity());
                return;
            case 5:
                BoundTask boundTask = (BoundTask) this.target;
                boundTask.getClass();
                JSONObject jSONObject3 = (JSONObject) this.value;
                String optString5 = jSONObject3.optString("departure_address");
                String optString6 = jSONObject3.optString("departure_city");
                if (!AppUtils.isBlank(optString6)) {
                    optString5 = com.google.android.gms.maps.model.SharedHelpers.join(optString5, ", ", optString6);
                }
                // The dialog comes from the bound task's getFourth(), not from target, and
                // departure fields and location are used in place of the arrival ones.
                CarTripDialog carTripDialog2 = (CarTripDialog) boundTask.getFourth();
                app.util3.AppUtils.openUberRide(carTripDialog2.departureLocation, optString5, (String) this.extra, jSONObject3.optString("departure_airport"), carTripDialog2.getActivity());
                return;
            case 6:
                BoundTask boundTask2 = (BoundTask) this.target;
                boundTask2.getClass();
                String str2 = (String) this.value;
                // A blank value string ends the click with no effect, and so does a detail
                // fragment that isFragmentGone reports as gone.
                if (!AppUtils.isBlank(str2)) {
                    TransportDetailFragment transportDetailFragment = (TransportDetailFragment) boundTask2.getFourth();
                    transportDetailFragment.getClass();
                    if (!GuideDataUtils.isFragmentGone(transportDetailFragment)) {
                        JSONObject jSONObject4 = (JSONObject) this.extra;
                        // Stays empty when extra is null, so the ride label is then empty as well.
                        String str3 = "";
                        if (jSONObject4 != null) {
                            String optString7 = jSONObject4.optString("street1");
                            // When street1 is blank, the place name is used instead, or an empty
                            // string if nullToDefault falls back. For example, name "Central
                            // Station" with city "Oslo" gives "Central Station, Oslo".
                            if (AppUtils.isBlank(optString7)) {
                                optString7 = AppUtils.nullToDefault(jSONObject4.optString("name"), str3);
                            }
                            String optString8 = jSONObject4.optString("city");
                            if (!AppUtils.isBlank(optString8)) {
                                str3 = com.google.android.gms.maps.model.SharedHelpers.join(optString7, ", ", optString8);
                            } else {
                                str3 = optString7;
                            }
                        }
                        // The last label argument is the JSON name, or the empty address when
                        // extra is null.
                        app.util3.AppUtils.openUberRide(transportDetailFragment.departureLocation, str3, str2, jSONObject4 != null ? jSONObject4.optString("name") : str3, transportDetailFragment.getActivity());
                        break;
                    }
                }
                break;
            default:
                ActionTask fragmentTask = (ActionTask) this.target;
                ExplorerMapFragment explorerMapFragment = (ExplorerMapFragment) fragmentTask.target;
                // The current page index and count go to moveAccommodationFocus, which returns the
                // new pair as an array: element 0 is the index and element 1 is the count. Both
                // are written back to the fragment before the presenter is told.
                int i3 = explorerMapFragment.pageIndex;
                int i4 = explorerMapFragment.pageCount;
                MapButtonState mapButtonState = (MapButtonState) this.value;
                int[] moveAccommodationFocus = FocusAccommodationFragment.moveAccommodationFocus(i3, i4, mapButtonState.accommodations, (TextView) this.extra);
                explorerMapFragment.pageIndex = moveAccommodationFocus[0];
                explorerMapFragment.pageCount = moveAccommodationFocus[1];
                ObserverRegistry2 observerRegistry2 = explorerMapFragment.mapPresenter;
                int i5 = explorerMapFragment.pageIndex;
                ArrayList arrayList = mapButtonState.accommodations;
                observerRegistry2.getClass();
                // A state of kind 3 carries the new page index in count and the full accommodation
                // list in items. It is posted to the fragment's mapPresenter.
                SearchState searchState = new SearchState(3);
                searchState.count = i5;
                searchState.items = arrayList;
                observerRegistry2.post(searchState);
                return;
        }
    }
}
