/*
 * Selectable list of virtual cards read from the database, each row using the list_view_vcc_item
 * layout. Choosing a card opens DocumentDialog with the card's id, code and card id through the
 * host's fragment manager, but only when ensureNetworkOrDefer returns true. The parent fragment is
 * tried as host before the activity. The list then logs an event labelled with the card code and
 * dismisses itself.
 */
package app.vcc;

import android.database.Cursor;
import android.view.ViewGroup;

import app.database.DatabaseHelper2;
import app.dialogs.BaseSelectableListFragment;
import app.dialogs.DialogResultListener;
import app.document2.DocumentDialog;
import app.guide.util.GuideDataUtils;
import app.list.ItemContext;
import pk.AppUtils;
import app.ui.holder.ClickableViewHolder;
import app.util.Analytics2;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.view.travel.destination.TripEntryActivity;

import ui.holder.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VccListFragment extends BaseSelectableListFragment<Void, TravelSegment> {

    @Override
    public final List getItems() {

        final DatabaseHelper2 helper = getDatabaseHelper();
        final ArrayList<Object> items = new ArrayList<>();

        // Any failure in the query or while reading returns the cards read so far, possibly none.
        try {
            Cursor cursor = TripHelper.queryVirtualCardItems(helper);

            try {
                // A null cursor gives an empty list.
                while ((cursor != null) && (cursor.moveToNext())) {
                    items.add(TripHelper.readVirtualCard(cursor));
                }
            } finally {
                try {
                    // The cursor is closed in finally even if a read throws, and errors from
                    // closing are ignored.
                    if (cursor != null) cursor.close();
                } catch (Throwable ignored) {
                }
            }

        } catch (Exception e) {
        }

        return items;
    }

    @Override
    public final boolean isSelectable () { return true; }

    @Override
    public final ClickableViewHolder createViewHolder(final ViewGroup parent, final int viewType,
            final ItemContext host) {

        // viewType is ignored: every row gets the same holder and layout.
        return new ItemViewHolder(2,
                GuideDataUtils.inflateLayoutInGroup(parent, R.layout.list_view_vcc_item), host);
    }

    @Override
    public final void onItemSelected(final TravelSegment item) {

        final TravelSegment segment = item;

        if (getParentFragment() instanceof DialogResultListener) {
            final TripEntryActivity activity = (TripEntryActivity) (DialogResultListener) getParentFragment();
            if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity)) {
                DocumentDialog.showDocument(segment.id, segment.cardCode, segment.cardId,
                        "randm.emjpg", null, null, true, true, false,
                        activity.getSupportFragmentManager());
            }
        }
        else if (getActivity() instanceof DialogResultListener) {
            // The host activity must be a TripEntryActivity, or this cast throws.
            final TripEntryActivity activity = (TripEntryActivity) (DialogResultListener) getActivity();
            // The dialog opens only when this check returns true.
            if (AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, activity)) {
                DocumentDialog.showDocument(segment.id, segment.cardCode, segment.cardId,
                        "randm.emjpg", null, null, true, true, false,
                        activity.getSupportFragmentManager());
            }
        }

        // For example, card code 1234 gives the label vcc-1234, and a null code gives vcc-null.
        final String trackingLabel = "vcc-" + segment.cardCode;

        Analytics2.logEvent(getContext(), trackingLabel);

        // The list is dismissed after logging, whether or not the dialog opened or a host was
        // found.
        dismiss();
    }
}
