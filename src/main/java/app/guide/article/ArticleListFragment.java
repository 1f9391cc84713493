/*
 * A fragment that lists the articles of one node of an article tree through a SearchResultsLoader
 * attached to a RecyclerView, starting from the id in its arguments. isEnabled works as a back
 * step: it pops the last id from pendingIds and queries either that article's parent or the
 * article itself. removeHiddenItems drops articles that have neither a description nor a favourite
 * mark. openArticle shows an article's HTML in a web view dialog. The loader is created with the
 * fragment, attached in onViewCreated, and released and nulled in onDestroy.
 */
package app.guide.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.location2.BaseFragment;
import app.location2.Toggleable;

import app.search.SearchResultsLoader;

import app.util.Analytics;
import app.util.AppUtils;

import app.webdialog.WebViewDialog;

import app.poi2.ArticleDescription;
import app.poi2.ArticleQueries;
import app.poi2.FavouriteChecker;

import app.article.ArticleItem;



import app.database.DatabaseHelper2;

import app.guide.util.GuideDataUtils;
import app.guide.util.AppPaths;

import app.flight.SearchFlightResultHandler;

import travel.guide.adapter.GuideRecyclerAdapter;

import com.ceag.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ArticleListFragment extends BaseFragment implements Toggleable {

    /**
     * Article ids that isEnabled pops from the end.
     */
    public final LinkedList pendingIds = new LinkedList();
    public SearchResultsLoader listController = new SearchResultsLoader(this, 1);

    // Goes back one level in the article tree.
    @Override
    public final boolean isEnabled() {
        // With an empty stack nothing is popped and false is returned.
        if (pendingIds.isEmpty()) {
            return false;
        }
        int articleId = (Integer) pendingIds.removeLast();
        int tid = ArticleQueries.findParentId(articleId, getPreferences());
        // A positive parent id is used only if its children, after hidden items are removed, are
        // not empty; otherwise false is returned and the popped id is still gone. With a parent id
        // of 0 or less, the popped article id itself becomes the query.
        if (tid > 0) {
            ArrayList contentList = ArticleQueries.findArticles(com.google.android.gms.maps.model.SharedHelpers.prefixed(tid, ""), getPreferences());
            removeHiddenItems(contentList);
            if (AppUtils.isEmptyList(contentList)) {
                return false;
            }
            this.listController.setQuery("" + tid);
        } else {
            this.listController.setQuery("" + articleId);
        }
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_tree_article_list_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.listController != null) {
            this.listController.release();
            this.listController = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listController.attach(new GuideRecyclerAdapter(new SearchFlightResultHandler(this, 4), 2), (RecyclerView) view.findViewById(R.id.recyclerViewList), getViewLifecycleOwner());
        this.listController.setQuery("" + GuideDataUtils.getIntExtra(getArguments(), "facebook-session-2"));
    }

    /**
     * Matching items are collected first and removed afterwards so the list is not changed while
     * it is being iterated; an item stays if it has a description or is a favourite.
     */
    public final void removeHiddenItems(ArrayList contentList) {
        ArrayList tbd = new ArrayList();
        DatabaseHelper2 helper = DatabaseHelper2.getInstance(getContext());
        Iterator it = contentList.iterator();
        while (it.hasNext()) {
            ArticleItem item = (ArticleItem) it.next();
            if (!ArticleDescription.hasDescription(item.id, helper)) {
                if (!FavouriteChecker.isFavourite("" + item.id, helper)) {
                    tbd.add(item);
                }
            }
        }
        it = tbd.iterator();
        while (it.hasNext()) {
            ArticleItem item = (ArticleItem) it.next();
            contentList.remove(item);
        }
    }

    public final void openArticle(ArticleItem item) {
        String subject = null;
        String content = null;
        // Without a stored description, the item title serves as both subject and dialog title and
        // content stays null; with one, the description's subject and HTML are used.
        ArticleDescription ad = ArticleDescription.findDescription(item.id, getPreferences());
        if (ad != null) {
            content = ad.textHtml;
            subject = ad.subject;
        }
        String title = item.title;
        if (ad == null) {
            subject = title;
        }
        Analytics.logArticleView(getContext(), item.id, subject);
        if (ad == null) {
            title = subject;
        } else {
            title = subject;
        }
        WebViewDialog.showWithHeader(title, content, "file://" + AppPaths.getInstance(getContext()).getRootPath(), false, true, getChildFragmentManager());
    }
}
