package app.poisearch;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.util.GuideDataUtils;
import app.poilist.PoiItemHandler;
import app.search.SearchResultsLoader;
import app.search2.SearchStreetFragment;
import travel.guide.adapter.GuideRecyclerAdapter;

/**
 * The search pager's first page: places searched by name. It is the street search's screen with
 * the place search as its loader (SearchResultsLoader kind 3, which hides progressView once the
 * results are in), listed as place rows (GuideRecyclerAdapter kind 7); the search text comes under
 * "facebook-session", as SessionPagerAdapter passes it. A row's tap hands its place to the screen
 * (MultiActionClickListener action 6) under the list's name; the list has none and stays open
 * unless closeOnSelect is set, which closes the search screen.
 */
public class PoiSearchFragment extends SearchStreetFragment {
    public View progressView;
    public String listName;
    public boolean closeOnSelect;

    public PoiSearchFragment() {
        super();
        this.pendingLoader = new SearchResultsLoader(this, 3);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.query = GuideDataUtils.getStringOrDefault("facebook-session", "", this.getArguments());
    }

    @Override
    public final RecyclerView.Adapter createAdapter() {
        return new GuideRecyclerAdapter(new PoiItemHandler(this), 7);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.progressView = this.progressBar;
    }

    public final void closeList() {
        requireActivity().finish();
    }
}
