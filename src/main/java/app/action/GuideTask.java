/*
 * Runs one of five guide lookups against the local database and presents the result on the
 * activity, with the mode fixed at construction. Mode 0 finds an article description, mode 1
 * checks whether an item has active points of interest, mode 2 loads article text, mode 3 loads
 * destination data, and the remaining modes build an image share intent for a point of interest.
 * Modes 0, 2 and 3 end in a web view dialog, and mode 4 shares the intent. Mode 1 either opens the
 * guide list or starts a new mode 2 task for the same item. Each onRelease branch casts its
 * argument to what loadInBackground returns in the same mode, and onPrepareInternal raises a
 * progress indicator for the modes whose onRelease hides it.
 */
package app.action;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.browse.BrowseMode;
import app.cursor.CursorReader;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.launcher.ActivityLauncher;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.ArticleDescription;
import app.poi2.ArticleQueries;
import app.poi2.GuideItem2;
import app.util.Analytics;
import app.util.AppUtils;
import app.util6.AppHelpers;
import app.webdialog.WebViewDialog;

import com.velbevik.dao.model.container.travel.TravelItemType;
import com.velbevik.view.browse.list.guide.DravoLiaListActivity;

public final class GuideTask extends BasePlayer {
    /**
     * Selects the branch in each of the three switches. Values other than 0 to 3 take the default
     * branch of loadInBackground and onRelease and behave as mode 4 there.
     */
    public final int mode;
    public final int itemId;
    public final FragmentActivity activity;

    public GuideTask(FragmentActivity activity, int itemId, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.itemId = itemId;
    }

    /**
     * Has the same effect as the other constructor with the first two arguments swapped; mode 1
     * uses this form to chain a mode 2 task.
     */
    public GuideTask(int itemId, FragmentActivity activity, int mode) {
        this.mode = mode;
        this.itemId = itemId;
        this.activity = activity;
    }

    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0: {
                DatabaseHelper2 research = DatabaseHelper2.getInstance(activity.getApplicationContext());
                int itemId = this.itemId;
                // 0 when there is no item id, -1 when no article matches it
                int articleId = 0;
                // Example: itemId 7 with a matching row gives 7, because the query returns the
                // very id it filters on. A query failure is swallowed and leaves -1.
                if (itemId >= 1) {
                    articleId = -1;
                    String subId = "" + itemId;
                    if (!AppUtils.isBlank(subId)) {
                        try (Cursor cursor = research.rawQuery2(
                                "SELECT zidmtrip FROM ZARTICLE WHERE  zidmtrip=" + subId, null)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                articleId = cursor.getInt(0);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // The description lookup runs for every outcome, including 0 and -1.
                return ArticleDescription.findLocalizedDescription(articleId, research);
            }
            case 1: {
                DatabaseHelper2 dbRead = DatabaseHelper2.getInstance(activity.getApplicationContext());
                boolean hasPois = GuideItem2.hasActivePois(itemId, dbRead);
                // The boolean is turned into the code 200 or 201, which onRelease branches on.
                return hasPois ? 200 : 201;
            }
            case 2: {
                    DatabaseHelper2 dbRead = DatabaseHelper2.getInstance(activity.getApplicationContext());
                    int itemId = this.itemId;
                    String html = null;
                    // Ids below 1 skip the query and yield null; only the first column of the
                    // first row is used.
                    if (itemId >= 1) {
                        try (Cursor cursor = ArticleQueries.queryText(itemId, dbRead)) {
                            if (cursor != null && cursor.moveToFirst()) {
                                html = cursor.getString(0);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    return html;
                }
            case 3: {
                int itemId = this.itemId;
                DatabaseAccessor db = DatabaseHelper2.getInstance(activity.getApplicationContext());
                String raw = null;
                StringBuilder sql = new StringBuilder();
                // Selects only destination rows that are marked as the main trip role and linked
                // to this item id; the join through ZTI_RELATION comes from joinTripRoleRelation.
                sql.append("SELECT ZTI_DESTINATION.ZDATA as ZTIDES_ZDATA FROM  ZTI_TRIPROLE_RELATION  left join ZVOYAGE" +
                        " ON ZVOYAGE.ZIDMTRIP=ZTI_TRIPROLE_RELATION.ZVOYAGEID " + DatabaseAccessor.joinTripRoleRelation(
                        TravelItemType.DESTINATION)
                        + " left join ZTI_DESTINATION ON ZTI_DESTINATION.ZID = ZTI_RELATION.ZTRIPITEMID "
                        + " WHERE  ZTI_TRIPROLE_RELATION.zismain=1 " + " and ZTI_RELATION.ZTRIPITEMID =" +
                        itemId);
                try (Cursor cursor = db.rawQuery2(sql.toString(), null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        String raw2 = cursor.getString(0);
                        // The raw column must be longer than two characters before the data is
                        // read through CursorReader.getData; a value of length 2 or less leaves
                        // the result null.
                        if (raw2 != null && raw2.length() > 2) {
                            raw = CursorReader.getData("ZTIDES_ZDATA", cursor, db.context);
                        }
                    }
                } catch (Throwable ignored) {
                }
                return raw;
            }
            case 4:
            default: {
                Context ctx = activity.getApplicationContext();
                int itemId = this.itemId;
                // Stays empty when the point of interest has no row, so the cache path is then
                // built from an empty name.
                String localFilename = "";
                DatabaseAccessor db = DatabaseHelper2.getInstance(ctx);
                StringBuilder sql = new StringBuilder();
                // The join matches a picture only when ZPOI.zpicture is positive, and the item id
                // is compared with ZPOI.Z_PK.
                sql.append("select ").append(DatabaseAccessor.pictureFilenameColumns()).append(
                        " from zpoi  left join zpicture ON ZPOI.zpicture>0 AND ZPOI.zpicture = zpicture" +
                                ".zidmtrip " + " where ZPOI.Z_PK=").append(itemId);
                try (Cursor cursor = db.rawQuery2(sql.toString(), null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        localFilename = cursor.getString(0);
                    }
                } catch (Throwable ignored) {
                }
                String filePath = pk.AppUtils.getCacheFilePath(ctx, localFilename);
                return AppHelpers.createShareImageIntent(ctx, filePath, null);
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch (mode) {
            case 0: {
                ArticleDescription description = (ArticleDescription) result;
                FragmentActivity activity = this.activity;
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    // Hidden before the description is checked, so the indicator raised in
                    // onPrepareInternal goes away even when nothing is shown.
                    ActivityLauncher.hideProgress(activity);
                    // A null or blank description shows nothing. Otherwise the view is logged and
                    // the article opens with the graphics directory as its base URL, so relative
                    // resources resolve there.
                    if (description != null && !AppUtils.isBlank(description.textHtml)) {
                        String desc = description.subject;
                        int articleId = description.articleId;
                        Analytics.logArticle(activity.getApplicationContext(), articleId, desc);
                        String html = description.textHtml;
                        String baseUrl = "file://" + AppPaths.getInstance(
                                activity.getApplicationContext()).getGraphicsDir();
                        WebViewDialog.showWithHeader(description.subject, html, baseUrl, false, false,
                                activity.getSupportFragmentManager());
                    }
                }
                break;
            }
            case 1: {
                int hasPoi = (int) result;
                FragmentActivity activity = this.activity;
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    int itemId = this.itemId;
                    // 200 opens the guide list; 201 falls back to the item's article text through
                    // a new mode 2 task.
                    if (hasPoi == 200) {
                        DravoLiaListActivity.openGuideList(itemId, BrowseMode.GUIDE, activity);
                    } else if (hasPoi == 201 && !GuideDataUtils.isActivityInvalid(activity)) {
                        ExecutorHub.postOnCallbackThread(new GuideTask(itemId, activity, 2));
                    }
                }
                break;
            }
            case 2: {
                String html = (String) result;
                FragmentActivity activity = this.activity;
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    // Text from mode 2 resolves relative references against the files folder in
                    // the data directory, whereas modes 0 and 3 use the graphics directory.
                    String baseUrl = "file://" + AppPaths.getInstance(activity.getApplicationContext()).getDataDir() + "/files";
                    WebViewDialog.showWithHeader("", html, baseUrl, false, false,
                            activity.getSupportFragmentManager());
                }
                break;
            }
            case 3: {
                String htmlContent = (String) result;
                FragmentActivity activity = this.activity;
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    // Blank or null destination data shows nothing.
                    if (AppUtils.isBlank(htmlContent)) {
                    } else {
                        String baseUrl = "file://" + AppPaths.getInstance(
                                activity.getApplicationContext()).getGraphicsDir();
                        WebViewDialog.showWithHeader("", htmlContent, baseUrl, false, false,
                                activity.getSupportFragmentManager());
                    }
                }
                break;
            }
            case 4:
            default: {
                Intent intent = (Intent) result;
                FragmentActivity activity = this.activity;
                if (!GuideDataUtils.isActivityInvalid(activity)) {
                    Context appContext = activity.getApplicationContext();
                    Analytics.logEvent(appContext, -1, "picture");
                    // Hides the progress raised for mode 4 before the intent is handed to the
                    // share helper.
                    ActivityLauncher.hideProgress(activity);
                    AppHelpers.shareIntent(intent, activity);
                }
                break;
            }
        }
    }

    @Override
    public void onPrepareInternal() {
        // Only modes 0 and 4 raise progress here, and these are the onRelease branches that hide
        // it. Mode values that fall to the default branch elsewhere show no progress here.
        switch (mode) {
            case 0: {
                int titleResId = 56500;
                FragmentActivity activity = this.activity;
                ActivityLauncher.showProgress(titleResId, activity);
                break;
            }
            case 4: {
                int messageResId = 56300;
                FragmentActivity activity = this.activity;
                ActivityLauncher.showProgress(messageResId, activity);
                break;
            }
        }
    }
}
