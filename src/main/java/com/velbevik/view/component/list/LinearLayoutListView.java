/*
 * A LinearLayout that holds an ItemListAdapter and keeps its one ListAdapterObserver registered on
 * whichever adapter it currently holds. setAdapter moves the observer from the old adapter to the
 * new one and then reports a full data change. A null argument only detaches the observer, and the
 * method returns before storing anything.
 */
package com.velbevik.view.component.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ListAdapterObserver;

import app.list.Identifiable;

import app.adapter.ItemListAdapter;

import app.ui.holder.ClickableViewHolder;

public class LinearLayoutListView <ITEM extends Identifiable, VIEW_HOLDER extends ClickableViewHolder> extends LinearLayout {
    public ItemListAdapter<ITEM,VIEW_HOLDER> adapter;
    public final ListAdapterObserver adapterDataObserver = new ListAdapterObserver(this, 2);

    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }
 public void setAdapter(ItemListAdapter<ITEM,VIEW_HOLDER> adapter) {
        RecyclerView.Adapter old_adapter = this.adapter;
        ListAdapterObserver aObserver = this.adapterDataObserver;
        if (old_adapter != null) {
            try {
                // Unregistering an observer that is not registered throws, so any exception here
                // is swallowed and the swap continues.
                old_adapter.unregisterAdapterDataObserver(aObserver);
            } catch (Exception e) {
            }
        }
        if (adapter == null) {
            return;
        }
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(aObserver);
        // A full change notification reaches the newly registered observer at once.
        adapter.notifyDataSetChanged();
    }
    public LinearLayoutListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
