/*
 * Base fragment for a list of guide entries. onCreate reads the subject symbol, category count and
 * current subject from the arguments. onViewCreated builds a vertical recycler list with a
 * BrowserAdapter, then asks the subclass for a view model and hands it to loadData. Subclasses
 * decide whether the compass is used, how data loads, and what a row click opens through
 * showDetails, which RowViewHolder calls. On each heading change, the compass views of the visible
 * rows are turned toward their entries, but only while the data is unchanged, the compass is
 * enabled and the fragment is visible.
 */
package app.tellavia;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListScrollListener;

import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.account.UserPreferences;
import app.location2.LocationFragment;
import util.AppUtils;
import app.location.worker.TravelHelper;

/**
 * Fragment containing a list of guide entries.
 */
public abstract class BrowserListFragment<VIEW_MODEL extends app.observer.ObserverRegistry> extends LocationFragment {
    public StickyListHeadersRecyclerGridView listView;
    public BrowserAdapter adapter;
    public String subjectSymbol;
    /**
     * Rows show their category label only when this is greater than 1.
     */
    public int categoryCount;
    /**
     * Read once in onCreate; RowViewHolder uses it to format distances.
     */
    public boolean metricDistance;
    public VIEW_MODEL viewModel;
    public int currentSubject;
    /**
     * Copied from isLocationRequired in onViewCreated; both onHeadingChanged and
     * RowViewHolder.bind check it before showing a bearing.
     */
    public boolean compassEnabled;
    /**
     * Starts true and is set true again on every adapter cursor swap; while it is true,
     * onHeadingChanged does nothing.
     */
    public boolean dataChanged = true;

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        // With no arguments, the subject symbol stays null and both ints stay 0, so category
        // labels are hidden.
        Bundle arguments = getArguments();
        if (arguments != null) {
            subjectSymbol = arguments.getString("SUBJECT_SYMBOL");
            categoryCount = arguments.getInt("ZCATEGORY_COUNT");
            currentSubject = arguments.getInt("KY_CURRENT_SUBJECT");
        }

        metricDistance = UserPreferences.isMetricDistance(context);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancestate) {
        return inflater.inflate(com.ceag.app.R.layout.recycler_view_layout, container, false);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is cleared and the adapter dismissed before the references are dropped.
        app.util.AppUtils.clearListView(listView);
        listView = null;
        app.util.AppUtils.dismissIfPossible(adapter);
        adapter = null;
        subjectSymbol = null;
        viewModel = null;

    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstancestate) {

        super.onViewCreated(view, savedInstancestate);
        listView = view.findViewById(com.ceag.app.R.id.recyclerViewList);
        final Context context = getContext();
        if (util.AppUtils.isRtl(context)) {
            // Mirrors the list horizontally in right-to-left layouts.
            listView.setRotationY(180f);

        }
        listView.setHasFixedSize(true);
        // Orientation 1 is vertical, and the layout is not reversed.
        listView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        util.AppUtils.addItemSpacing(listView, context.getResources(), true, 2);

        // remove the listener first so that it is never registered twice
        ListScrollListener scrollListener = new ListScrollListener(this, 3);
        listView.removeOnScrollListener(scrollListener);
        listView.addOnScrollListener(scrollListener);
        // Must be set before the adapter is attached, because bind reads it for each row.
        compassEnabled = isLocationRequired();
        this.adapter = new BrowserAdapter(this);
        listView.setAdapter(this.adapter);
        // createViewModel also registers the subclass observer, so it must run before loadData,
        // which receives the result.
        viewModel = createViewModel();
        loadData(viewModel);
    }

    @Override
    public abstract boolean isLocationRequired();

    @Override
    public final void onHeadingChanged(float newHeading) {
        // skip while the list data has changed
        if (dataChanged || !compassEnabled || !isVisible()) {
            return;
        }

        // Example: first visible 10, last visible 14 and 6 children gives 14 + 1 - 10 = 5, which
        // is less than 6, so row 15 is updated as well.
        int minVisible = listView.getFirstVisiblePosition();
        int maxVisible = listView.getLastVisiblePosition();
        // also include the next row when present
        if (maxVisible + 1 - minVisible < listView.getChildCount()) {
            maxVisible++;
        }

        for (int i = minVisible; i <= maxVisible; i++) {
            int index = i - minVisible;
            // The loop stops at the first index with no child view, and also stops once the data
            // is flagged as changed or the fragment is hidden.
            if (index >= listView.getChildCount() || dataChanged || !isVisible()) {
                return;
            }

            // RowViewHolder stores itself as the tag of its row view in its constructor.
            RowViewHolder holder = (RowViewHolder) listView.getChildAt(index).getTag();
            // the row layout may have no compass
            if (holder.compassView == null) {
                continue;
            }

            // coordinates of the row are not valid
            if (!TravelHelper.isValidLatLng(holder.latitude, holder.longitude)) {
                holder.compassView.setVisibility(View.INVISIBLE);
                continue;
            }

            // The bearing is computed by geoState from the coordinates the row stored at bind time
            // and the heading just received.
            double northOrientation = geoState.getRelativeBearing(holder.latitude, holder.longitude, newHeading);
            holder.compassView.setNorthOrientation(northOrientation);
        }
    }

    public abstract VIEW_MODEL createViewModel();

    public abstract void loadData(VIEW_MODEL viewModel);

    public abstract void showDetails(int poiId, int cityId, int position, String subjectType, boolean selected);
}
