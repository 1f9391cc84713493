/*
 * Base fragment for a scrolling list of subject items backed by a Cursor. onViewCreated sets up
 * the recycler list and the adapter from createAdapter, then observes cached data through
 * AdManager with one FragmentObserver and the cursor LiveData in viewModelHolder with another.
 * Cursor updates go into the adapter and restore pendingScrollPosition. Preference keys combine
 * the subject name, by default the runtime class name, with AppInfo.keySuffix. onPause stores the
 * first visible position unless suppressSave is set, and onDestroy detaches both observers and
 * drops the view references.
 */
package app.guide.coupon;

import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.lifecycle.MutableLiveData;

import adapters.PreviewCouponAdapter;
import app.cached.AdManager;
import app.cursor.adapter.CursorRecyclerAdapter;
import app.guide.util.GuideDataUtils;
import app.location2.BaseFragment;
import app.location2.Toggleable;
import app.morelist.MoreListLoadTask;
import observers.ApiResult;
import app.shape.AppInfo;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.LocationListener;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;

public abstract class SubjectListFragment extends BaseFragment implements AbsListView.OnScrollListener, LocationListener, Toggleable {
    public CursorRecyclerAdapter adapter;
    /**
     * Holds the backend LiveData that cursorObserver follows.
     */
    public final MoreListLoadTask viewModelHolder;
    public int subjectId;
    public String subjectKey;
    public int visibleItemCount;
    public int firstVisibleItem;
    public StickyListHeadersRecyclerGridView listView;
    public boolean suppressSave = false;
    /**
     * onDestroy clears it and sets it to null, so it must not be used after destruction.
     */
    public SparseBooleanArray selectedPositions;
    public AdManager loader;
    /**
     * Row to scroll to when the next cursor arrives; -1 means none, and FragmentObserver scrolls
     * to max(value, 0) and then resets it to -1.
     */
    public int pendingScrollPosition;
    public final FragmentObserver cursorObserver;
    /**
     * Not final, because onDestroy sets it to null after removing it from the loader.
     */
    public FragmentObserver loaderObserver;
    /** The list's layout as stored under layoutPreferenceKey(); 0 is the default list. */
    public int layoutMode;

    public SubjectListFragment() {
        super();
        this.viewModelHolder = new MoreListLoadTask(this, 5);
        this.selectedPositions = new SparseBooleanArray();
        this.pendingScrollPosition = -1;
        this.cursorObserver = new FragmentObserver(this, 0);
        this.loaderObserver = new FragmentObserver(this, 1);
    }

    public abstract Cursor queryCursor();

    public abstract PreviewCouponAdapter createAdapter();

    public String getPoiCacheKey() {
        String subjectName = this.getSubjectName();
        AppInfo info = AppInfo.getInstance(this.getContext());
        info.getClass();
        return "id_poi_key_of_br_" + subjectName + "_" + AppInfo.keySuffix;
    }

    public String getSubjectCacheKey() {
        String subjectName = this.getSubjectName();
        AppInfo info = AppInfo.getInstance(this.getContext());
        info.getClass();
        return "KY_CURRENT_SUBJECT_" + subjectName + "_" + AppInfo.keySuffix;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // subjectId is read once from the arguments; the subclasses and isCustomList compare it
        // with -1, 1 and 900000.
        this.subjectId = GuideDataUtils.getIntExtra(this.getArguments(), "SUBJECT_ID_1");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_browser_coupon_list_activity_new, viewGroup, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the cursor observer from viewModelHolder, then clears and drops the list view
        // and adapter.
        this.viewModelHolder.removeObserver(this.cursorObserver);
        AppUtils.clearListView(this.listView);
        this.listView = null;
        AppUtils.dismissIfPossible(this.adapter);
        this.adapter = null;
        this.subjectKey = null;
        if (this.selectedPositions != null) {
            this.selectedPositions.clear();
            this.selectedPositions = null;
        }
        // Detaches loaderObserver from the loader before both references are set to null.
        ApiResult.removeObserver(this.loader, this.loaderObserver);
        this.loader = null;
        this.loaderObserver = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Only positions past the first row are saved, so a list at the top leaves any earlier
        // saved position in place.
        if (!this.suppressSave && this.listView != null && this.listView.getFirstVisiblePosition() > 0) {
            this.settings.putIntPref(this.listView.getFirstVisiblePosition(), this.getSelectionKey());
        }
    }

    public String getSelectionKey() {
        String subjectName = this.getSubjectName();
        AppInfo info = AppInfo.getInstance(this.getContext());
        info.getClass();
        return "current_selection_" + subjectName + "_" + AppInfo.keySuffix;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Keeps the latest scroll values for onScrollStateChanged.
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The list is redrawn when scrolling goes idle (state 0) or when the first visible item
        // plus the visible count exceeds the child count: with firstVisibleItem 10, 8 visible and
        // 12 children, 18 > 12 causes a redraw.
        if (scrollState == 0 || (this.listView != null && this.firstVisibleItem + this.visibleItemCount > this.listView.getChildCount())) {
            if (this.listView != null) {
                this.listView.invalidate();
            }
        }
    }

    public String getSubjectName() {
        // Subclasses override this to share keys with another screen; by default each subclass
        // gets its own keys through its runtime class name.
        return this.getClass().getName();
    }

    public String getOptionsKey() {
        String subjectName = this.getSubjectName();
        int subjectId = this.subjectId;
        AppInfo info = AppInfo.getInstance(this.getContext());
        info.getClass();
        // Unlike the coupon subclass, this key includes the subject name and is built even when
        // subjectId is -1.
        return "optComp_new_j8_" + subjectName + "_" + subjectId + "_" + AppInfo.keySuffix;
    }

    public String layoutPreferenceKey() {
        String subjectName = this.getSubjectName();
        AppInfo.getInstance(this.getContext());
        return "KY_LAYOUT_MODE_" + subjectName + "_" + AppInfo.keySuffix;
    }

    /** The list is one the app makes itself (subject ids from 900000, such as the favourites), not a guide's subject. */
    public boolean isCustomList() {
        return this.subjectId >= 900000;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView = view.findViewById(R.id.recyclerViewList);
        util.AppUtils.setupRecyclerView(this.listView, false, 1, this.getContext());
        this.adapter = this.createAdapter();
        // The cast is needed because the adapter field is typed as CursorRecyclerAdapter.
        this.listView.setAdapter((PreviewCouponAdapter) this.adapter);
        // The returned loader is kept so that onDestroy can remove loaderObserver from it.
        this.loader = AdManager.observeCachedData(this.loaderObserver, this.getActivity());
        // The main trip loads, as the browse lists load it; its arrival resolves the sort and loads the list.
        AdManager.loadIfAbsent(this.getActivity());
        ((MutableLiveData) this.viewModelHolder.backend).observe(this.getViewLifecycleOwner(), this.cursorObserver);
    }
}
