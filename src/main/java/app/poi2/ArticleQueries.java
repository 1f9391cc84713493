package app.poi2;

import android.database.Cursor;

import app.article.ArticleItem;
import app.database.DatabaseAccessor;

import java.util.ArrayList;

/**
 * The article tree of the guide data: an article's children (ZSUPERARTICLE is their parent), its
 * parent and its text in the user's language.
 */
public final class ArticleQueries {

    private static final String CHILDREN = " ZARTICLE.ZSUPERARTICLE=CAST(? AS INTEGER)";

    private ArticleQueries() {
    }

    /** The children of the article, as list items; none for a null key. */
    public static ArrayList<ArticleItem> queryByKey(String parentId, DatabaseAccessor db) {
        if (parentId == null) {
            return new ArrayList<>();
        }
        return FavouriteChecker.readArticles(FavouriteChecker.articleQuery(CHILDREN, new String[]{parentId}, db), true);
    }

    public static ArrayList<ArticleItem> findArticles(String parentId, DatabaseAccessor db) {
        return queryByKey(parentId, db);
    }

    /** The children of the article, as menu rows. */
    public static ArrayList<FavouriteChecker> queryByParentId(String parentId, DatabaseAccessor db) {
        return FavouriteChecker.readArticles(FavouriteChecker.articleQuery(CHILDREN, new String[]{parentId}, db), false);
    }

    public static ArrayList<FavouriteChecker> queryById(String parentId, DatabaseAccessor db) {
        return queryByParentId(parentId, db);
    }

    public static ArrayList<FavouriteChecker> getChildren(String parentId, DatabaseAccessor db) {
        return queryByParentId(parentId, db);
    }

    /** The article's parent, 0 for a top-level or unknown article. */
    public static int findParentId(int articleId, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2("SELECT ifnull(ZSUPERARTICLE,0) FROM ZARTICLE WHERE ZIDMTRIP=CAST(? AS INTEGER) LIMIT 1", new String[]{"" + articleId})) {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static int getParentId(int articleId, DatabaseAccessor db) {
        return findParentId(articleId, db);
    }

    /** The article's html text in the user's language, in column 0 of the only row. */
    public static Cursor queryText(int articleId, DatabaseAccessor db) {
        return db.rawQuery2("SELECT ZDESCRIPTION.ZTEXTHTML FROM ZARTICLE"
                + " LEFT JOIN ZLANGUAGE LANGUAGE ON LANGUAGE.ZUSERLANGUAGE=1"
                + DatabaseAccessor.joinArticleDescription(null)
                + " WHERE ZARTICLE.ZIDMTRIP=CAST(? AS INTEGER) AND ifnull(ZDESCRIPTION.ZTEXTHTML,'')!='' LIMIT 1", new String[]{"" + articleId});
    }
}
