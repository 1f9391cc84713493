package app.poi2;

import android.content.Context;
import android.database.Cursor;

import app.article.ArticleItem;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.model.Agency;
import app.util.AppUtils;
import com.ceag.app.R;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A row of the more panel, the account menu and the info pages: a menu entry known by its id
 * (its title comes from the id) or an article of the guide data (its title is the article's
 * subject). The static queries read the articles: a category's articles, a parent's children and
 * whether an article has children.
 */
public final class FavouriteChecker extends Agency {
    public String iconCode;
    /** The entry's link (a legal document's url), also shown under its title. */
    public String url;
    public String shareText;
    public String language;
    public String title;
    public String displayText;

    public FavouriteChecker(int id, String iconCode, String url, String language) {
        super(id);
        this.iconCode = iconCode;
        this.url = url;
        this.shareText = url;
        this.language = language;
    }

    /** An article row of articleQuery's cursor. */
    public FavouriteChecker(Cursor cursor) {
        this(CursorReader.getInt("ZARTICLE_ZID", cursor), CursorReader.getStringOrNull("ZARTICLE_ZSYMBOL", cursor), null, null);
        title = CursorReader.getStringOrNull("ZARTICLE_ZTITLE", cursor);
    }

    /** The article's title, else the menu entry's name for its id; "" for an unknown id. */
    public String getTitle(Context context) {
        if (!AppUtils.isBlank(title)) {
            return title;
        }
        switch (id) {
            case -107: return context.getString(R.string.Weather);
            case -3: return context.getString(R.string.Map);
            case -5: return context.getString(R.string.Currency);
            case -106: case -1067: return context.getString(R.string.Update_Content);
            case -100: return context.getString(R.string.Settings);
            case 22: return context.getString(R.string.FAQ);
            case 409: return context.getString(R.string.Guides);
            case 6: return context.getString(R.string.About);
            case -10003: return context.getString(R.string.Delete_guides_and_maps);
            case -108: return context.getString(R.string.Restore_purchased);
            case 23: return context.getString(R.string.B_plus);
            case 234: return context.getString(R.string.Delete_my_account);
            case -1002: return context.getString(R.string.Terms_and_conditions);
            case -1000: return context.getString(R.string.Privacy_policy);
            default: return "";
        }
    }

    @Override
    public boolean areContentsTheSame(Object o) {
        if (o == null || o.getClass() != FavouriteChecker.class || !equals(o)) {
            return false;
        }
        FavouriteChecker that = (FavouriteChecker) o;
        return Objects.equals(iconCode, that.iconCode) && Objects.equals(url, that.url)
                && Objects.equals(title, that.title) && Objects.equals(language, that.language);
    }

    // ---- the articles ----

    /**
     * The articles in the user's language (ZDESCRIPTION's subject is the title) that match where;
     * each article once, in its position's order. where takes its values as ? and args.
     */
    static Cursor articleQuery(String where, String[] args, DatabaseAccessor db) {
        return db.rawQuery2(" SELECT ZARTICLE.ZIDMTRIP AS ZARTICLE_ZID, ZDESCRIPTION.ZSUBJECT AS ZARTICLE_ZTITLE,"
                + " ZARTICLECATEGORY.ZSYMBOL AS ZARTICLE_ZSYMBOL FROM ZARTICLE"
                + " LEFT JOIN ZARTICLECATEGORY ON ZARTICLECATEGORY.ZIDMTRIP=ZARTICLE.ZARTICLECATEGORY"
                + " LEFT JOIN zguide guide_app ON guide_app.zguidetype='app'"
                + " LEFT JOIN zguide ON zguide.zisselected=1"
                + " LEFT JOIN ZLANGUAGE LANGUAGE ON LANGUAGE.ZUSERLANGUAGE=1"
                + DatabaseAccessor.joinArticleDescription(null)
                + " WHERE " + where
                + " GROUP BY ZARTICLE.ZIDMTRIP ORDER BY ZARTICLE.ZPOSITION ASC", args);
    }

    /**
     * A category's articles: with allLevels its sub-articles too, else only those without a
     * parent; with anyGuide also the app's and the generic ones, else the selected guide's.
     */
    static String categoryCondition(boolean allLevels, boolean anyGuide) {
        return " ZARTICLE.ZARTICLECATEGORY=CAST(? AS INTEGER)"
                + (allLevels ? "" : " AND ifnull(ZARTICLE.ZSUPERARTICLE,0)<1")
                + (anyGuide ? " AND (ZARTICLE.zguide=zguide.zidmtrip OR ZARTICLE.zguide=guide_app.zidmtrip OR ifnull(ZARTICLE.zguide,0)<1)"
                : " AND ZARTICLE.zguide=zguide.zidmtrip");
    }

    static <T> ArrayList<T> readArticles(Cursor cursor, boolean asItems) {
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = cursor) {
            while (c != null && c.moveToNext()) {
                list.add((T) (asItems ? new ArticleItem(c) : new FavouriteChecker(c)));
            }
        } catch (Throwable ignored) {
        }
        return list;
    }

    /** A category's articles of the guide with this sku, e.g. 41 of "cdg_airport". */
    public static ArrayList<ArticleItem> findArticles(int articleCategoryId, String guideSku, DatabaseAccessor db) {
        if (AppUtils.isBlank(guideSku)) {
            return new ArrayList<>();
        }
        return readArticles(articleQuery(" ZARTICLE.ZARTICLECATEGORY=CAST(? AS INTEGER) AND ZARTICLE.zguide in"
                + " (SELECT g.zidmtrip FROM zguide g WHERE lower(g.zsku)=?)",
                new String[]{"" + articleCategoryId, guideSku.toLowerCase()}, db), true);
    }

    public static ArrayList<ArticleItem> loadFavourites(int articleCategoryId, String guideSku, DatabaseAccessor db) {
        return findArticles(articleCategoryId, guideSku, db);
    }

    public static ArrayList<FavouriteChecker> findArticles(String articleCategoryId, boolean allLevels, boolean anyGuide, DatabaseAccessor db) {
        return readArticles(articleQuery(categoryCondition(allLevels, anyGuide), new String[]{AppUtils.nullToDefault(articleCategoryId, "")}, db), false);
    }

    public static ArrayList<FavouriteChecker> loadArticles(String articleCategoryId, boolean allLevels, boolean anyGuide, DatabaseAccessor db) {
        return findArticles(articleCategoryId, allLevels, anyGuide, db);
    }

    public static ArrayList<FavouriteChecker> queryFavourites(String articleCategoryId, boolean allLevels, boolean anyGuide, DatabaseAccessor db) {
        return findArticles(articleCategoryId, allLevels, anyGuide, db);
    }

    /** A category's top-level articles, of the selected guide, the app or none, as list items. */
    public static ArrayList<ArticleItem> queryByType(int articleCategoryId, String guideSku, DatabaseAccessor db) {
        if (!AppUtils.isBlank(guideSku)) {
            return findArticles(articleCategoryId, guideSku, db);
        }
        return readArticles(articleQuery(categoryCondition(false, true), new String[]{"" + articleCategoryId}, db), true);
    }

    /**
     * The articles of one category (null: of all) whose title holds text (null: any title), as a
     * category's panel lists them (its KY_DATA, the category id, comes first); the cursor's rows
     * make ArticleItems.
     */
    public static Cursor search(String articleCategoryId, String text, DatabaseAccessor db, boolean topLevelOnly) {
        String where = " ZDESCRIPTION.ZSUBJECT LIKE ? ESCAPE '\\'"
                + (articleCategoryId == null ? "" : " AND ZARTICLE.ZARTICLECATEGORY=CAST(? AS INTEGER)")
                + (topLevelOnly ? " AND ifnull(ZARTICLE.ZSUPERARTICLE,0)<1" : "");
        String like = "%" + AppUtils.nullToDefault(text, "").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return articleQuery(where, articleCategoryId == null ? new String[]{like} : new String[]{like, articleCategoryId}, db);
    }

    /** The FAQ's articles (category 11) of the selected guide. */
    public static Cursor queryItems(DatabaseAccessor db) {
        return articleQuery(categoryCondition(true, false), new String[]{"11"}, db);
    }

    /** The FAQ's articles of the app and the generic ones, when the guide has none. */
    public static Cursor queryFallbackItems(DatabaseAccessor db) {
        return articleQuery(" ZARTICLE.ZARTICLECATEGORY=CAST(? AS INTEGER) AND (ZARTICLE.zguide=guide_app.zidmtrip OR ifnull(ZARTICLE.zguide,0)<1)", new String[]{"11"}, db);
    }

    /** Whether the article has sub-articles, so that it is listed even without a text. */
    public static boolean isFavourite(String articleId, DatabaseAccessor db) {
        try (Cursor c = db.rawQuery2("SELECT count(*) FROM ZARTICLE WHERE ZARTICLE.ZSUPERARTICLE=CAST(? AS INTEGER)", new String[]{articleId})) {
            return c != null && c.moveToFirst() && c.getInt(0) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isFavouriteKey(String articleId, DatabaseAccessor db) {
        return isFavourite(articleId, db);
    }
}
