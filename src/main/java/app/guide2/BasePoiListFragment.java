/*
 * Shows a list of points of interest in a RecyclerView filled from a cursor, and turns each row's
 * compass toward its point as location and heading change. onCreate reads the subject symbol and
 * the most recent location. onViewCreated attaches a PoiListAdapter, subscribes cursorObserver to
 * the loader's LiveData and then calls releaseAsync on the loader. Subclasses supply the data
 * through queryCursor and handle clicks through onItemSelected. A new location calls releaseAsync
 * again only if it differs from the last one, no update is pending and it lies inside geoFilter,
 * while a heading change re-rotates the visible rows directly. scrollToSubject turns a poi id into
 * a list position, caching the ids it meets in positionIndex.
 */
package app.guide2;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListScrollListener;

import app.calendar.ViewStateObserver;
import app.guide.util.GuideDataUtils;
import app.location.LastKnownLocation;
import app.location.worker.TravelHelper;
import app.location2.LocationFragment;
import app.morelist.MoreListLoadTask;
import app.util.AppUtils;
import app.util.BoundsFactory;

import com.ceag.app.R;
import com.velbevik.osm.views.overlay.CompassView;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

import app.bounds.BoundsFilter;

import app.cursor.CursorReader;

import java.util.ArrayList;

public abstract class BasePoiListFragment extends LocationFragment {
    public StickyListHeadersRecyclerGridView listView;
    public String subjectSymbol;
    public int subjectId;
    public BoundsFilter geoFilter;
    public Location lastLocation;
    public PoiListAdapter adapter;
    public boolean compassEnabled;
    /**
     * Starts true, so updateLocation and onHeadingChanged return early while it holds;
     * PoiListAdapter.swapCursor sets it back to true on every new cursor.
     */
    public boolean pendingUpdate = true;
    public final MoreListLoadTask cursorLoader = new MoreListLoadTask(this, 9);
    /**
     * Maps poi id to list position, filled lazily by scrollToSubject with -500 as the absent
     * value; onDestroy nulls it, and scrollToSubject checks for that.
     */
    public SparseIntArray positionIndex = new SparseIntArray();
    public final ViewStateObserver cursorObserver = new ViewStateObserver(this, 25);

    /**
     * Called from PoiViewHolder.onClick with the row's poi id and the cursor position it was bound
     * from.
     */
    public abstract void onItemSelected(int poi, int position);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.subjectSymbol = GuideDataUtils.getStringOrDefault("SUBJECT_SYMBOL", "", getArguments());
        this.lastLocation = LastKnownLocation.INSTANCE.getRecentLocation();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_view_layout, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Detaches cursorObserver from the loader, which this fragment holds as a field; the view
        // fields are then nulled so scrollToSubject's null checks stop it after destruction.
        this.cursorLoader.removeObserver(this.cursorObserver);
        AppUtils.clearListView(this.listView);
        this.listView = null;
        this.subjectSymbol = null;
        this.geoFilter = null;
        this.lastLocation = null;
        SparseIntArray sparseIntArray = this.positionIndex;
        if (sparseIntArray != null) {
            sparseIntArray.clear();
            this.positionIndex = null;
        }
        this.adapter = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = view.findViewById(R.id.recyclerViewList);
        util.AppUtils.setupRecyclerView(this.listView, true, 34, getContext());
        ListScrollListener scrollListener = new ListScrollListener(this, 4);
        this.listView.removeOnScrollListener(scrollListener);
        this.listView.addOnScrollListener(scrollListener);
        this.adapter = new PoiListAdapter(this);
        this.listView.setAdapter(this.adapter);
        // Read once per created view; when false, PoiListAdapter hides every row's compass on
        // bind.
        this.compassEnabled = app.util4.AppUtils.hasCompassAndLocation(getContext());
        MoreListLoadTask loader = this.cursorLoader;
        ((MutableLiveData) loader.backend).observe(getViewLifecycleOwner(), this.cursorObserver);
        loader.releaseAsync();
    }

    @Override
    public final void updateLocation(int accuracy, Location location) {
        super.updateLocation(accuracy, location);
        Location previousLocation = this.lastLocation;
        // lastLocation is stored before the same-location test, so the newest fix is kept even
        // when nothing else follows.
        this.lastLocation = location;
        if (BoundsFactory.isSameLocation(previousLocation, location)) {
            return;
        }
        if (this.pendingUpdate || !isVisible() || GuideDataUtils.isFragmentGone(this)) {
            return;
        }
        BoundsFilter filter = this.geoFilter;
        if (filter == null || location == null) {
            return;
        }
        // Only a fix inside geoFilter calls releaseAsync; a fix outside it updates lastLocation
        // and leaves the list as it is.
        if (filter.contains(location)) {
            this.cursorLoader.releaseAsync();
        }
    }

    @Override
    public final void onHeadingChanged(float heading) {
        if (this.pendingUpdate || !isVisible() || GuideDataUtils.isFragmentGone(this) || this.geoFilter == null) {
            return;
        }
        Location location = this.lastLocation;
        if (location == null) {
            return;
        }
        if (!this.geoFilter.contains(location)) {
            return;
        }
        int firstVisiblePosition = this.listView.getFirstVisiblePosition();
        // The last index is raised by one when the visible span is shorter than the child count,
        // e.g. first 3, last 7, six children: 7 + 1 - 3 = 5 < 6, so positions 3 to 8 are walked.
        int count = this.listView.getLastVisiblePosition();
        if (count + 1 - firstVisiblePosition < this.listView.getChildCount()) {
            count++;
        }
        for (int position = firstVisiblePosition; position <= count; position++) {
            int offset = position - firstVisiblePosition;
            // The shown-state checks are repeated on every row, and the loop returns as soon as
            // the offset runs past the attached children or the fragment stops being shown.
            if (offset < this.listView.getChildCount() && !this.pendingUpdate && isVisible() && !GuideDataUtils.isFragmentGone(this)) {
                // Rows reach their holder through the view tag that the PoiViewHolder constructor
                // sets.
                Object tag = this.listView.getChildAt(offset).getTag();
                if (tag instanceof PoiViewHolder) {
                    PoiViewHolder viewHolder = (PoiViewHolder) tag;
                    boolean hasLocation = TravelHelper.isValidLatLng(viewHolder.latitude, viewHolder.longitude);
                    CompassView compass = viewHolder.compass;
                    if (hasLocation) {
                        LocationFragment fragment = viewHolder.adapter.fragment;
                        double latitude = viewHolder.latitude;
                        double longitude = viewHolder.longitude;
                        // Uses the heading passed in, so the needle shows the point's bearing
                        // relative to where the device now faces.
                        float bearing = fragment.geoState.getRelativeBearing(latitude, longitude, heading);
                        compass.setNorthOrientation(bearing);
                    } else {
                        // Rows whose stored coordinates fail TravelHelper.isValidLatLng get their
                        // compass hidden.
                        compass.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Supplies the cursor for the list; GuideListFragment returns null when its parent does not
     * implement PoiListListener.
     */
    public abstract Cursor queryCursor();

    /**
     * Also records id as the adapter's selectedId so the highlight follows; an id below 1 leaves
     * no row highlighted and only refreshes the visible rows.
     */
    public final void scrollToSubject(int id) {
        if (this.listView != null && !GuideDataUtils.isFragmentGone(this) && this.positionIndex != null) {
            try {
                RecyclerView.Adapter recyclerAdapter = this.listView.getAdapter();
                if (recyclerAdapter == null) {
                    return;
                }
                PoiListAdapter adapter = (PoiListAdapter) recyclerAdapter;
                adapter.selectedId = id;
                if (id < 1) {
                    GuideDataUtils.refreshVisibleRange(this.listView);
                    return;
                }
                // -500 marks an id whose position is not cached yet
                int position = this.positionIndex.get(id, -500);
                // A cached position skips the cursor scan entirely.
                if (position != -500) {
                    this.listView.scrollToPosition(position);
                    GuideDataUtils.refreshVisibleRange(this.listView);
                } else {
                    Cursor cursor = adapter.cursor;
                    if (cursor != null) {
                        // Rewinds before the first row so moveToNext starts at row 0. Every id
                        // passed is cached, keeping its first position on duplicates, until the
                        // wanted one is found; if the cursor runs out, nothing scrolls. E.g. ids
                        // 12, 40, 7 searching for 7 caches 12→0, 40→1 and 7→2, then scrolls to 2.
                        cursor.moveToPosition(-1);
                        int poiId;
                        int cursorPosition;
                        do {
                            if (GuideDataUtils.isFragmentGone(this) || !cursor.moveToNext()) {
                                return;
                            }
                            poiId = CursorReader.getIntColumn("_id", cursor);
                            cursorPosition = cursor.getPosition();
                            int cachedPosition = this.positionIndex.get(poiId, -500);
                            if (cachedPosition == -500) {
                                this.positionIndex.put(poiId, cursorPosition);
                            }
                        } while (id != poiId);
                        // The cursor position is used directly as the list position.
                        this.listView.scrollToPosition(cursorPosition);
                        GuideDataUtils.refreshVisibleRange(this.listView);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }
}
