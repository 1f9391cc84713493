package app.poisearch;

import android.os.Bundle;
import android.view.View;

import app.guide.util.GuideDataUtils;
import app.search.SearchResultsLoader;
import app.search2.SearchStreetFragment;

/**
 * The search pager's first page: places searched by name. It is the street search's screen with
 * the place search as its loader (SearchResultsLoader kind 3, which hides progressView once the
 * results are in); the search text comes under "facebook-session", as SessionPagerAdapter passes it.
 */
public class PoiSearchFragment extends SearchStreetFragment {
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
    public final void onStart() {
        super.onStart();
        this.progressView = this.progressBar;
    }
}
