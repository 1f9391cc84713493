/*
 * Shows a recycler list driven by a SearchResultsLoader, which is built with this fragment and the
 * value 6. onCreateView inflates the layout. onViewCreated attaches the loader to a new adapter,
 * the list view and the view lifecycle owner, then handles the loader's data source. onDestroy
 * releases the loader and clears the field.
 */
package com.velbevik.view.more.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import travel.guide.adapter.GuideRecyclerAdapter;
import app.location2.BaseFragment;
import app.flight.SearchFlightResultHandler;
import app.morelist.MoreListLoadTask;
import app.search.SearchResultsLoader;

import com.ceag.app.R;

public class MorePanelHelpFragment extends BaseFragment
{
    /**
     * The field is set when the fragment is built, so attach in onViewCreated has a loader to
     * call. It becomes null only in onDestroy.
     */
    public SearchResultsLoader presenter = new SearchResultsLoader(this, 6);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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
        presenter.attach(new GuideRecyclerAdapter(new SearchFlightResultHandler(this, 10), 2),
                (RecyclerView)view.findViewById(R.id.recyclerViewList),
                getViewLifecycleOwner());
        // The cast requires presenter.dataSource to be a MoreListLoadTask. A null task is skipped, and a
        // present one is released after binding.
        MoreListLoadTask task = (MoreListLoadTask)presenter.dataSource;
        if(task != null)
        {
            task.releaseAsync();
        }
    }
}
