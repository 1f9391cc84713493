package app.navigation;

import app.action.GuideTask;
import app.guide.util.GuideDataUtils;
import app.media.ExecutorHub;
import app.media.BasePlayer;
import app.poi2.FavouriteChecker;
import app.search.SearchArticleFragment;

/**
 * Opens the one article an article search found (kind 12) in the article dialog, while the search
 * screen is still there.
 */
public final class ArticleOpenTask extends BasePlayer {
    public final SearchArticleFragment fragment;
    public final FavouriteChecker article;
    public final int kind;

    public ArticleOpenTask(SearchArticleFragment fragment, FavouriteChecker article, int kind) {
        this.fragment = fragment;
        this.article = article;
        this.kind = kind;
    }

    @Override
    public void onRelease(Object result) {
        if (GuideDataUtils.isFragmentGone(fragment)) {
            return;
        }
        ExecutorHub.postOnCallbackThread(new GuideTask(fragment.getActivity(), article.id, 0));
    }
}
