/*
 * Runs a text search over favourites in the background, drops matches with neither a description
 * nor a favourite entry, and sorts the outcome into SearchResult types. A single match leads to
 * its child articles: none gives type 1 with the parent's description, one gives type 2 with that
 * article's description, several give type 3 listing them. Zero or several matches give type 5
 * with the filtered list. When isReady() is false after the article query, null is returned
 * instead.
 */
package app.search3;

import android.app.Application;

import app.base.BaseViewModel;
import app.database.DatabaseHelper2;
import app.poi2.ArticleDescription;
import app.poi2.ArticleQueries;
import app.poi2.FavouriteChecker;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchViewModel extends BaseViewModel {
    public SearchViewModel(Application application) {
        super(application);
    }

    // Drops items that have neither a description nor a favourite entry.
    public static void removeHidden(ArrayList list, DatabaseHelper2 database) {
        // Hidden items are gathered first and removed afterwards, since calling list.remove while
        // its iterator runs makes ArrayList throw ConcurrentModificationException; each item costs
        // two database lookups.
        ArrayList hidden = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            FavouriteChecker item = (FavouriteChecker) iterator.next();
            boolean hasDescription = ArticleDescription.hasDescription(item.id, database);
            // The favourite lookup is keyed by the id as a string.
            boolean isFavourite = FavouriteChecker.isFavouriteKey("" + item.id, database);
            if (!hasDescription && !isFavourite) {
                hidden.add(item);
            }
        }
        if (!list.isEmpty()) {
            Iterator removal = hidden.iterator();
            while (removal.hasNext()) {
                list.remove((FavouriteChecker) removal.next());
            }
        }
    }

    @Override
    public final boolean shouldKeepAlive() {
        return false;
    }

    @Override
    public final Object process(Object query, Application application) {
        String search = (String) query;
        SearchResult result = new SearchResult();
        DatabaseHelper2 database = DatabaseHelper2.getInstance(application);
        ArrayList items = FavouriteChecker.queryFavourites(search, false, true, database);
        removeHidden(items, database);
        if (items.size() == 1) {
            FavouriteChecker parent = (FavouriteChecker) items.get(0);
            ArrayList articles = ArticleQueries.queryByParentId("" + parent.id, database);
            removeHidden(articles, database);
            // Discards the work done so far and gives no result when the model is not ready.
            if (!isReady()) {
                return null;
            }
            if (AppUtils.isEmptyList(articles)) {
                ArticleDescription description = ArticleDescription.findDescription(parent.id, database);
                String text = null;
                if (description != null) {
                    text = description.textHtml;
                }
                if (description != null) {
                    // The description's subject replaces displayText so getSummary shows it.
                    parent.displayText = description.subject;
                }
                result.resultType = 1;
                result.label = text;
                result.poi = parent;
                return result;
            }
            if (articles.size() == 1) {
                FavouriteChecker article = (FavouriteChecker) articles.get(0);
                ArticleDescription description = ArticleDescription.findDescription(article.id, database);
                String text = null;
                if (description != null) {
                    text = description.textHtml;
                }
                if (description != null) {
                    article.displayText = description.subject;
                }
                result.resultType = 2;
                result.label = text;
                result.poi = article;
                return result;
            }
            if (articles.size() > 0) {
                result.resultType = 3;
                result.candidates = articles;
                result.poi = parent;
                return result;
            }
            if (parent instanceof FavouriteChecker) {
                ArticleDescription description = ArticleDescription.findDescription(parent.id, database);
                String text = null;
                if (description != null) {
                    text = description.textHtml;
                }
                if (description != null && description.subject != null) {
                    parent.displayText = description.subject;
                    result.resultType = 4;
                    result.label = text;
                    result.poi = parent;
                    return result;
                }
            }
        }
        // Reached with zero or several matches; candidates is the filtered list and may be empty.
        result.resultType = 5;
        result.candidates = items;
        return result;
    }
}
