/*
 * Saves a review in the background and then closes the rating form. onPrepareInternal shows a
 * progress indicator. loadInBackground stores the typed name in the user profile and calls
 * saveRating. onRelease hides the progress, tells the host to refresh and closes the form, but
 * only while the fragment is attached. saveRating is static and also writes to the local rating
 * table, stores a UserReview and queues a sync job.
 */
package ratereview;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.database.GuideDataStore;
import app.guide.util.GuideDataUtils;
import app.launcher.ActivityLauncher;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.PoiReview;
import app.poi2.DataSource;
import app.review.UserReview;
import app.sync2.SyncJob;
import app.util.AppUtils;
import app.util.UserSession;

import com.ceag.app.R;
import app.time.TimeUtils;
import com.velbevik.view.BaseActivity;

import java.time.OffsetDateTime;

public final class ReviewSubmitTask extends BasePlayer {

    public final RateReviewFragment fragment;
    public final float rating;
    public final String reviewerName;
    public final String reviewText;
    public ReviewSubmitTask(RateReviewFragment fragment,float rating,String reviewerName,String reviewText) {
        this.fragment = fragment;
        this.rating = rating;
        this.reviewerName = reviewerName;
        this.reviewText = reviewText;
    }
    @Override
    public Object loadInBackground() {
        final RateReviewFragment frag = fragment;
        final Context context = frag.getContext();
        // The profile's name is replaced with the typed name and saved before the rating.
        final DataSource profile = UserSession.getInstance(context).loadProfile(context);
        profile.name = reviewerName;
        UserSession.getInstance(context).saveProfile(profile, context);
        saveRating(frag.poiId, rating, reviewText, frag.getPreferences(), context);
        // The result value is not read by onRelease.
        return -1;
    }

    /**
     * Stores the rating of the place's row (poiId, ZPOI.Z_PK) and the review's text, then queues
     * the guide's sync that sends them. The rating dialog (RateReviewDialog) stores them the same
     * way.
     */
    public static void saveRating(int poiId, float rating, String reviewText, DatabaseAccessor accessor, Context context) {
        // The stored rating is the star position plus one, with negatives treated as 0. Position 4
        // stores 5, and position -1 (no star) stores 1.
        final float newRating = 1 + Math.max(0,rating);
        final ContentValues values = new ContentValues();
        values.put("ZRATING", newRating);
        values.put("ZPOI", poiId);
        values.put("ZCREATEDAT", TimeUtils.currentTimestamp());
        boolean alreadyRated = false;
        // Looks for an existing rating row for this POI, matching on ZPOI only.
        try (final Cursor c = accessor.query("zuserrating", new String[]{"zuserrating.z_pk"}, "ZPOI=?", new String[]{"" + poiId}, null)) {
            alreadyRated = c != null && c.moveToFirst();
        } catch (Throwable ex) {
            alreadyRated = false;
        }
        if (alreadyRated) {
            // If the update touches no rows, the values are inserted instead.
            if (accessor.update("ZUSERRATING", android.support.v4.media.StringHelpers.prefixed(poiId, "ZPOI="), values,null) <= 0) {
                accessor.insert("ZUSERRATING", values);
            }
        } else {
            // ZALREADYSUGGESTED is set only on new rows, so updating an existing row keeps its
            // value.
            values.put("ZALREADYSUGGESTED", false);
            accessor.insert("ZUSERRATING", values);
        }
        // Failures in this block are ignored. The rating is already saved by this point.
        try {
            final int poiId2 = poiId;
            final String reviewText0 = reviewText;
            final Context context0 = context;
            final PoiReview existingReview = PoiReview.findReview(poiId2,DatabaseHelper2.getInstance(context0));
            UserReview review = new UserReview();
            // id -1 marks the review as not yet stored on the server side of the record.
            review.id = -1;
            review.poiId = poiId2;
            review.text = AppUtils.nullToDefault(reviewText0,"");
            final OffsetDateTime createdDate = OffsetDateTime.now();
            review.createdAt = createdDate;
            // The review's name is the localized "me" string, not the name the user typed.
            final String userName = context0.getString(R.string.me);
            review.name = userName;
            if (existingReview != null) {
                review.lang = existingReview.language;
                review.localId = existingReview.localId;
                // The local id of an existing review is kept, so the same record is saved again.
                // existingFlag is 1 only when that id is not blank.
                review.existingFlag = !AppUtils.isBlank(review.localId) ? 1 : 0;
            }
            // A review with no local id gets a fresh UUID.
            review.localId = AppUtils.nullToDefault(review.localId, AppUtils.generateUuid());
            GuideDataStore.getInstance(context0).saveOptionally(review, true);
            final SyncJob syncJob = new SyncJob(context0, 1);
            final ExecutorHub hub = ExecutorHub.getInstance();
            final Handler handler = hub.mainHandler;
            // Sync job code 1 runs on the hub's single executor, with the main handler passed
            // along.
            ExecutorHub.submitTask(false, false, hub.singleExecutor, handler, syncJob);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onRelease(Object result) {
        final RateReviewFragment fragment0 = fragment;
        // When the fragment is detached, nothing happens, and the progress indicator is not hidden
        // here.
        if (!GuideDataUtils.isDetachedFragment(fragment0)) {
            ActivityLauncher.hideProgress(fragment);
            if (fragment0.getParentFragment() instanceof ReviewRefreshListener) {
                ((ReviewRefreshListener)fragment0.getParentFragment()).refresh();
            } else if (fragment0.getActivity() instanceof ReviewRefreshListener) {
                ((ReviewRefreshListener) fragment0.getActivity()).refresh();
            }
            // The form closes the same way as the cancel button in ReviewDialogClickListener.
            final Fragment parent = fragment0.getParentFragment();
            if (parent instanceof DialogFragment) {
                ((DialogFragment) parent).dismiss();
            } else {
                ((BaseActivity) fragment0.getActivity()).backButton();
            }
        }
    }

    @Override
    public void onPrepareInternal() {
        ActivityLauncher.showProgress(56500, fragment);
    }
}
