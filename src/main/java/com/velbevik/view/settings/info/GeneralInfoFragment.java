/*
 * Shows a list of info articles and steps up the article hierarchy when back is pressed.
 * onViewCreated builds the adapter, subscribes articleCallback to a SearchViewModel and posts a
 * BackgroundTask carrying the view model's live data and the session token, and onDestroy undoes
 * that wiring. isEnabled() serves as the back handler: it reads the CURRENT_ARTICLE preference,
 * moves the list one level up or back to the top-level articles, and returns true only when it has
 * left for MorePanelListActivity.
 */
package com.velbevik.view.settings.info;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.base.AutoRefreshViewModel;
import app.base.BaseViewModel;
import app.flight.SearchFlightResultHandler;
import app.guide.util.GuideDataUtils;

import app.list.adapter.MultiTypeAdapter;
import app.location2.BaseFragment;
import app.location2.Toggleable;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.nav.NavigationHelper;
import app.account.UserPreferences;
import app.calendar.ViewStateObserver;
import app.database.DatabaseHelper2;
import app.poi2.ArticleQueries;
import app.poi2.FavouriteChecker;
import app.search3.SearchViewModel;
import util.AppUtils;

import com.ceag.app.R;
import com.velbevik.async.BackgroundTask;
import com.velbevik.view.more.MorePanelListActivity;

import java.util.ArrayList;

/**
 * Fragment class for general info panels
 */
public class GeneralInfoFragment extends BaseFragment implements Toggleable {

    /**
     * Set in onViewCreated and nulled in onDestroy, and isEnabled() uses it without a check, so
     * back must only reach this fragment between those two calls.
     */
    public MultiTypeAdapter articleAdapter;
    public ViewStateObserver articleCallback = new ViewStateObserver(this, 21);
    public RecyclerView recyclerView;
    /**
     * Read from the facebook-session argument in onCreate and empty when absent; it is passed both
     * to the top-level article load and to the background task.
     */
    public String sessionToken;
    public SearchViewModel articlePresenter;
    public SearchFlightResultHandler adapterCallback = new SearchFlightResultHandler(this, 12);
    public TextView titleView;

    @Override
    public final boolean isEnabled() {
        final BasePlayer uPrefs = UserPreferences.getInstance(getContext());

        // A stored id of 0 or below, including the default when the key is missing, leaves the
        // list unchanged and lets back proceed.
        int articleId = uPrefs.getIntPref(0, "CURRENT_ARTICLE");
        if (articleId > 0) {
            final Context context = getContext();

            DatabaseHelper2 dh = DatabaseHelper2.getInstance(context);
            // From here articleId holds the parent of the current article, and a value of 0 or
            // below takes the top-level branch.
            articleId = ArticleQueries.getParentId(articleId, dh);
            if (articleId > 0) {
                ArrayList<FavouriteChecker> list = ArticleQueries
                        .getChildren("" + articleId, dh);
                SearchViewModel.removeHidden(list, dh);

                // When no visible child remains, the screen is left for the More panel list, and
                // true tells the activity that the back press is consumed.
                if (list.size() < 1) {
                    FragmentActivity mActivity = getActivity();
                    if (!GuideDataUtils.isActivityFinished(mActivity)) {
                        NavigationHelper.startActivityOf(mActivity,
                                MorePanelListActivity.class, true);
                    }
                    return true;
                }
                // The parent of the first shown child becomes the current article, so the next
                // back press starts from this level.
                uPrefs.putIntPref(
                        ArticleQueries.getParentId(list.get(0).id, dh), "CURRENT_ARTICLE");
                articleAdapter.submitList(list, null);
            } else {
                // Clearing the key makes the next back press a no-op in this fragment, because the
                // default 0 fails the check above.
                uPrefs.removeKey("CURRENT_ARTICLE");
                ArrayList<FavouriteChecker> l = FavouriteChecker.loadArticles(sessionToken, false, true, dh);
                SearchViewModel.removeHidden(l, dh);
                articleAdapter.submitList(l, null);
            }
        }
        return false;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionToken = GuideDataUtils.getStringOrDefault("facebook-session", "", getArguments());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_general_info_list_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (articleAdapter != null) {
            articleAdapter.submitList(null, null);
            articleAdapter = null;
        }

        recyclerView = null;
        if (articlePresenter != null) {
            // The observer is removed before articleCallback is nulled, so the view model keeps no
            // reference to this fragment's callback.
            articlePresenter.removeObserver(articleCallback);
            articleCallback = null;
            articlePresenter = null;
        }
        adapterCallback = null;
        titleView = null;
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.titleDescription);
        recyclerView = view.findViewById(R.id.recyclerViewList);
        AppUtils.setupRecyclerView(recyclerView, false, 1, getContext());

        articleAdapter = new MultiTypeAdapter(adapterCallback, 13);
        recyclerView.setAdapter(articleAdapter);

        BaseViewModel viewModel =
                (BaseViewModel) GuideDataUtils.getViewModelForFragment(SearchViewModel.class, this);
        viewModel.get(true).observe(this, articleCallback);
        articlePresenter = (SearchViewModel) viewModel;

        // Posted after the observer is attached, and it carries the same session token that
        // isEnabled() uses for top-level loads.
        ExecutorHub.postOnEventThread(new BackgroundTask(
                (AutoRefreshViewModel) articlePresenter.liveData, sessionToken, 28));
    }
}
