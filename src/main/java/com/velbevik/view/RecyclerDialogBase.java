/*
 * Base for dialog fragments that show a recycler list: subclasses supply only the items, while
 * this class fixes the layout and recycler setup.
 */
package com.velbevik.view;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.dialogs.LifecycleRecyclerFragment;
import app.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;

public abstract class RecyclerDialogBase<DATA, ADAPTER extends BaseRecyclerAdapter, RECYCLER_VIEW extends RecyclerView> extends LifecycleRecyclerFragment<ArrayList<DATA>, ADAPTER, RECYCLER_VIEW> {

    // Supplies the items shown in the dialog's list.
    public abstract ArrayList<DATA> createItems();

    @Override
    public int getLayoutId() {
        return R.layout.recycler_view_dialog;
    }

    @Override
    public final void setupLayout() {
        // Final, so every subclass gets the same recycler configuration.
        util.AppUtils.setupRecyclerView(recyclerView, false, 1, getContext());
    }

    @Override
    public final ArrayList<DATA> getItems() {
        return createItems();
    }
}
