/*
 * Runs a dialog fragment whose RecyclerView is fed by a MoreListLoadTask. onViewCreated finds the
 * list and sets up its layout. It then builds the adapter from the ItemContext returned by
 * createViewModel, subscribes dataObserver to the task's backend LiveData with the fragment as
 * owner, and starts a load. onDestroy reverses these steps: it detaches the observer, clears the
 * list and adapter, and nulls each field.
 */
package app.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import app.journal.SwitchObserver;
import app.morelist.MoreListLoadTask;
import app.recycler.BaseRecyclerAdapter;
import app.list.ItemContext;
import app.sectioned.SectionedFragment;
import app.separator.SeparatorFragment;
import app.util.AppUtils;
import com.ceag.app.R;
import itinerary.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerFragment<INPUT_DATA, OUTPUT_DATA, ADAPTER extends BaseRecyclerAdapter, RECYCLER_VIEW extends RecyclerView, I_EVENT extends ItemContext> extends DialogFragmentBase {
    public RecyclerView recyclerView;
    public BaseRecyclerAdapter adapter;
    public boolean enabled = true;
    /**
     * Registered on bus.backend in onViewCreated and removed in onDestroy, which also sets it to
     * null.
     */
    public SwitchObserver dataObserver = new SwitchObserver(this, 26);
    /**
     * Both refresh and loadData call releaseAsync on this task; it is null after onDestroy, so
     * neither may run after destruction.
     */
    public MoreListLoadTask bus = new MoreListLoadTask(this, 3);

    public abstract List getItems();

    /**
     * Final and independent of loadData, so a subclass that overrides loadData still gets a plain
     * reload here.
     */
    public final void refresh() {
        bus.releaseAsync();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(this.getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MoreListLoadTask loadTask = this.bus;
        // Guards against bus already being null, for example on a second onDestroy.
        if (loadTask != null) {
            loadTask.removeObserver(this.dataObserver);
        }
        this.bus = null;
        this.dataObserver = null;

        AppUtils.clearListView(this.recyclerView);
        this.recyclerView = null;

        AppUtils.clearAdapter(this.adapter);
        this.adapter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.recyclerView = view.findViewById(R.id.recyclerViewList);
        // By default this is true only for SeparatorFragment subclasses.
        if (this.usesSeparator()) {
            RecyclerView list = this.recyclerView;
            Context context = this.getContext();
            list.setHasFixedSize(true);
            // Orientation 1 is vertical and reverseLayout is false, so items run top to bottom.
            list.setLayoutManager(new LinearLayoutManager(context, 1, false));
            Resources resources = context.getResources();
            // A colour value of 0 is fully transparent ARGB.
            list.setBackgroundColor(0);
            // getDimension returns pixels as a float, which is truncated here; 47.6 px becomes 47.
            int separatorInset = (int) resources.getDimension(R.dimen.icon_space_width_for_separator);
            int color = ContextCompat.getColor(list.getContext(), R.color.light_light_gray);
            // Index -1 appends the divider after any decorations that are already attached.
            list.addItemDecoration(new ListDividerDecoration(color, separatorInset, 1), -1);
        } else {
            // The second argument is false only for ItemListFragment subclasses.
            util.AppUtils.setupRecyclerView(this.recyclerView, !(this instanceof ItemListFragment), this.getSpanCount(), this.getContext());
        }
        // Limit the list height to 70% of the screen
        if (this.recyclerView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) this.recyclerView.getLayoutParams()).matchConstraintMaxHeight = (int) (util.AppUtils.getDisplayMetrics(this.getContext()).heightPixels * 0.7D);
        }

        // createViewModel runs first, so its ItemContext exists before the adapter that receives
        // it.
        this.adapter = this.createAdapter(this.createViewModel());
        this.recyclerView.setAdapter(this.adapter);

        ((androidx.lifecycle.MutableLiveData) this.bus.backend).observe(this, this.dataObserver);
        // The load starts only once the adapter and the observer are both in place.
        this.loadData();
    }

    public int getLayoutId() {
        return R.layout.recycler_view_dialog_center;
    }

    public int getSpanCount() {
        return 1;
    }

    public boolean usesSeparator() {
        return this instanceof SeparatorFragment;
    }

    public void loadData() {
        this.bus.releaseAsync();
    }

    public boolean isSectionedMode() {
        return this instanceof SectionedFragment;
    }

    public abstract BaseRecyclerAdapter createAdapter(ItemContext itemContext);

    public abstract ItemContext createViewModel();

    /**
     * An empty hook that subclasses may override.
     */
    public void onDataChanged(Object data) {
    }

    /**
     * Returns a new empty list on each call unless a subclass overrides it.
     */
    public ArrayList getDefaultItems(Object data) {
        return new ArrayList<>();
    }

    public void onReset() {
    }
}
