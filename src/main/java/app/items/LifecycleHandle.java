package app.items;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.media.BasePlayer;

/**
 * A screen's list whose rows load in the background. The subclass makes the rows (loadDefault for
 * the first list, load for a query) and sets up the list view; dataSource runs the loads and holds
 * the last list, and observer hands each list to the adapter.
 */
public abstract class LifecycleHandle {
    public BasePlayer dataSource;
    public Observer observer;
    public RecyclerView.Adapter adapter;
    public RecyclerView recyclerView;

    /** The rows shown before any query; none by default. */
    public ArrayList loadDefault() {
        return new ArrayList();
    }

    /** The rows for a query; none by default. Runs on dataSource's executor. */
    public ArrayList load(Object arg) {
        return new ArrayList();
    }

    public void configureRecyclerView(RecyclerView recyclerView) {
    }

    /** Called once a new list is shown. */
    public void onItemsLoaded() {
    }

    /** dataSource's work when it loads without a query (releaseAsync). */
    public final Object loadInBackground() {
        return loadDefault();
    }

    /** dataSource's work for a query (releaseWith). */
    public final Object deliverResult(Object arg) {
        return load(arg);
    }

    /**
     * Shows the lists in recyclerView through adapter while owner is started. Loads start with
     * dataSource.releaseAsync or setQuery.
     */
    public final void attach(RecyclerView.Adapter adapter, RecyclerView recyclerView, LifecycleOwner owner) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        configureRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        ((LiveData) dataSource.backend).observe(owner, observer);
    }

    /** Loads the rows for query in the background; the list shows them when they are there. */
    public final void setQuery(Object query) {
        dataSource.releaseWith(query);
    }

    public final void release() {
        if (dataSource != null && observer != null) {
            dataSource.removeObserver(observer);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        recyclerView = null;
    }
}
