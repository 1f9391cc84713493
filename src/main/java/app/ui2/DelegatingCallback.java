/*
 * Wraps one target object with an integer kind and answers image-load events, an OkHttp response,
 * notification-prompt results and a pager request from that single object. Each method casts the
 * target to the type it expects for that kind or method. The two image methods branch on kind, and
 * any kind they do not list falls through to the PoiDetailFragment code. The network, prompt and
 * pager methods cast without looking at kind, so whoever builds the callback must pair each target
 * only with the methods it will receive. For kinds 0 and 18, onImageRecycled and cancelLoad set
 * the same flag and visibility to opposite values.
 */
package app.ui2;

import android.view.View;

import app.chat.holder.ChatImageCallback;
import androidx.fragment.app.FragmentActivity;

import actions.ActionCallback;

import app.api.TravelApi;

import com.velbevik.view.browse.map.BaseDravoLiaMapActivity;
import com.velbevik.view.component.ChatBubbleImageView;

import app.webdialog.TaskCompletionHandler;

import app.tellavia.PictureRowViewHolder;

import app.guide.util.GuideDataUtils;

import app.ui3.CallbackDispatcher;

import app.imagemenu.ImageCallback;

import app.database.MultiWrapper;

import java.io.IOException;

import app.reminder.LocateTravelerDialog;
import permission.NotificationPromptCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.poi2.Poi;

import app.guide.poi.PoiDetailFragment;

import app.poi3.CouponFragment;
import app.poi3.PoiBaseFragment;

import app.remote.CacheCleaner;

import pk.AppUtils;

import app.travel.guide.GuideViewHolder;

/**
 * Callback that dispatches on {@code kind} to the target object it wraps.
 */
public final class DelegatingCallback implements ImageCallback, Callback, ActionCallback, NotificationPromptCallback {

    /**
     * Chooses the branch in onImageRecycled and cancelLoad; no other method reads it.
     */
    public final int kind;
    /**
     * Each kind or method casts this to its own type, so a mismatched pairing fails with
     * ClassCastException at the cast.
     */
    public final Object target;

    public DelegatingCallback(Object payload, int key) {
        this.kind = key;
        this.target = payload;
    }

    private final void noOp() {
    }

    private final void doNothing() {
    }

    private final void ignoreEvent() {
    }

    private final void skipEvent() {
    }

    private final void idle() {
    }

    private final void pass() {
    }

    @Override
    public void onImageRecycled() {
        // Kinds 3, 5, 6, 16, 20 and 27 return with no effect, and kinds 0, 1, 2 and 18 act; any
        // other kind, such as 7, reaches the PoiDetailFragment code after the switch.
        switch (kind) {
            case 0:
                PoiViewHolder eliteHolder = (PoiViewHolder) target;
                eliteHolder.imageShown = true;
                eliteHolder.ghostHolder.setVisibility(View.VISIBLE);
                return;
            case 1:
                PoiBaseFragment poiFragment = (PoiBaseFragment) target;
                // Returns without a reset when the fragment is unavailable or has no picture view
                // or POI, so no later step touches a missing view.
                if (poiFragment.isUnavailable() || poiFragment.pictureView == null || poiFragment.poi == null) {
                    return;
                }
                poiFragment.resetPictureScene();
                return;
            case 2:
                // Casts to CouponFragment but calls only PoiBaseFragment methods, and checks
                // availability alone, not the picture view or POI.
                PoiBaseFragment poi3 = (CouponFragment) target;
                if (poi3.isUnavailable())
                    return;

                poi3.resetPictureScene();
                return;
            case 3:
                return;
            case 5:
            case 6:
                return;
            case 16:
            case 20:
            case 27:
                return;
            case 18:
                PictureRowViewHolder rowHolder = (PictureRowViewHolder) target;
                rowHolder.imageLoaded = true;
                return;
        }
        // Reached by every kind not handled above.
        PoiDetailFragment poiFragment = (PoiDetailFragment) target;
        poiFragment.highlighted = true;
    }

    // Kind 11: the saved-location reminder's notification prompt, as the ship reminder's
    // (CallbackDispatcher): granted, declined or shown, the validation runs on; skipped, it is
    // asked once more without "don't ask again".
    @Override
    public void onGranted() {
        ((LocateTravelerDialog) target).resetWaitingButton();
        app.events.Analytics.track(901, ((LocateTravelerDialog) target).getActivity());
    }

    @Override
    public void onDeclined() {
        ((LocateTravelerDialog) target).resetWaitingButton();
    }

    @Override
    public void onPromptShown() {
        ((LocateTravelerDialog) target).resetWaitingButton();
    }

    @Override
    public void onSkipped() {
        LocateTravelerDialog dialog = (LocateTravelerDialog) target;
        // Re-shows the prompt through the dialog's holder with the dialog itself as the callback,
        // then logs the same analytics event as onGranted.
        com.bumptech.glide.MultiRoleHolder.showNotificationPrompt(false, dialog.holder, dialog);
        app.events.Analytics.track(901, dialog.getActivity());
    }

    @Override
    public void onFinished() {
        LocateTravelerDialog travelerDialog = (LocateTravelerDialog) target;
        travelerDialog.resetWaitingButton();
    }

    @Override
    public boolean cancelLoad() {
        // Kinds 1 and 2 return true on every path, while 0, 16, 18, 20 and the fallback return
        // false. Kinds 3, 5, 6 and 27 have no case here, so unlike in onImageRecycled they reach
        // the PoiDetailFragment fallback.
        switch (kind) {
            case 0:
                PoiViewHolder eliteHolder = (PoiViewHolder) target;
                eliteHolder.imageShown = false;
                eliteHolder.ghostHolder.setVisibility(View.GONE);
                return false;
            case 1:
                PoiBaseFragment poiFragment = (PoiBaseFragment) target;
                if (poiFragment.isUnavailable() || poiFragment.pictureView == null) {
                    return true;
                }
                Poi poi = poiFragment.poi;
                if (poi == null) {
                    return true;
                }

                // Accommodation POIs reset the image and keep the picture scene; any other subject
                // type hides it. A null subjectType fails equalsIgnoreCase on the literal and
                // takes the hide branch.
                if ("accommodation".equalsIgnoreCase(poi.subjectType)) {
                    poiFragment.pictureView.resetImage();
                    poiFragment.resetPictureScene();
                } else {
                    poiFragment.hidePictureScene();
                }
                return true;
            case 2:
                PoiBaseFragment poi3 = (CouponFragment) target;
                if (poi3.isUnavailable())
                    return true;
                poi3.hidePictureScene();
                return true;
            // Shows the extra view and gives it a fixed background resource.
            case 16: {
                GuideViewHolder guideHolder = (GuideViewHolder) target;
                ((MultiWrapper) guideHolder.extraView).setVisibility2(View.VISIBLE);
                ((MultiWrapper) guideHolder.extraView).setBackgroundRes(2131231008);
                return false;
            }
            case 18:
                PictureRowViewHolder rowHolder = (PictureRowViewHolder) target;
                rowHolder.imageLoaded = false;
                return false;
            case 20:
                // Clears the bubble's bitmap, keeps it visible and sets the same background
                // resource as kind 16.
                ChatImageCallback chatHolder = (ChatImageCallback) target;
                ((ChatBubbleImageView) ((CallbackDispatcher) chatHolder.bubble).target).setImageBitmap(null);
                ((ChatBubbleImageView) ((CallbackDispatcher) chatHolder.bubble).target).setVisibility(View.VISIBLE);
                ((ChatBubbleImageView) ((CallbackDispatcher) chatHolder.bubble).target).setBackgroundResource(2131231008);
                return false;
        }
        PoiDetailFragment poiFragment = (PoiDetailFragment) target;
        // Accommodation sets highlighted and resets the photo; any other subject type clears the
        // flag.
        if ("accommodation".equalsIgnoreCase(poiFragment.poi.subjectType)) {
            poiFragment.highlighted = true;
            poiFragment.photoHolder.photoHelper.resetImage();
            return false;
        }
        poiFragment.highlighted = false;
        return false;
    }

    @Override
    public void onFailure(Call call, IOException ex) {
        // The target is a FragmentActivity here, and the error dialog appears only when
        // GuideDataUtils does not report the activity invalid.
        FragmentActivity activity = (FragmentActivity) target;
        if (GuideDataUtils.isActivityInvalid(activity)) {
            return;
        }
        AppUtils.showExceptionDialog(ex, activity);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Passes the response body to token sign-in, with a kind 9 TaskCompletionHandler around
        // the same activity to receive the result.
        TravelApi.signInWithToken(CacheCleaner.readBody(response), new TaskCompletionHandler(9, (FragmentActivity) target));
    }

    public void selectPage(int position) {
        BaseDravoLiaMapActivity browserMapActivity = (BaseDravoLiaMapActivity) target;
        if (browserMapActivity.viewPager == null) {
            return;
        }
        // The flag is set and the page callback detached before the pager moves, so the move is
        // marked as programmatic and the callback is not notified of it. Re-registering afterwards
        // restores handling of user swipes. The flag is not cleared here.
        browserMapActivity.programmaticPageChange = true;
        browserMapActivity.viewPager.unregisterOnPageChangeCallback(browserMapActivity.pageChangeCallback);
        // Negative positions clamp to the first page, so -3 selects page 0.
        browserMapActivity.viewPager.setCurrentItem(Math.max(position, 0));
        browserMapActivity.viewPager.registerOnPageChangeCallback(browserMapActivity.pageChangeCallback);
    }
}
