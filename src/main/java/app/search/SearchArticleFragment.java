/*
 * Fragment that lists article search results in a RecyclerView and leaves loading to a kind-0
 * SearchResultsLoader. onViewCreated hands the loader a GuideRecyclerAdapter, the list view and
 * the view lifecycle owner, and then sets the query from the "KY_DATA" argument, or an empty
 * string when it is absent. onDestroy releases the loader once.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.ceag.app.R;

import app.flight.SearchFlightResultHandler;
import app.guide.util.GuideDataUtils;
import app.location2.BaseFragment;
import travel.guide.adapter.GuideRecyclerAdapter;

public class SearchArticleFragment extends BaseFragment {

    /**
     * Kind 0 makes this loader run article searches and open a single match through
     * PeriodLoadTask.
     */
    public SearchResultsLoader loader = new SearchResultsLoader(this, 0);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.guide_search_article_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null check and reset mean release runs once, and loader stays null afterwards.
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchFlightResultHandler handler = new SearchFlightResultHandler(this, 3);
        GuideRecyclerAdapter adapter = new GuideRecyclerAdapter(handler, 2);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewList);
        // The view lifecycle owner ends with the view, not with the fragment.
        LifecycleOwner owner = getViewLifecycleOwner();
        loader.attach(adapter, recyclerView, owner);
        String string = GuideDataUtils.getStringOrDefault("KY_DATA", "", getArguments());
        // Set after attach, so the loader already has its adapter and list when the query arrives.
        loader.setQuery(string);
    }
}
