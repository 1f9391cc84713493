/*
 * Runs one of several jobs against a screen object, chosen by kind. Kinds 0 to 5 each cast target
 * to a different screen type, and any other kind treats it as a photo viewer. loadInBackground
 * does the database or lookup work and returns a value whose type depends on the kind: a Boolean
 * array, a JSON object, a Boolean or null. onRelease casts its argument to that same type and
 * applies it to the target, returning early when the screen is gone or unavailable. itemId and
 * dayIndex mean different things per kind, such as two day numbers for kind 5 or a close flag and
 * a page index for the viewer.
 */
package app.action;

import android.content.Context;
import android.database.Cursor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.pager.CardItem;
import app.cached.AdRequester;
import app.database.DatabaseHelper2;
import app.days.SwapDaysDialog;
import app.guide.util.GuideDataUtils;
import app.journal.ActionTask;
import app.launcher.ActivityLauncher;
import app.listeners.PoiDialog;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.photoviewer.FragmentHost;
import app.photoviewer.PhotoViewerFragment;
import app.poi2.DocumentQueries;
import app.poi2.Trip;
import app.poi2.VisitQueries;
import app.poi3.ArticleImage;
import app.poi3.TourFragment;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util6.AppHelpers;
import app.webdialog.WebViewDialog;

import com.ceag.app.R;
import com.velbevik.view.BaseNotificationActivity;
import com.velbevik.view.browse.list.coupon.DravoLiaCouponListActivity;
import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.itinerary.ItineraryFragment;

import org.json.JSONObject;

/**
 * Background job whose work and result handling are chosen by {@code kind};
 * {@code target} is the screen the result is applied to.
 */
public final class AsyncActionTask extends BasePlayer {
    public final int kind;
    public final Object target;
    public final int dayIndex;
    public final int itemId;

    /**
     * Parameters arrive in a different order from the fields: the first becomes itemId, the third
     * dayIndex and the fourth kind, so new AsyncActionTask(7, screen, 2, 0) builds a kind 0 job
     * for item 7 on day 2.
     */
    public AsyncActionTask(int n, Object object, int n2, int n3) {
        this.kind = n3;
        this.target = object;
        this.itemId = n;
        this.dayIndex = n2;
    }

    @Override
    public final Object loadInBackground() {
        switch (this.kind) {
            default: {
                // Checks the path of the card the page controller currently shows; in onRelease,
                // true lets the viewer move on and false shows a deletion error.
                PhotoViewerFragment fragment = (PhotoViewerFragment)this.target;
                return fragment.isPictureUrlValid(((CardItem)fragment.pageController.currentItem).path);
            }
            case 5: {
                int n;
                SwapDaysDialog swapDaysDialog = (SwapDaysDialog)this.target;
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(swapDaysDialog.getContext());
                int n2 = 2;
                int n3 = 1;
                // Both numbers must be positive to be used; otherwise days 1 and 2 are swapped.
                // For example, itemId 3 and dayIndex 5 swap days 3 and 5 and then update day 5,
                // while itemId 0 swaps days 1 and 2 and updates day 2.
                if (this.itemId > 0 && (n = this.dayIndex) > 0) {
                    n2 = n;
                    n3 = this.itemId;
                }
                Trip.swapDayNumbers(n3, n2, databaseHelper2);
                Trip trip = swapDaysDialog.trip;
                Trip.updateDayNumber(n2, trip.pk, trip.shareId, trip.template, databaseHelper2);
                return null;
            }
            case 4: {
                ItineraryFragment itineraryFragment = (ItineraryFragment)this.target;
                Trip trip = itineraryFragment.trip;
                int n = trip.pk;
                int n4 = trip.currentDayNumber;
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(itineraryFragment.getContext());
                // Passes the requested item and day together with the trip's key and current day;
                // onRelease never reads the Boolean and refreshes the itinerary either way.
                return AppHelpers.shouldUseFallbackQuery(this.itemId, n, this.dayIndex, n4, databaseHelper2);
            }
            case 3: {
                ArticleImage articleImage = (ArticleImage)this.target;
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(articleImage.getContext());
                int n = articleImage.poi.rowId;
                // The visit check uses the key of the trip looked up here as current, together
                // with the requested item and day.
                int n5 = Trip.fetchCurrent(true, databaseHelper2).pk;
                return VisitQueries.hasVisit(n, this.itemId, this.dayIndex, n5, databaseHelper2);
            }
            case 2: {
                TourFragment tourFragment = (TourFragment)this.target;
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(tourFragment.getContext());
                int n = tourFragment.poi.rowId;
                // Same check as kind 3, but for the POI of a tour screen.
                int n6 = Trip.fetchCurrent(true, databaseHelper2).pk;
                return VisitQueries.hasVisit(n, this.itemId, this.dayIndex, n6, databaseHelper2);
            }
            case 1: {
                BaseNotificationActivity baseNotificationActivity = (BaseNotificationActivity)this.target;
                return com.bumptech.glide.TripHelper.getTransportData(this.itemId, baseNotificationActivity, this.dayIndex);
            }
            case 0: {
                GuideActivityFragment guideActivityFragment = (GuideActivityFragment)this.target;
                int n = this.itemId;
                DatabaseHelper2 databaseHelper2 = DatabaseHelper2.getInstance(guideActivityFragment.getContext());
                int n7 = this.dayIndex;
                // Any failure of the query, the updates or closing the cursor yields no result.
                try (Cursor cursor = DocumentQueries.queryDocuments(n, databaseHelper2)) {
                    // A positive day sets the document state to 0 and marks the day; with no day
                    // the state becomes 1 instead.
                    if (n7 > 0) {
                        DocumentQueries.updateDocumentState(n, 0, databaseHelper2);
                        DocumentQueries.updateDayState(n7, databaseHelper2, true);
                    } else {
                        DocumentQueries.updateDocumentState(n, 1, databaseHelper2);
                    }
                    // True only when the query returns more than one row, so a single document or
                    // a null cursor gives false.
                    Boolean bl = cursor != null && cursor.getCount() > 1;
                    // With no day (dayIndex 0 or less) this flag stays true, so only the first
                    // flag decides; with a day it is true only when the count in the first column
                    // is above 1, so 2 gives true and 1 gives false.
                    boolean hasDayDocuments = true;
                    if (n7 >= 1) {
                        hasDayDocuments = false;
                        // A failure while counting the day's documents counts as none.
                        try (Cursor dayCursor = DocumentQueries.queryDocumentCountByDay(n, n7, databaseHelper2)) {
                            hasDayDocuments = dayCursor != null && dayCursor.moveToFirst() && dayCursor.getInt(0) > 1;
                        } catch (Throwable throwable) {
                            hasDayDocuments = false;
                        }
                    }
                    Boolean[] arrbl = new Boolean[]{bl, hasDayDocuments};
                    return arrbl;
                } catch (Exception exception) {
                    return null;
                }
            }
        }
    }

    @Override
    public final void onRelease(Object object) {
        switch (this.kind) {
            default: {
                Boolean bl = (Boolean)object;
                PhotoViewerFragment fragment = (PhotoViewerFragment)this.target;
                // Nothing is done once the viewer is gone; a null result also stops here, and a
                // false result shows the deletion error.
                if (GuideDataUtils.isFragmentGone(fragment)) return;
                if (bl == null) {
                    return;
                }
                if (!bl.booleanValue()) {
                    pk.AppUtils.showErrorMessageById(R.string.The_picture_can_t_be_deleted__Please_try_later, fragment.getActivity());
                    return;
                }
                fragment.getActivity();
                // On success the parent is told first, but only when it implements FragmentHost,
                // before the viewer closes or reloads.
                if (fragment.getParentFragment() instanceof FragmentHost) {
                    ((FragmentHost)fragment.getParentFragment()).onHostRequest();
                }
                // itemId 1 closes the viewer; any other value reselects page dayIndex and asks the
                // presenter to reload, provided the page controller exists.
                if (this.itemId == 1) {
                    fragment.dismissOrGoBack();
                } else if (fragment.pageController != null) {
                    fragment.selectedIndex = this.dayIndex;
                    fragment.presenter.releaseAsync();
                }
                return;
            }
            case 5: {
                Void void_ = (Void)object;
                SwapDaysDialog swapDaysDialog = (SwapDaysDialog)this.target;
                if (GuideDataUtils.isFragmentGone(swapDaysDialog)) {
                    return;
                }
                // After the swap the callback is refreshed before the dialog is dismissed.
                TripQueries.showToastRes(R.string.Your_days_have_been_switched, swapDaysDialog.getActivity(), 0);
                swapDaysDialog.callback.refresh();
                swapDaysDialog.dismiss();
                return;
            }
            case 4: {
                Boolean bl = (Boolean)object;
                ItineraryFragment itineraryFragment = (ItineraryFragment)this.target;
                if (GuideDataUtils.isFragmentGone(itineraryFragment)) {
                    return;
                }
                ((AdRequester) itineraryFragment.itineraryMonitor.get(true)).refresh();
                return;
            }
            case 3: {
                Boolean bl = (Boolean)object;
                ArticleImage articleImage = (ArticleImage)this.target;
                if (articleImage.isUnavailable()) {
                    return;
                }
                // True means the POI already has a visit for this item, day and trip, so the user
                // is told and nothing else runs; false hands off to ActionTask 29 on the callback
                // thread.
                if (bl.booleanValue()) {
                    pk.AppUtils.showOkDialogMessage(articleImage.getString(R.string.This_point_of_interest_is_already_in_the_trip_for_this_day_and_this_period), articleImage.getActivity());
                    return;
                }
                ExecutorHub.postOnCallbackThread(new ActionTask(this, 29));
                return;
            }
            case 2: {
                Boolean bl = (Boolean)object;
                TourFragment tourFragment = (TourFragment)this.target;
                if (tourFragment.isUnavailable()) {
                    return;
                }
                if (bl.booleanValue()) {
                    pk.AppUtils.showOkDialogMessage(tourFragment.getString(R.string.This_point_of_interest_is_already_in_the_trip_for_this_day_and_this_period), tourFragment.getActivity());
                    return;
                }
                // Unlike kind 3, the follow-up task 26 is posted on the main thread.
                ExecutorHub.postOnMainThread(new ActionTask(this, 26));
                return;
            }
            case 1: {
                JSONObject jsonObject = (JSONObject)object;
                BaseNotificationActivity baseNotificationActivity = (BaseNotificationActivity)this.target;
                if (GuideDataUtils.isActivityInvalid(baseNotificationActivity)) return;
                // The progress shown in onPrepareInternal is hidden on both paths, with or without
                // a result.
                if (jsonObject == null) {
                    ActivityLauncher.hideProgress(baseNotificationActivity);
                    return;
                }
                ActivityLauncher.hideProgress(baseNotificationActivity);
                Context context = baseNotificationActivity.getApplicationContext();
                String string = util.AppUtils.getCheckInLink(jsonObject, context);
                // A blank link ends here with no dialog; otherwise the dialog gets the object's id
                // (0 when the key is absent, as optInt returns) and a script built from the same
                // object.
                if (!AppUtils.isBlank(string)) {
                    int n = jsonObject.optInt("id");
                    String string2 = app.util3.AppUtils.buildAirlineCheckInScript(jsonObject, context);
                    WebViewDialog.showUrlDialog(n, false, string, string2, baseNotificationActivity.getSupportFragmentManager());
                    return;
                }
                return;
            }
            case 0: {
                Boolean[] arrbl = (Boolean[])object;
                Fragment fragment = (GuideActivityFragment)this.target;
                if (GuideDataUtils.isFragmentGone(fragment)) return;
                // A null array, which a failed query in loadInBackground produces, or an array of
                // the wrong length is ignored.
                if (arrbl == null) return;
                if (arrbl.length != 2) {
                    return;
                }
                boolean bl = arrbl[0];
                int n = this.itemId;
                // Only when both flags are true does the coupon list open for the item; [true,
                // false] falls through to the dialog below.
                if (bl && arrbl[1]) {
                    DravoLiaCouponListActivity.openCouponList(n, GuideDataUtils.getHostActivity(fragment));
                    return;
                }
                FragmentManager fragmentManager = fragment.getChildFragmentManager();
                // The dialog is shown on the child fragment manager, with the item id among its
                // fixed arguments.
                PoiDialog.show4(PoiDialog.createArgs(1520040, -1, -1, -1, -1, -1, false, 0, -500.0, -500.0, n, null, null, null, -1, -1, -1, true, false, false), fragmentManager);
                return;
            }
        }
    }

    @Override
    public void onPrepareInternal() {
        // Only kind 1 shows a progress indicator before the work starts; its onRelease branch
        // hides it again.
        int n = this.kind;
        int n2 = 1;
        if (n == n2) {
            ActivityLauncher.showProgress(56500, (BaseNotificationActivity)this.target);
        }
    }
}
