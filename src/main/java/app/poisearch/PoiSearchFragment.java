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
 * "facebook-session", as SessionPagerAdapter passes it.
 */
public class PoiSearchFragment extends SearchStreetFragment implements PoiItemHandler {
    public View progressView;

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
        return new GuideRecyclerAdapter(this, 7);
    }

    @Override
    public final void onStart() {
        super.onStart();
        this.progressView = this.progressBar;
    }
}
