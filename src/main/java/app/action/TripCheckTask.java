/*
 * Decides how to present the documents of a trip from a fragment, in two chained modes. Mode 0
 * updates the trip's document state and counts its documents; when there is more than one it opens
 * a category filter dialog, and otherwise it starts a mode 1 task. Mode 1 reads a summary row and
 * opens either the coupon list or a point-of-interest dialog, depending on the count in the row's
 * first column. onPrepareInternal shows progress on the fragment in mode 0 and on its activity in
 * mode 1, and onRelease hides it on the same target.
 */
package app.action;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.category.CategoryFilterDialog;
import app.database.DatabaseHelper2;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.launcher.ActivityLauncher;
import app.listeners.PoiDialog;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.util.AppUtils;
import app.poi2.DocumentQueries;

import com.ceag.app.R;
import com.velbevik.view.browse.list.coupon.DravoLiaCouponListActivity;

public final class TripCheckTask extends BasePlayer {

    /**
     * 0 runs the count check, and any other value runs the summary lookup.
     */
    public final int mode;
    public final Fragment fragment;

    /**
     * The trip id is passed to every query and forwarded to whichever screen is opened.
     */
    public final int tripId;

    public TripCheckTask(Fragment fragment, int tripId, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.tripId = tripId;
    }

    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0: {
                DatabaseHelper2 db = DatabaseHelper2.getInstance(fragment.requireContext());
                int tripId = this.tripId;
                boolean hasMultipleResults = false;
                
                // The state update runs before the count and outside the try, so a failure there
                // is not swallowed the way query failures below are.
                DocumentQueries.updateDocumentState(tripId, 1, db);

                try (Cursor cursor = DocumentQueries.queryCount(tripId, db)) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int count = cursor.getInt(0);
                            // Example: a count of 2 gives true, while 1, 0, no row or a failed
                            // query give false.
                            hasMultipleResults = count > 1;
                        }
                    }
                    
                } catch (Throwable ignored) {
                }
                return hasMultipleResults;
            }
            default: {
                int tripId = this.tripId;
                DatabaseHelper2 db = DatabaseHelper2.getInstance(fragment.getContext());
                try (Cursor cursor = DocumentQueries.querySummary(tripId, db)) {
                    // Only the first row is read, as an int, a string and an int; no row or any
                    // failure yields null.
                    if (cursor != null && cursor.moveToFirst()) {
                        int arg0 = cursor.getInt(0);
                        String arg1 = cursor.getString(1);
                        int arg2 = cursor.getInt(2);
                        return new Object[]{arg0, arg1, arg2};
                    }
                    
                } catch (Throwable ignored) {
                }
                return null;
            }
        }
    }

    @Override
    public final void onRelease(Object result) {
        switch (this.mode) {
            case 0: {
                Boolean hasMatch = (Boolean) result;
                Fragment fragment = this.fragment;
                // Nothing is done once the fragment is gone, and that includes hiding the
                // progress.
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    if (hasMatch == null) {
                    } else {
                        ActivityLauncher.hideProgress(fragment);
                        if (hasMatch) {
                            FragmentManager fm = fragment.getChildFragmentManager();
                            // Any filter dialog already shown under the same tag is dismissed
                            // first, so at most one stays open in the child fragment manager under
                            // that tag.
                            DialogFragmentBase.dismissByTag(fm, CategoryFilterDialog.class.toString());
                            CategoryFilterDialog dialog = new CategoryFilterDialog();
                            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.MtripAlertDialogStyle_translucent);
                            Bundle args = new Bundle();
                            // The trip id reaches the dialog only through this argument key.
                            args.putInt("KY_CURRENT_SUBJECT", tripId);
                            dialog.setArguments(args);
                            dialog.show(fm, CategoryFilterDialog.class.toString());
                        } else {
                            // With one or no documents, the summary lookup decides which screen
                            // opens instead.
                            ExecutorHub.postOnCallbackThread(new TripCheckTask(fragment, tripId, 1));
                        }
                    }
                }
                break;
            }
            default: {
                Object[] tripData = (Object[]) result;
                Fragment fragment = this.fragment;
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    // onPrepareInternal showed this mode's progress on the activity.
                    ActivityLauncher.hideProgress(fragment.getActivity());
                    if (tripData == null) {
                    } else {
                        // The count goes through its string form, so an unparseable value becomes
                        // -1. For example, 3 opens the coupon list, while 1, 0 or -1 show the
                        // point-of-interest dialog.
                        int count = AppUtils.parseIntOrMinusOne(String.valueOf(tripData[0]));
                        int tripId = this.tripId;
                        if (count > 1) {
                            DravoLiaCouponListActivity.openCouponList(tripId, fragment.getActivity());
                        } else {
                            FragmentManager fm = fragment.getChildFragmentManager();
                            Bundle dialogArgs = PoiDialog.createArgs(
                                1520040, -1, -1, -1, -1, -1, false, 0, -500.0, -500.0,
                                tripId, null, null, null, -1, -1, -1, true, false, false
                            );
                            PoiDialog.show4(dialogArgs, fm);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onPrepareInternal() {
        // The progress target must match the one onRelease hides: the fragment for mode 0, and the
        // fragment's activity otherwise.
        switch (mode) {
            case 0: {
                int dialogId = 56500;
                Fragment fragment = this.fragment;
                ActivityLauncher.showProgress(dialogId, fragment);
                break;
            }
            default: {
                int dialogId = 56500;
                Fragment fragment = this.fragment;
                FragmentActivity activity = fragment.getActivity();
                ActivityLauncher.showProgress(dialogId, activity);
                break;
            }
        }
    }
}
