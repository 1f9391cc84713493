/*
 * Shows a recycler list of menu items through a ListController. It reloads that list with the
 * stored language code when a location dialog result carries code 85 or code 81. onViewCreated
 * builds a controller around a multi-type adapter, the list view, the menu builder class and the
 * activity, then configures the recycler view. onDestroy releases the controller and sets it to
 * null.
 */
package com.velbevik.view.more.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.location2.BaseSubscriptionFragment;
import app.flight.SearchFlightResultHandler;
import lists.ListController;
import app.menu2.MenuItemsBuilder;
import app.list.adapter.MultiTypeAdapter;
import app.events.DialogResult;
import util.AppUtils;

import com.ceag.app.R;

public class MorePanelFragment extends BaseSubscriptionFragment
{
    public ListController presenter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.recycler_view_layout, container, false);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if(presenter != null)
        {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The view can be created more than once while the fragment lives, so a controller bound
        // to an earlier view is released before a new one takes its place.
        if(presenter != null)
        {
            presenter.release();
        }
        presenter = new ListController(new MultiTypeAdapter(new SearchFlightResultHandler(this, 11), 12), (RecyclerView)view.findViewById(R.id.recyclerViewList), MenuItemsBuilder.class, getActivity());
        AppUtils.setupRecyclerView((RecyclerView)presenter.listView, false, 1, getContext());
    }

    @Override
    public final void handleLocationData(DialogResult result)
    {
        // Both codes run the same load, and a result with neither code leaves the list unchanged.
        // presenter has to be non-null here, which holds between onViewCreated and onDestroy.
        if(DialogResult.hasCode(result, 85))
        {
            presenter.load(UserPreferences.getLanguageCode(getContext()));
        }
        else if(DialogResult.hasCode(result, 81))
        {
            presenter.load(UserPreferences.getLanguageCode(getContext()));
        }
    }
}
