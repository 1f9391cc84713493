package com.velbevik.view;

import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.dialogs.r_2;

import java.util.ArrayList;

/**
 * Subclasses supply the items through createItems; the layout and setup are fixed here.
 */
public abstract class RecyclerDialogBase<DATA, ADAPTER extends hc.c_2, RECYCLER_VIEW extends RecyclerView> extends r_2<ArrayList<DATA>, ADAPTER, RECYCLER_VIEW> {
    // Supplies the items shown in the dialog's list.
    public abstract ArrayList<DATA> createItems();

    @Override // hk.r_2
    public int s0() {
        return R.layout.recycler_view_dialog;
    }

    @Override // hk.r_2
    public final void u0() {
        f0.f_2.Y(b, false, 1, getContext());
    }

    @Override // hk.r_2
    public final ArrayList<DATA> w0() {
        // createItems is called on every call, with no caching.
        return createItems();
    }
}
