/*
 * Routes LiveData updates to many different screens. The constructor fixes a kind code and a
 * target, and onChanged casts both the emitted value and the target to the types that kind
 * expects. It then updates that screen's fields, views and adapters. Each branch first checks that
 * its target is still usable, with the helper that branch uses, and skips the update when the
 * check fails. Several list submissions pass a completion runnable built from this observer and a
 * further code. A kind paired with a target of another type fails on the cast.
 */
package app.ui.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.camera.core.impl.DeferredAction;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.recycler.BaseRecyclerAdapter;

import app.api.ApiResponse;

import app.chat.ChatThread;
import app.chat2.ConversationDialogFragment;
import app.dispatch2.DispatchRunnable;
import app.guide.util.GuideDataUtils;
import playback.PlayerUtils;
import app.itinerary.dialog.ProgressDialogBase;
import app.journal.note.EditNoteDialog;
import app.journal.ui2.JournalFragment;
import app.map2.TaskRunnable;
import app.map3.BaseMapFragment2;
import app.model4.GroupItem;
import app.model4.VoyageItem;
import app.nav.NavigationHelper;
import app.poi2.PictureRecord;
import app.poi2.Poi;
import app.poi3.PoiBaseFragment;
import app.review2.RateReviewDialog;
import app.support2.TripQueries;
import app.trip.document.VideoDocumentFragment;
import app.util.AppUtils;

import runnables.RunnableAdapter;

import chat.ConversationDialog;

import chatdata.ChatSnapshot;

import com.ceag.app.R;
import com.velbevik.view.itinerary.load.ItineraryLoadActivity;
import com.velbevik.view.itinerary.suggested.SuggestedItineraryActivity;
import com.velbevik.view.itinerary.userreview.UserReviewFragment;
import com.velbevik.view.map.locate.LocateMapActivity;
import com.velbevik.view.poi.items.pager.PoiCouponPagerFragment;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import common.ArrayElementFunction;
import androidx.work.WorkInfo;
import androidx.work.Data;

import java.util.ArrayList;
import java.util.List;

import mapsearch.MapRequest;

import mediaitems.PlaybackItem;

import androidx.media3.session.MediaController;
import mediasession.MediaControllerRunnable;

import models.TourDetail;

import playback.PlaybackResult;

import app.poi.PoiRow;

import app.model.ReviewPresenter;

/**
 * Shared LiveData observer; {@code kind} selects which owner in {@code target} gets updated.
 */
public final class FragmentLiveDataObserver implements Observer {
    /**
     * Selects the branch in onChanged. Values 0 to 3, 5 and 7 to 14 have their own branches, and
     * every other value, such as 4 or 6, falls to the default branch, which expects a
     * UserReviewFragment.
     */
    public final int kind;
    /**
     * The screen that onChanged updates; its runtime type must match the cast made by the kind's
     * branch.
     */
    public final Object target;

    public FragmentLiveDataObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onChanged(Object o) {
        // Each case returns right after its update, so no branch falls through into the next.
        switch (kind) {
            case 0: {
                ArrayList items = (ArrayList) o;
                PoiCouponPagerFragment fragment = (PoiCouponPagerFragment) target;
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    if (items != null) {
                        // The page-change callback is unregistered before the new list is
                        // submitted, and the completion runnable is built from this observer with
                        // code 4; a null list changes nothing.
                        fragment.viewPager.unregisterOnPageChangeCallback(fragment.pageChangeCallback);
                        fragment.pagerAdapter.submitList(items, new RunnableAdapter(this, 4));
                    }
                }
                return;
            }
            case 1: {
                ArrayList list = (ArrayList) o;
                PoiPagerFragment parent = (PoiPagerFragment) target;
                if (!GuideDataUtils.isFragmentGone(parent)) {
                    if(list != null) {
                        parent.viewPager.unregisterOnPageChangeCallback(parent.pageChangeCallback);
                        // When the adapter holds exactly one item, that row is captured before the
                        // submit, and the completion action receives it with the new list; with
                        // zero or several items it receives null.
                        PoiRow row = null;
                        if (parent.pagerAdapter.getItemCount() == 1)
                            row = (PoiRow) parent.pagerAdapter.getItemAt(0);

                        PoiRow finalRow = row;

                        parent.pagerAdapter.submitList(list, new DeferredAction(this, list, finalRow, 15));
                    }
                }
                return;
            }
            case 2: {
                ChatSnapshot snapshot = (ChatSnapshot) o;
                ConversationDialog fragment = (ConversationDialog) target;
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    // The snapshot's thread is stored first, and draftText takes that thread's
                    // last-read message id for the current user, or null when the snapshot carries
                    // no thread.
                    fragment.threadViewModelAdapter = snapshot.thread;
                    GroupItem group = fragment.threadViewModelAdapter;
                    fragment.draftText = group == null ? null : group.getLastReadMessageId(fragment.userId);
                    fragment.sortOrder = snapshot.sortOrder;
                    ConversationDialog.applyEditColor(fragment, snapshot.editColor);
                    BaseRecyclerAdapter adapter = fragment.messageAdapter;
                    adapter.submitList(snapshot.messages, new DispatchRunnable(this, snapshot, 13));
                }
                return;
            }
            case 3: {
                Poi poi = (Poi) o;
                PoiBaseFragment _this = (PoiBaseFragment) target;
                if (!_this.isUnavailable()) {
                    // poi is assigned before applyExtraLayout and onAfterLoad run, so both run
                    // with the new value already in place.
                    _this.poi = poi;
                    _this.applyExtraLayout(_this.number);
                    _this.onAfterLoad();
                }
                return;
            }
            case 5: {
                TourDetail detail = (TourDetail) o;
                ConversationDialogFragment fragment = (ConversationDialogFragment) target;
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    fragment.threadModel = detail.guide;
                    VoyageItem group = fragment.threadModel;
                    // lastText takes the guide thread's last-read message id for the current user,
                    // or null when the detail has no guide.
                    fragment.lastText = group == null ? null : group.getLastReadMessageId(fragment.userId);
                    fragment.lastPosition = detail.position;
                    ConversationDialogFragment.updateGoToBottomColor(fragment, detail.offline);
                    BaseRecyclerAdapter adapter = fragment.adapter;
                    DispatchRunnable runnable = new DispatchRunnable(this, detail, 22);

                    adapter.submitList(detail.items, runnable);
                    ChatThread chatThread = detail.guide;
                    // Wall threads show a fixed string resource as the sender name; others show
                    // the title, or an empty string when it is null.
                    if (chatThread != null && chatThread.isWall()) {
                        fragment.currentSendNameView.setText(R.string.Chat_Wall);
                    } else {
                        fragment.currentSendNameView.setText(AppUtils.nullToDefault(detail.title, ""));
                    }
                }
                return;
            }
            case 7: {
                List results = (List) o;
                SuggestedItineraryActivity activity = (SuggestedItineraryActivity) target;
                if (!activity.isFinishing()) {
                    if(results != null) {
                        // An empty work list only stops the refresh spinner. Otherwise the entries
                        // are scanned in order. The first finished one stops refreshing, reloads
                        // the suggested itineraries and ends the scan. Each enqueued one before it
                        // turns refreshing on, and other states change nothing. For example,
                        // [ENQUEUED, SUCCEEDED] turns the spinner on, then off, then reloads.
                        if (results.isEmpty()) {
                            SwipeRefreshLayout refreshLayout = activity.refreshLayout;
                            if(refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            return;
                        }
                        for(WorkInfo info : (List<WorkInfo>) results) {
                            WorkInfo.State state = info.getState();
                            if(state.isFinished()) {
                                SwipeRefreshLayout refreshLayout = activity.refreshLayout;
                                if(refreshLayout != null) {
                                    refreshLayout.setRefreshing(false);
                                }
                                activity.loadSuggestedItineraries();
                                info.getOutputData().getInt("KEY_MODE", -1);
                                return;
                            } else if(state == WorkInfo.State.ENQUEUED) {
                                SwipeRefreshLayout refreshLayout = activity.refreshLayout;
                                if(refreshLayout != null) {
                                    refreshLayout.setRefreshing(true);
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 8: {
                MapRequest request = (MapRequest) o;
                BaseMapFragment2 fragment = (BaseMapFragment2) target;
                if (!GuideDataUtils.isFragmentGone(fragment)) {
                    if(fragment.mapView != null) {
                        if(request != null) {
                            // Mode 1 carries a position, and when onKeyAction returns false the
                            // outside-boundaries toast is shown. Any other mode passes the search
                            // result instead. Both calls are told whether the host is
                            // LocateMapActivity.
                            if(request.mode == 1) {
                                boolean isLocateActivity = fragment.getActivity() instanceof LocateMapActivity;
                                if(!fragment.onKeyAction(request.position, isLocateActivity)) {
                                    TripQueries.showToastRes(R.string.This_location_is_outside_the_map_boundaries, fragment.getActivity(), 0);
                                }
                            } else {
                                boolean isLocateActivity = fragment.getActivity() instanceof LocateMapActivity;
                                fragment.onSearchResult(request.result, isLocateActivity);
                            }
                            // Unless keepOpen is set, handleBackPress runs on the fragment's own
                            // manager when the host is LocateMapActivity, and on its child manager
                            // otherwise.
                            if(!request.keepOpen) {
                                if(fragment.getActivity() instanceof LocateMapActivity) {
                                    NavigationHelper.handleBackPress(fragment.getFragmentManagerSafe(), fragment.getActivity());
                                } else {
                                    NavigationHelper.handleBackPress(fragment.getChildFragmentManager(), fragment.getActivity());
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 9: {
                VideoDocumentFragment _this = (VideoDocumentFragment) target;
                PlaybackResult result = (PlaybackResult) o;
                if (!GuideDataUtils.isFragmentGone(_this)) {
                    if (_this.videoView != null && result != null) {
                        PlaybackItem item = result.item;
                        MediaController ref = result.controller;
                        // A result without a controller leaves the view untouched. With one, the
                        // view's current player is released first. The controller is then attached
                        // only if the playing item's document id matches this fragment's, and
                        // otherwise the view is left with no player.
                        if(ref != null) {
                            PlayerUtils.releasePlayer(_this.videoView.getPlayer());
                            if (item != null && item.documentId == _this.documentId) {
                                _this.videoView.setPlayer(ref);
                                _this.videoView.post(new MediaControllerRunnable(ref, 1));
                            } else
                                _this.videoView.setPlayer(null);
                        }
                    }
                }
                return;
            }
            case 10: {
                Boolean visible = (Boolean) o;
                JournalFragment _this = (JournalFragment) target;
                _this.getClass();
                if(!GuideDataUtils.isFragmentGone(_this)) {
                    View view = _this.publishButton;
                    if(view != null) {
                        // 0 and 8 are View.VISIBLE and View.GONE. The button shows only outside
                        // edit mode when the emitted value is true; for example, isEditMode false
                        // with true gives 0. The value is unboxed, so the emission is expected to
                        // be non-null.
                        int i = !_this.isEditMode && visible ? 0 : 8;
                        view.setVisibility(i);
                    }
                }
                return;
            }
            case 11: {
                WorkInfo info = (WorkInfo) o;
                ProgressDialogBase dialog = (ProgressDialogBase) target;
                if(!GuideDataUtils.isFragmentGone(dialog) && info != null) {
                    WorkInfo.State state = info.getState();
                    // Cancelled work dismisses the dialog at once. Otherwise progress data tagged
                    // with mode 124 is handled first, and only without that tag does a SUCCEEDED
                    // state look at the output mode.
                    if(state == WorkInfo.State.CANCELLED) {
                        dialog.dismiss();
                    } else {
                        Data progress = info.getProgress();
                        if(progress.getInt("KEY_MODE", -1) == 124) {
                            // Progress values arrive as an array: [max, current]
                            Object value = progress.getKeyValueMap().get("BCD_51");
                            double[] values;
                            // Only an Object[] value is converted, element by element through
                            // ArrayElementFunction, into doubles. Any other shape leaves values
                            // null and skips the view update. The update reads two elements, so
                            // the array needs at least two.
                            if(value instanceof Object[]) {
                                int length = ((Object[]) value).length;
                                ArrayElementFunction element = new ArrayElementFunction(value, 0);
                                values = new double[length];
                                for(int i = 0; i < length; i++) {
                                    values[i] = ((Number) element.invoke(i)).doubleValue();
                                }
                            } else {
                                values = null;
                            }
                            if(!GuideDataUtils.isFragmentGone(dialog)) {
                                ProgressBar progressBar = dialog.progressBar;
                                if(progressBar != null && dialog.progressText != null && values != null) {
                                    progressBar.setMax((int) Math.round(values[0]));
                                    dialog.progressBar.setProgress((int) Math.round(values[1]));
                                    // The floor of |max/100| keeps percent at 1 or above while max
                                    // is positive. For example, [200, 50] gives 50/200*100 = 25,
                                    // and [200, 0] gives max(0, 2) = 2, then 2/200*100 = 1. The
                                    // int cast truncates, so [300, 100] gives 33.
                                    int percent = (int) (Math.max(values[1], Math.abs(values[0] / 100.0)) / values[0] * 100.0);
                                    TextView progressText = dialog.progressText;
                                    Context context = dialog.getContext();
                                    progressText.setText(new StringBuilder().append(context.getString(R.string.arabic_number, percent))
                                            .append("%").toString());
                                    if(percent == 0) {
                                        dialog.progressBar.setVisibility(View.GONE);
                                        dialog.progressText.setVisibility(View.GONE);
                                    } else {
                                        dialog.progressBar.setVisibility(View.VISIBLE);
                                        dialog.progressText.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else if(state == WorkInfo.State.SUCCEEDED) {
                            int mode = info.getOutputData().getInt("KEY_MODE", -1);
                            // Modes 125 and 121 just dismiss, and 122 runs showErrorAndDismiss first.
                            // Any other mode leaves the dialog open.
                            if(mode == 125) {
                                dialog.dismiss();
                            } else if(mode == 121) {
                                dialog.dismiss();
                            } else if(mode == 122) {
                                dialog.showErrorAndDismiss();
                                dialog.dismiss();
                            }
                        }
                    }
                }
                return;
            }
            case 12: {
                PictureRecord note = (PictureRecord) o;
                EditNoteDialog dialog = (EditNoteDialog) target;
                dialog.getClass();
                if(!GuideDataUtils.isFragmentGone(dialog)) {
                    // A null record closes the dialog. Otherwise the record is kept, its caption
                    // fills the editor (empty when null) and the time labels take its update time.
                    if (note == null) {
                        dialog.dismiss();
                    } else {
                        dialog.noteModel = note;
                        dialog.noteEditText.setText(AppUtils.nullToDefault(note.caption, ""));
                        dialog.updateTimeLabels(note.getUpdatedAt());
                    }
                }
                return;
            }
            case 13: {
                ApiResponse response = (ApiResponse) o;
                ItineraryLoadActivity activity = (ItineraryLoadActivity) target;
                if(!GuideDataUtils.isActivityInvalid(activity)) {
                    activity.refreshLayout.setRefreshing(false);
                    // Refreshing always stops first. A response carrying code 580 logs out and
                    // leaves the list alone. Otherwise the empty view shows unless the response is
                    // successful with a non-empty data list. The adapter then receives the data,
                    // or a new empty list when the response itself is null.
                    if(response != null && response.hasCode(580)) {
                        activity.logout();
                    } else {
                        if(ApiResponse.isSuccessful(response) && !AppUtils.isEmptyList((List) response.data)) {
                            activity.emptyItineraryView.setVisibility(View.GONE);
                        } else {
                            activity.emptyItineraryView.setVisibility(View.VISIBLE);
                        }
                        activity.itineraryAdapter.submitList(response == null ? new ArrayList<>() : (List) response.data, new TaskRunnable(this, 24));
                    }
                }
                return;
            }
            case 14: {
                ReviewPresenter reviewController = (ReviewPresenter) o;
                RateReviewDialog dialog = (RateReviewDialog) target;
                dialog.getClass();
                if(!GuideDataUtils.isFragmentGone(dialog)) {
                    dialog.reviewController = reviewController;
                    if (reviewController == null) {
                        dialog.ratingBarWithView.setRating(-1.0F);
                        dialog.poiNameTextView.setText("");
                    } else {
                        // Stored ratings are clamped at zero and shifted down by one for the bar,
                        // so rating 4 shows 3 and rating -2 shows -1. A null presenter sets -1 and
                        // clears the name, but leaves the review text as it was.
                        dialog.ratingBarWithView.setRating(Math.max(0.0F, reviewController.rating) - 1.0F);
                        dialog.reviewEditText.setText(AppUtils.nullToDefault(reviewController.text, ""));
                        dialog.poiNameTextView.setText(AppUtils.nullToDefault(reviewController.name, ""));
                    }
                }
                return;
            }
            default: {
                WorkInfo info = (WorkInfo) o;
                UserReviewFragment _this = (UserReviewFragment) target;
                _this.getClass();
                if(!GuideDataUtils.isFragmentGone(_this)) {
                    // A null WorkInfo does nothing. Success reloads the review list through the
                    // list controller, running turns the spinner on, and other states are ignored.
                    if(info == null) {

                    } else if(info.getState() == WorkInfo.State.SUCCEEDED) {
                        if (_this.listController != null) {
                            _this.listController.load(null);
                        }
                    } else if(info.getState() == WorkInfo.State.RUNNING) {
                        if (_this.refreshLayout != null) {
                            _this.refreshLayout.setRefreshing(true);
                        }
                    }
                }
                return;
            }
        }
    }
}
