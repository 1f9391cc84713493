package com.google.firebase.firestore.core;

import android.view.View;
import android.widget.TextView;

import com.velbevik.view.component.list.LinearLayoutListView;
import com.velbevik.view.component.waiting.StaticDotProgressView;

import app.adapter.ItemListAdapter;

import java.util.ArrayList;

/**
 * Runs once the next page of a "more" list is shown (kind 2, OnClickAction's kind 0): the loading
 * dots stop and hide, and the "more" text shows again while the list still holds items the
 * adapter does not show.
 */
public final class MorePageShownTask implements Runnable {
    public final LinearLayoutListView listView;
    public final ItemListAdapter adapter;
    public final ArrayList items;
    public final TextView moreView;
    public final StaticDotProgressView progressView;
    public final int kind;

    public MorePageShownTask(LinearLayoutListView listView, ItemListAdapter adapter, ArrayList items, TextView moreView,
               StaticDotProgressView progressView, int kind) {
        this.listView = listView;
        this.adapter = adapter;
        this.items = items;
        this.moreView = moreView;
        this.progressView = progressView;
        this.kind = kind;
    }

    @Override
    public void run() {
        progressView.hideDots();
        moreView.setVisibility(adapter.getItemCount() < items.size() ? View.VISIBLE : View.GONE);
    }
}
