/*
 * Runs a dialog fragment whose RecyclerView is fed by a ListObserver LiveData. onViewCreated finds
 * the list, calls setupLayout, and attaches the adapter from createAdapter. It then creates a new
 * ListObserver and observes it with dataObserver under the view's lifecycle. onDestroy removes
 * that observer, nulls both references, and clears the list and adapter.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.journal.SwitchObserver;
import app.recycler.BaseRecyclerAdapter;
import app.util.AppUtils;
import com.ceag.app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LifecycleRecyclerFragment<OUTPUT_DATA extends List, ADAPTER extends BaseRecyclerAdapter, RECYCLER_VIEW extends RecyclerView> extends DialogFragmentBase {
    /**
     * Attached to each ListObserver in onViewCreated and set to null in onDestroy.
     */
    public SwitchObserver dataObserver = new SwitchObserver(this, 27);
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter adapter;
    public ListObserver observer;

    public abstract BaseRecyclerAdapter createAdapter();
    public abstract ArrayList getItems();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This method is final, so subclasses change the layout only through getLayoutId.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This is null when no view was ever created, so there is nothing to detach.
        LiveData liveData = this.observer;
        if (liveData != null) {
            liveData.removeObserver(this.dataObserver);
        }
        this.dataObserver = null;
        this.observer = null;

        AppUtils.clearListView(this.recyclerView);
        this.recyclerView = null;

        AppUtils.clearAdapter(this.adapter);
        this.adapter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = view.findViewById(R.id.recyclerViewList);
        this.setupLayout();

        this.adapter = this.createAdapter();
        this.recyclerView.setAdapter(this.adapter);

        // A new ListObserver is created for each view. Because the view's lifecycle owner is used,
        // delivery stops when the view is destroyed, even if the fragment lives on.
        this.observer = new ListObserver(this);
        LiveData liveData = this.observer;
        liveData.observe(this.getViewLifecycleOwner(), this.dataObserver);
    }

    public int getLayoutId() {
        return R.layout.recycler_view_dialog_center;
    }

    public int getSpanCount() {
        return 1;
    }

    public void setupLayout() {
        // The second argument is always true here, whereas BaseRecyclerFragment passes false for
        // ItemListFragment.
        util.AppUtils.setupRecyclerView(this.recyclerView, true, this.getSpanCount(), this.getContext());
    }
}
