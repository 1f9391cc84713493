/*
 * A RecyclerView with ListView-style helpers: first and last visible positions, selection by
 * scrolling, and an optional empty view shown while the adapter has no items. Each position query
 * branches on StaggeredGridLayoutManager versus LinearLayoutManager, uses span 0's value for
 * staggered grids, and swallows exceptions, falling back to 0 or to the item count. setAdapter
 * moves its ListAdapterObserver from the old adapter to the new one and refreshes the empty view.
 * reset either swaps the adapter out or detaches it, then drops the empty view and the scroll
 * listeners.
 */
package com.velbevik.view.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.recyclerview.widget.ListAdapterObserver;


public class StickyListHeadersRecyclerGridView extends RecyclerView {
    /**
     * Created in each constructor and registered on the current adapter by setAdapter.
     */
    public final ListAdapterObserver adapterDataObserver;
    /**
     * Toggled by updateEmptyView: VISIBLE when the adapter has zero items, GONE otherwise, and
     * left alone while no adapter is set.
     */
    public View emptyView;
    /**
     * Chooses the path reset takes; setAdapter sets it back to false.
     */
    public boolean keepAdapterOnReset;
    public static void initInterpolators(Context context) {
        new LinearInterpolator();
        new DecelerateInterpolator();
        context.getResources().getDisplayMetrics();
    }

    public StickyListHeadersRecyclerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adapterDataObserver = new ListAdapterObserver(this, 3);
        initInterpolators(context);
    }

    public StickyListHeadersRecyclerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.adapterDataObserver = new ListAdapterObserver(this, 3);
        initInterpolators(context);
    }

    /**
     * findFirstVisibleItemPositions(null) returns one position per span, and only span 0 is used;
     * spans showing 4 and 5 give 4. A LinearLayoutManager result is passed through, including -1
     * when no child is visible. No manager, another manager type, an empty array or a thrown
     * exception gives 0.
     */
    public int getFirstVisiblePosition() {
        int i = 0;
        try {
            RecyclerView.LayoutManager mLayoutManager = getLayoutManager();
            if (mLayoutManager != null) {
                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    int[] firstVisibleItems = ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(null);
                    if (firstVisibleItems.length > 0) {
                        i = firstVisibleItems[0];
                    }
                } else if (mLayoutManager instanceof LinearLayoutManager) {
                    i = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
                }
            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * The fallback here is the adapter's item count rather than 0. An empty span array, another
     * manager type, no manager or a thrown exception all end in getItemCount(), or 0 without an
     * adapter; for example, an unsupported manager with 12 items returns 12.
     */
    public int getLastVisiblePosition() {
        int i = 0;
        try {
            RecyclerView.LayoutManager mLayoutManager = getLayoutManager();
            if (mLayoutManager != null) {
                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    int[] firstVisibleItems = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
                    if (firstVisibleItems.length > 0) {
                        return firstVisibleItems[0];
                    }
                    RecyclerView.Adapter adapter = getAdapter();
                    if (adapter != null) {
                        i = adapter.getItemCount();
                    }
                    return i;
                } else if (mLayoutManager instanceof LinearLayoutManager) {
                    return ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                }
            }
        } catch (Exception e) {
        }
        RecyclerView.Adapter adapter2 = getAdapter();
        if (adapter2 != null) {
            i = adapter2.getItemCount();
        }
        return i;
    }

    /**
     * Clears keepAdapterOnReset first, so a later reset takes the detaching path. The observer is
     * unregistered from the old adapter only when that adapter has observers. An
     * IllegalStateException from an observer that was not registered is ignored, and any other
     * exception from the swap is swallowed.
     */
    @Override // androidx.recyclerview.widget.RecyclerView
    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter mAdapter;
        try {
            this.keepAdapterOnReset = false;
            mAdapter = getAdapter();
        } catch (Exception e) {
            return;
        }
        ListAdapterObserver aObserver = this.adapterDataObserver;
        try {
            if (mAdapter != null) {
                if (mAdapter.hasObservers()) {
                    try {
                        mAdapter.unregisterAdapterDataObserver(aObserver);
                    } catch (IllegalStateException e) {
                    }
                }
            }
            super.setAdapter(adapter);
            if (adapter != null) {
                adapter.registerAdapterDataObserver(aObserver);
            }
            // With a null adapter updateEmptyView does nothing, so the empty view keeps its
            // previous visibility.
            updateEmptyView();
        } catch (Exception e2) {
        }
    }

    /**
     * The new view is hidden first, and updateEmptyView then shows it only if an adapter is set
     * and reports zero items; a previously set empty view is not touched.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        updateEmptyView();
    }

    public void setSelection(int position) {
        RecyclerView.LayoutManager mLayoutManager;
        // Calls without a layout manager, or with a position at or beyond the item count, are ignored.
        if ((mLayoutManager = getLayoutManager()) == null || position >= getLayoutManager().getItemCount()) {
            return;
        }
        mLayoutManager.scrollToPosition(position);
    }

    /**
     * The value is used as an adapter position by scrollToSelection, which acts only for a
     * LinearLayoutManager.
     */
    public void setSelectionNew(int selectedId) {
        scrollToSelection(selectedId);
    }

    /**
     * Does nothing when either the empty view or the adapter is missing, so it can be called at
     * any time; 0 items shows the view and 3 items hide it.
     */
    public final void updateEmptyView() {
        boolean showEmptyView;
        if (this.emptyView != null && getAdapter() != null) {
            showEmptyView = getAdapter().getItemCount() == 0;
            this.emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For LinearLayoutManager this asks for the first completely visible item and falls back to
     * the first visible one when the result is -1. Returns 0 for other managers, no manager, or an exception.
     */
    public final int findFirstVisibleItem() {
        int firstVisiblePosition = 0;
        try {
            RecyclerView.LayoutManager mLayoutManager = getLayoutManager();
            if (mLayoutManager != null) {
                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    // Staggered grids use span 0's first visible position, without the
                    // completely-visible preference applied to linear managers.
                    int[] firstVisibleItems = ((StaggeredGridLayoutManager) mLayoutManager).findFirstVisibleItemPositions(null);
                    if (firstVisibleItems.length > 0) {
                        firstVisiblePosition = firstVisibleItems[0];
                    }
                    return firstVisiblePosition;
                } else if (mLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
                    firstVisiblePosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // -1 means no item fits entirely, for example a single item taller than the
                    // viewport, so the partly visible one is returned instead.
                    if (firstVisiblePosition == -1) {
                        return linearLayoutManager.findFirstVisibleItemPosition();
                    }
                    return firstVisiblePosition;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns -1 for LinearLayoutManager when no child is completely visible. Returns 0 for other managers, no
     * manager, or an exception.
     */
    public final int findLastVisibleItem() {
        int lastVisiblePosition = 0;
        try {
            RecyclerView.LayoutManager mLayoutManager = getLayoutManager();
            if (mLayoutManager != null) {
                if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    // As with the first position, only span 0's last visible position is used.
                    int[] firstVisibleItems = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
                    if (firstVisibleItems.length > 0) {
                        lastVisiblePosition = firstVisibleItems[0];
                    }
                    return lastVisiblePosition;
                } else if (mLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
                    // There is no partial-visibility fallback here, unlike findFirstVisibleItem,
                    // so callers must handle -1.
                    return linearLayoutManager.findLastCompletelyVisibleItemPosition();
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * With keepAdapterOnReset set, the adapter is swapped out without touching its observer and
     * the layout is refreshed; otherwise setAdapter(null) detaches it and its observer. The empty
     * view and the scroll listeners are cleared in both cases.
     */
    public final void reset() {
        if (this.keepAdapterOnReset) {
            swapAdapter(null, true);
            // The flag stays true, so later resets take this branch again.
            this.keepAdapterOnReset = true;
        } else {
            // setAdapter(null) also clears keepAdapterOnReset and unregisters the observer from
            // the current adapter.
            setAdapter(null);
        }
        this.emptyView = null;
        // Removes every listener added with addOnScrollListener.
        clearOnScrollListeners();
    }

    /**
     * An offset of 0 aligns the item's start with the top edge of the list, whereas
     * scrollToPosition scrolls only as far as needed to show it. Staggered and other managers are
     * ignored.
     */
    public final void scrollToSelection(int selectedId) {
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(selectedId, 0);
        }
    }
}
