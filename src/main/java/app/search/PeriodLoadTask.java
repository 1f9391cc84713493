/*
 * Runs one of two loads in loadInBackground and acts on the result in onRelease, with kind
 * choosing the branch in both. For kind 0 it fetches the articles for itemId and drops any that
 * have neither a description nor a favourite mark. Then, depending on how many remain, it opens
 * one, starts a TripTask or shows an ArticleListDialog. Any other kind turns the trip's visit rows
 * into an ItineraryUpdate of visits and period-type header rows and passes it to the presenter's
 * onResult. The constructor captures the fragment's activity for kind 0 with flag, because
 * onRelease may run after that fragment is gone.
 */
package app.search;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import app.action.GuideTask;

import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import app.guide.article.ArticleListDialog;
import app.guide.util.GuideDataUtils;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.navigation.ArticleOpenTask;
import presenter.ItineraryPresenter;
import presenter.ItineraryUpdate;
import app.util.AppUtils;
import app.poi2.ArticleDescription;
import app.poi2.ArticleQueries;
import app.poi2.FavouriteChecker;
import app.poi2.Trip;
import app.poi2.VisitQueries;
import app.trip.TripItemType;
import visit.Visit;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Kind 0 looks up articles for a SearchArticleFragment with request as the title string. Any other
 * kind loads itinerary visits for an ItineraryPresenter with request as the Trip.
 */
public final class PeriodLoadTask extends BasePlayer {
    /**
     * Kind 0 uses it as the article id. Other kinds use it as the itinerary id passed to
     * queryVisits and stored on each header.
     */
    public final int itemId;
    public final Object owner;
    /**
     * In kind 0 it selects the activity path in onRelease. In other kinds it is passed into every
     * Visit.
     */
    public final boolean flag;
    public final int kind;
    public final Object request;
    /**
     * Kind 0 with flag: the fragment's activity when the task is queued, since the fragment's panel
     * is dismissed right after; the article shows there.
     */
    public final FragmentActivity activity;

    public PeriodLoadTask(Object obj, int i, Object obj2, boolean z, int i2) {
        this.kind = i2;
        this.owner = obj;
        this.itemId = i;
        this.request = obj2;
        this.flag = z;
        // Casts owner to SearchArticleFragment only when flag is set and kind is 0. In every other
        // case activity is null.
        this.activity = z && i2 == 0 ? ((SearchArticleFragment) obj).getActivity() : null;
    }

    @Override
    public final Object loadInBackground() {
        ItineraryUpdate result;
        // default is listed first, but it still catches every kind except 0.
        switch (this.kind) {
            default:
                ItineraryPresenter presenter = (ItineraryPresenter) this.owner;
                int i = this.itemId;
                boolean flag = this.flag;
                result = new ItineraryUpdate();
                ArrayList arrayList = new ArrayList();
                Trip selectionState = (Trip) this.request;
                // Counts rows whose ZA_ZNAME is not blank, whether or not their visit is added.
                // Each new Visit gets the count reached so far.
                int namedCount = 0;
                // Its visits take reviews only when the trip has no booking and its group reviews
                // activities.
                boolean editable = !selectionState.hasBooking && selectionState.hasReviewActivities;
                // try-with-resources closes the cursor. An exception ends the loop, and the result
                // keeps the rows gathered up to that point.
                try (Cursor cursor = VisitQueries.queryVisits(i, selectionState.pk, DatabaseHelper2.getInstance(presenter.context))) {
                    ArrayList addedTypes = new ArrayList();
                    // -500 lies outside any valid latitude or longitude, so it marks that no visit
                    // has been added yet.
                    double previousLongitude = -500.0;
                    double previousLatitude = -500.0;
                    int previousOrder = -1;
                    String previousLabel = null;
                    // Starts at 1 and goes up only after an added visit of a counted period type.
                    int sequence = 1;
                    // isActive is checked on every row, so deactivating the presenter stops the
                    // load early.
                    while (cursor != null && cursor.moveToNext() && presenter.isActive) {
                        int periodType = CursorReader.getInt("ZPERIODTYPE_ZIDMTRIP", cursor);
                        Visit visit = new Visit(i, sequence, namedCount, false, editable, flag, cursor, presenter.context);
                        // Insert a header row the first time each visible period type appears.
                        if (!addedTypes.contains(Integer.valueOf(periodType)) && visit.order > 0) {
                            if (visit.isValid() && TripItemType.isNotHidden(periodType)) {
                                // Headers take the negated period type as id: type 3 gives -3.
                                Visit header = new Visit(-periodType);
                                header.isSeparator = true;
                                header.name = CursorReader.getString("ZPERIODTYPE_ZNAME", cursor);
                                header.periodTypeId = periodType;
                                header.itineraryId = i;
                                header.isPeriodTypeHeader = true;
                                addedTypes.add(Integer.valueOf(periodType));
                                arrayList.add(header);
                            }
                        }
                        String name = CursorReader.getString("ZA_ZNAME", cursor);
                        // Each added visit gets the coordinates, order and label of the visit
                        // added before it. With rows A (order 1) and then B (order 2), A gets -1,
                        // -500, -500 and null, and B gets A's values.
                        if (visit.order >= 1 && visit.isValid()) {
                            visit.previousLongitude = previousLongitude;
                            visit.previousLatitude = previousLatitude;
                            visit.previousOrder = previousOrder;
                            visit.previousLabel = previousLabel;
                            arrayList.add(visit);
                            previousOrder = visit.order;
                            previousLongitude = visit.longitude;
                            previousLatitude = visit.latitude;
                            previousLabel = visit.label;
                            if (VisitQueries.isCountedType(visit.periodTypeId)) {
                                sequence++;
                            }
                            // continue skips namedCount++. With names "X", "" and "Y", namedCount
                            // ends at 2.
                            if (AppUtils.isBlank(name)) {
                                continue;
                            }
                        } else if (AppUtils.isBlank(name)) {
                            continue;
                        }
                        namedCount++;
                    }
                } catch (Exception ignored) {
                }
                // count holds the named-row count, not the number of list items.
                result.count = namedCount;
                result.items = arrayList;
                return result;
            case 0:
                String idText = android.support.v4.media.StringHelpers.appendNumber(this.itemId, "", new StringBuilder());
                Object obj = this.owner;
                ArrayList articles = ArticleQueries.queryById(idText, ((SearchArticleFragment) obj).getPreferences());
                ArrayList hidden = new ArrayList();
                DatabaseHelper2 db = ((SearchArticleFragment) obj).getPreferences();
                // Matches are collected first and removed in a second pass, so the list is not
                // changed while it is being iterated.
                Iterator it = articles.iterator();
                while (it.hasNext()) {
                    FavouriteChecker article = (FavouriteChecker) it.next();
                    boolean hasDescription = ArticleDescription.hasDescription(article.id, db);
                    boolean favourite = FavouriteChecker.isFavourite("" + article.id, db);
                    if (!hasDescription && !favourite) {
                        hidden.add(article);
                    }
                }
                Iterator it2 = hidden.iterator();
                while (it2.hasNext()) {
                    // remove(Object) drops the first equal element. The returned list may be
                    // empty.
                    articles.remove((FavouriteChecker) it2.next());
                }
                return articles;
        }
    }

    @Override
    public final void onRelease(Object obj) {
        switch (this.kind) {
            default:
                ItineraryUpdate result = (ItineraryUpdate) obj;
                ((ItineraryPresenter) this.owner).onResult(result);
                return;
            case 0:
                ArrayList arrayList = (ArrayList) obj;
                Object obj2 = this.owner;
                // With flag the fragment may be gone already: the article, or its one sub-article,
                // opens in the activity (GuideTask mode 0, as ArticleOpenTask opens it).
                if (this.flag && !GuideDataUtils.isActivityInvalid(this.activity) && arrayList != null && arrayList.size() < 2) {
                    ExecutorHub.postOnCallbackThread(new GuideTask(this.activity, arrayList.isEmpty() ? this.itemId : ((FavouriteChecker) arrayList.get(0)).id, 0));
                    return;
                }
                // Nothing is done once the fragment is gone or when the list is null.
                if (!GuideDataUtils.isFragmentGone((SearchArticleFragment) obj2) && arrayList != null) {
                    if (AppUtils.isEmptyList(arrayList)) {
                        // With no articles left, a TripTask starts with the title string as the
                        // request.
                        ExecutorHub.postOnCallbackThread(new TripTask((SearchArticleFragment) obj2, this.itemId, (String) this.request, 0));
                        return;
                    }
                    if (arrayList.size() == 1) {
                        FavouriteChecker article = (FavouriteChecker) arrayList.get(0);
                        ExecutorHub.postOnCallbackThread(new ArticleOpenTask((SearchArticleFragment) obj2, article, 12));
                        return;
                    }
                    if (arrayList.isEmpty()) {
                        return;
                    }
                    int i = this.itemId;
                    String str = (String) this.request;
                    boolean flag = this.flag;
                    // Two or more articles: the list dialog gets the title, the id and the
                    // fragment's MODE_KEY argument. With flag it uses getFragmentManagerSafe
                    // instead of the child manager, because the fragment is being dismissed.
                    ArticleListDialog.newInstance(str, i, GuideDataUtils.getIntExtra(((SearchArticleFragment) obj2).getArguments(), "MODE_KEY"), (!flag) ? ((SearchArticleFragment) obj2).getChildFragmentManager() : ((SearchArticleFragment) obj2).getFragmentManagerSafe());
                    return;
                }
                return;
        }
    }
}
