/*
 * Serves many screens from one LifecycleHandle subclass, with kind choosing the screen and every
 * override casting source to that screen's type. Kind 0 searches articles, 1 lists articles by
 * key, 2 lists journals, 3 searches POIs, 4 searches streets, 5 lists category intensities, 6
 * lists help items and 7 lists reviews. loadDefault builds rows for kinds 5 to 7, and load maps
 * its argument to rows for kinds 0 to 4; every other case falls back to the base class.
 * configureRecyclerView sets up the list per kind, and onItemsLoaded reacts to the loaded rows. A
 * failed query is logged or ignored, and the rows read before the failure are returned.
 */
package app.search;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account.UserPreferences;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.UserSession;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.guide.article.ArticleListFragment;
import app.guide.util.GuideDataUtils;
import app.items.LifecycleHandle;
import app.intensity.IntensityItem;
import app.journal.SwitchObserver;
import app.journal.ui.BackgroundTask;
import app.journal5.JournalItem;
import app.location.LastKnownLocation;
import app.media.ExecutorHub;
import app.morelist.MoreListLoadTask;
import app.article.ArticleItem;
import app.place.PlaceItem;
import app.poi.model.PoiListItem;
import app.poi2.ArticleQueries;
import app.poi2.FavouriteChecker;
import app.poi2.JournalStore;
import app.poi2.Poi;
import app.poi2.DocumentQueries;
import commentitem.CommentItem;
import app.search2.SearchStreetFragment;
import app.poisearch.PoiSearchFragment;
import itinerary.ListDividerDecoration;
import ratereview.ReviewListFragment;
import com.ceag.app.R;
import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;
import com.velbevik.view.journal.main.JournalMainFragment;
import com.velbevik.view.more.help.MorePanelHelpFragment;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SearchResultsLoader extends LifecycleHandle {
    /**
     * Chooses the branch in every override. Values above 7 reach the base class or do nothing.
     */
    public final int kind;
    /**
     * Must be the type that each kind casts it to, or a ClassCastException follows.
     */
    public final Object source;

    public SearchResultsLoader(Object obj, int i) {
        this.kind = i;
        this.source = obj;
        // The inherited dataSource is what onItemsLoaded reads for kinds 0 and 6, through its
        // backend as a MutableLiveData.
        this.dataSource = new MoreListLoadTask(this, 2);
        this.observer = new SwitchObserver(this, 23);
    }

    @Override
    public final ArrayList loadDefault() {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 4 use the base default rows.
                return super.loadDefault();
            case 1:
                return super.loadDefault();
            case 2:
                return super.loadDefault();
            case 3:
                return super.loadDefault();
            case 4:
                return super.loadDefault();
            case 5:
                ArrayList arrayList = new ArrayList();
                ItineraryGeniusActivity itineraryGeniusActivity = (ItineraryGeniusActivity) this.source;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(itineraryGeniusActivity.getApplicationContext());
                Context applicationContext = itineraryGeniusActivity.getApplicationContext();
                UserPreferences preferences = UserPreferences.getInstance(applicationContext);
                // Categories load unless the only-favourites preference is set and Poi has rows.
                // With the preference set and no POI rows, they still load.
                if (!preferences.getBooleanPref("KY_IS_ONLY_FAV", false) || !Poi.hasRows(db)) {
                    // Any exception is logged, ends the load and returns the rows collected before
                    // it.
                    try (Cursor cursor = DocumentQueries.queryCategories(db)) {
                        // Intensity values are cached per category key.
                        HashMap hashMap = new HashMap();
                        while (cursor != null && cursor.moveToNext()) {
                            // The key joins the prefix and the category id: id 7 gives
                            // "U_INTENSITY_7". A key with no stored value reads as 2.5.
                            StringBuilder sb = new StringBuilder("U_INTENSITY_");
                            sb.append(CursorReader.getInt("ZCATEGORY_ZIDMTRIP", cursor));
                            String key = sb.toString();
                            Float intensity = (Float) hashMap.get(key);
                            if (intensity == null) {
                                // The map caches each key, so a category id that repeats in the
                                // cursor reads preferences only once.
                                intensity = Float.valueOf(UserPreferences.getInstance(applicationContext).getFloatPref(key, 2.5f));
                                hashMap.put(key, intensity);
                            }
                            arrayList.add(new IntensityItem(CursorReader.getInt("ZCATEGORY_ZIDMTRIP", cursor), CursorReader.getString("ZCATEGORY_ZNAME", cursor), intensity));
                        }
                    } catch (Exception e) {
                        Log.e("SearchResultsLoader", "Loading categories failed", e);
                    }
                }
                return arrayList;
            case 6:
                return FavouriteChecker.queryByType(22, null, ((MorePanelHelpFragment) this.source).getPreferences());
            case 7:
                ArrayList arrayList2 = new ArrayList();
                ReviewListFragment reviewListFragment = (ReviewListFragment) this.source;
                // A poiId below 1 returns an empty list without any query.
                if (reviewListFragment.poiId >= 1) {
                    Cursor cursor2;
                    try {
                        cursor2 = Poi.queryReviews(reviewListFragment.poiId, DatabaseHelper2.getInstance(reviewListFragment.getContext()));
                        // On failure the cursor is closed, a close error is attached as
                        // suppressed, and the original is rethrown to the outer catch, which
                        // logs it.
                        try {
                            while (cursor2 != null && cursor2.moveToNext()) {
                                CommentItem reviewItem = new CommentItem(cursor2.getPosition());
                                reviewItem.comment = CursorReader.getString("ZREVIEW_ZTEXT", cursor2);
                                reviewItem.userName = CursorReader.getString("ZREVIEW_ZNAME", cursor2);
                                // Reviews carry an empty posted date.
                                reviewItem.postedDate = "";
                                // Only source type 31 shows the source.
                                reviewItem.showSourceType = CursorReader.getInt("ZSOURCETYPE_ZIDMTRIP", cursor2) == 31;
                                arrayList2.add(reviewItem);
                            }
                        } catch (Throwable th) {
                            try {
                                cursor2.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                        // Normal path: the cursor is closed here when one was returned.
                        if (cursor2 != null) {
                            cursor2.close();
                        }
                    } catch (Exception e) {
                        Log.e("SearchResultsLoader", "Loading reviews failed", e);
                    }
                }
                return arrayList2;
            default:
                return super.loadDefault();
        }
    }

    @Override
    public final ArrayList load(Object arg) {
        Cursor cursor;
        Cursor cursor2;
        switch (this.kind) {
            case 0:
                String str = (String) arg;
                ArrayList arrayList = new ArrayList();
                try {
                    cursor = FavouriteChecker.search(str, null, DatabaseHelper2.getInstance(((SearchArticleFragment) this.source).getContext()), false);
                    try {
                        // Each row becomes one ArticleItem in cursor order.
                        while (cursor != null && cursor.moveToNext()) {
                            arrayList.add(new ArticleItem(cursor));
                        }
                    } catch (Throwable th) {
                        try {
                            cursor.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    // The error is logged, and the items read before it are returned.
                    Log.e("SearchResultsLoader", "Article search failed", e);
                }
                return arrayList;
            case 1:
                String str2 = (String) arg;
                ArrayList arrayList2;
                // A null key gives an empty list without any query.
                if (str2 == null) {
                    arrayList2 = new ArrayList();
                } else {
                    Object obj = this.source;
                    Context context = ((ArticleListFragment) obj).getContext();
                    ArrayList s = ArticleQueries.queryByKey(str2, DatabaseHelper2.getInstance(context));
                    ((ArticleListFragment) obj).removeHiddenItems(s);
                    arrayList2 = s;
                }
                return arrayList2;
            case 2:
                Boolean bool = (Boolean) arg;
                ArrayList arrayList3 = new ArrayList();
                try {
                    // bool is the same on every row, so either all items are selected (true) or
                    // none are (null or false).
                    boolean selected = false;
                    cursor2 = JournalStore.queryJournalList(((JournalMainFragment) this.source).getPreferences());
                    try {
                        JournalMainFragment journalMainFragment = (JournalMainFragment) this.source;
                        Context context3 = journalMainFragment.getContext();
                        // The date formatter and unit preference are read once and shared by every
                        // JournalItem.
                        DateTimeFormatter longDateFormatterPlain = AppUtils.getLongDateFormatterPlain(context3);
                        int unitPreference = UserSession.getUnitPreference(context3);
                        while (cursor2 != null && cursor2.moveToNext()) {
                            JournalItem journalItem = new JournalItem(cursor2.getPosition(), unitPreference, longDateFormatterPlain, cursor2);
                            if (bool != null && bool.booleanValue()) {
                                selected = true;
                            }
                            journalItem.selected = selected;
                            arrayList3.add(journalItem);
                        }
                    } catch (Throwable th3) {
                        try {
                            cursor2.close();
                        } catch (Throwable th4) {
                            th3.addSuppressed(th4);
                        }
                        throw th3;
                    }
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                } catch (Exception ignored) {
                }
                return arrayList3;
            case 3:
                String str3 = (String) arg;
                ArrayList arrayList4 = new ArrayList();
                // A blank query gives an empty list.
                if (!AppUtils.isBlank(str3)) {
                    PoiSearchFragment poiSearchFragment = (PoiSearchFragment) this.source;
                    // The hint text itself is not a query.
                    if (!str3.equalsIgnoreCase(poiSearchFragment.getString(R.string.Search_Poi_or_street_by_name))) {
                        Context context4 = poiSearchFragment.getContext();
                        try (Cursor cursor4 = app.util3.AppUtils.queryPoiCursor(str3, false, DatabaseHelper2.getInstance(context4))) {
                            AppSettings.getInstance(context4);
                            // The loaded flag and recent location are read once and passed to each
                            // PoiListItem.
                            boolean hasLoadedFlag = AppSettings.getInstance(poiSearchFragment.getContext()).hasLoadedFlag;
                            Location recentLocation = LastKnownLocation.INSTANCE.getRecentLocation();
                            while (cursor4 != null && cursor4.moveToNext()) {
                                arrayList4.add(new PoiListItem(hasLoadedFlag, recentLocation, cursor4, context4));
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                return arrayList4;
            case 4:
                String str4 = (String) arg;
                ArrayList arrayList5 = new ArrayList();
                // A blank query gives an empty list without any query.
                if (!AppUtils.isBlank(str4)) {
                    Cursor cursor5;
                    try {
                        cursor5 = CursorReader.queryStreets(str4, DatabaseHelper2.getInstance(((SearchStreetFragment) this.source).getContext()));
                        try {
                            while (cursor5 != null && cursor5.moveToNext()) {
                                arrayList5.add(new PlaceItem(cursor5));
                            }
                        } catch (Throwable th5) {
                            try {
                                cursor5.close();
                            } catch (Throwable th6) {
                                th5.addSuppressed(th6);
                            }
                            throw th5;
                        }
                        if (cursor5 != null) {
                            cursor5.close();
                        }
                    } catch (Exception ignored) {
                    }
                }
                return arrayList5;
            default:
                // Every other kind uses the base load.
                return super.load(arg);
        }
    }

    @Override
    public final void configureRecyclerView(RecyclerView recyclerView) {
        switch (this.kind) {
            case 0:
                // Single-column setup. Kind 2 alone passes true and 2.
                util.AppUtils.setupRecyclerView(recyclerView, false, 1, ((SearchArticleFragment) this.source).getContext());
                return;
            case 1:
                util.AppUtils.setupRecyclerView(recyclerView, false, 1, ((ArticleListFragment) this.source).getContext());
                return;
            case 2:
                util.AppUtils.setupRecyclerView(recyclerView, true, 2, ((JournalMainFragment) this.source).getContext());
                // Converts 70 dp with the display metrics: at density 2.0 it gives 140 px, and the
                // cast drops any fraction.
                int spacing = (int) AppUtils.dpToPx(70, recyclerView.getContext().getResources().getDisplayMetrics());
                int dimension = (int) recyclerView.getContext().getResources().getDimension(2131165359);
                // Index -1 appends the divider after any decorations already present.
                recyclerView.addItemDecoration(new ListDividerDecoration(spacing, dimension, 2), -1);
                return;
            case 3:
                util.AppUtils.setupRecyclerView(recyclerView, false, 1, ((PoiSearchFragment) this.source).getContext());
                return;
            case 4:
                util.AppUtils.setupRecyclerView(recyclerView, false, 1, ((SearchStreetFragment) this.source).getContext());
                return;
            case 5:
                // Kind 5 does no list setup here.
                return;
            case 6:
                util.AppUtils.setupRecyclerView(recyclerView, false, 1, ((MorePanelHelpFragment) this.source).getContext());
                return;
            case 7:
                util.AppUtils.setupRecyclerView(recyclerView, false, 1, ((ReviewListFragment) this.source).getContext());
                return;
            default:
                return;
        }
    }

    @Override
    public final void onItemsLoaded() {
        List list;
        List list2;
        switch (this.kind) {
            case 0:
                // With no data source the list is empty and nothing opens.
                MoreListLoadTask moreListLoadTask = (MoreListLoadTask) this.dataSource;
                if (moreListLoadTask == null) {
                    list = new ArrayList();
                } else {
                    list = (List) ((androidx.lifecycle.MutableLiveData) moreListLoadTask.backend).getValue();
                }
                // A single match is opened directly.
                if (list != null && list.size() == 1) {
                    ArticleItem articleItem = (ArticleItem) list.get(0);
                    // With flag true, PeriodLoadTask shows the article in this fragment's activity
                    // and any list dialog through getFragmentManagerSafe instead of this
                    // fragment's child manager. This fragment is dismissed on the next line.
                    ExecutorHub.postOnCallbackThread(new PeriodLoadTask((SearchArticleFragment) this.source, articleItem.getId(), articleItem.title, true, 0));
                    ((SearchArticleFragment) this.source).dismissOrGoBack();
                }
                return;
            case 1:
                return;
            case 2:
                JournalMainFragment journalMainFragment = (JournalMainFragment) this.source;
                // The indicator is touched only while the fragment is still present.
                if (!GuideDataUtils.isFragmentGone(journalMainFragment)) {
                    journalMainFragment.loadingIndicator.setVisibility(View.GONE);
                }
                return;
            case 3:
                View view = ((PoiSearchFragment) this.source).progressView;
                if (view != null) {
                    // INVISIBLE hides the progress view but keeps its layout space.
                    view.setVisibility(View.INVISIBLE);
                    return;
                }
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                MoreListLoadTask moreListLoadTask2 = (MoreListLoadTask) this.dataSource;
                if (moreListLoadTask2 == null) {
                    list2 = new ArrayList();
                } else {
                    list2 = (List) ((androidx.lifecycle.MutableLiveData) moreListLoadTask2.backend).getValue();
                }
                // Kind 6 opens only a single non-null item, through a BackgroundTask in mode 10.
                if (list2 != null && list2.size() == 1) {
                    ArticleItem articleItem2 = (ArticleItem) list2.get(0);
                    if (articleItem2 != null) {
                        ExecutorHub.postOnCallbackThread(new BackgroundTask((MorePanelHelpFragment) this.source, articleItem2, 10));
                    }
                }
                return;
            case 7:
                return;
            default:
                return;
        }
    }
}
