package async;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.action.GuideTask;
import app.article.ArticleItem;
import app.guide.article.ArticleListFragment;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.ArticleQueries;
import app.util.AppUtils;

/**
 * A tapped article row: kind 5, an article of the ground transportation list, opens in the article
 * dialog; kind 18, an article of the guide's article tree, shows its sub-articles where it has any
 * to show, else opens in the article dialog.
 */
public final class BackgroundTask extends BasePlayer {
    public final Fragment owner;
    public final ArticleItem item;
    public final int kind;

    public BackgroundTask(Fragment owner, ArticleItem item, int kind) {
        this.owner = owner;
        this.item = item;
        this.kind = kind;
    }

    /** Whether the tree's article has sub-articles to show; the other kind has none. */
    @Override
    public final Object loadInBackground() {
        if (kind != 18) {
            return Boolean.FALSE;
        }
        ArticleListFragment fragment = (ArticleListFragment) owner;
        ArrayList children = ArticleQueries.findArticles("" + item.id, fragment.getPreferences());
        fragment.removeHiddenItems(children);
        return !AppUtils.isEmptyList(children);
    }

    @Override
    public final void onRelease(Object result) {
        if (GuideDataUtils.isFragmentGone(owner)) {
            return;
        }
        if (Boolean.TRUE.equals(result)) {
            // The article is kept, so that back shows its level again.
            ArticleListFragment fragment = (ArticleListFragment) owner;
            fragment.pendingIds.add(item.id);
            fragment.listController.setQuery("" + item.id);
        } else {
            ExecutorHub.postOnCallbackThread(new GuideTask(owner.getActivity(), item.id, 0));
        }
    }
}
