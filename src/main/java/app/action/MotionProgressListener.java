/*
 * Forwards MotionLayout transition callbacks to one of six screen types, with kind naming the
 * target's type. Kind 0 sets a guide fragment's back-button alpha, 1 a risk-alert screen's title
 * lines, and 2 a trip entry header's colours. Kinds 3, 4 and any other value update the text
 * colours of car-trip, cruise and transport-detail screens. All four callbacks run the same
 * switch, so the target is updated at start, on every progress change, on triggers and on
 * completion.
 */
package app.action;

import androidx.constraintlayout.motion.widget.MotionLayout;

import app.riskalert.WebRiskAlertFragment;
import app.airport.CarTripDialog;
import app.airport.CruiseDialogFragment;
import app.airport.TransportDetailFragment;

import com.velbevik.view.guide.GuideActivityFragment;
import com.velbevik.view.travel.destination.TripEntryActivity;

public final class MotionProgressListener implements MotionLayout.TransitionListener {

    /**
     * Must match the target's class; a mismatch throws ClassCastException on the first transition
     * callback.
     */
    public final int kind;
    /**
     * Held as Object so one listener type can serve unrelated screens; only the switches cast it.
     */
    public final Object target;

    /**
     * The argument order is target then kind, the reverse of the field order.
     */
    public MotionProgressListener(Object target, int type) {
        this.kind = type;
        this.target = target;
    }

    @Override
    public final void onTransitionChange(MotionLayout s, int startId, int endId, float v)
    {
        float progress;
        Object covariant = target;
        switch (this.kind) {
            case 0:
                GuideActivityFragment buildBackButtonAnimation = (GuideActivityFragment) covariant;
                // The layout's current progress (0 at the start state, 1 at the end) is read
                // instead of the callback's v. For example, halfway through a transition 0.5 is
                // passed on.
                progress = s.getProgress();
                buildBackButtonAnimation.setBackButtonAlpha(progress);
                break;
            case 1:
                WebRiskAlertFragment buildTitleVisibilityAnimator = (WebRiskAlertFragment) covariant;
                progress = s.getProgress();
                buildTitleVisibilityAnimator.updateTitleLines(progress);
                break;
            case 2:
                progress = s.getProgress();
                int headerState = TripEntryActivity.HEADER_STATE;
                TripEntryActivity buildHeaderBackgroundAnimator = (TripEntryActivity) covariant;
                buildHeaderBackgroundAnimator.updateHeaderColors(progress);
                break;
            case 3:
                // Kinds 3 and up call their update methods without any progress value.
                CarTripDialog buildTextColorAnimator = (CarTripDialog) covariant;
                buildTextColorAnimator.updateTextColors();
                break;
            case 4:
                CruiseDialogFragment buildTextWidthAnimator = (CruiseDialogFragment) covariant;
                buildTextWidthAnimator.updateTextColors();
                break;
            default:
                TransportDetailFragment updateHeaderVisibility = (TransportDetailFragment) covariant;
                updateHeaderVisibility.updateTextColors();
                break;
        }
    }

    @Override
    public final void onTransitionCompleted(MotionLayout a, int s)
    {
        float progress;
        Object covariant = target;
        switch (this.kind) {
            case 0:
                GuideActivityFragment buildBackButtonAnimation = (GuideActivityFragment) covariant;
                progress = a.getProgress();
                buildBackButtonAnimation.setBackButtonAlpha(progress);
                break;
            case 1:
                WebRiskAlertFragment buildTitleVisibilityAnimator = (WebRiskAlertFragment) covariant;
                progress = a.getProgress();
                buildTitleVisibilityAnimator.updateTitleLines(progress);
                break;
            case 2:
                progress = a.getProgress();
                int headerState = TripEntryActivity.HEADER_STATE;
                TripEntryActivity buildHeaderBackgroundAnimator = (TripEntryActivity) covariant;
                buildHeaderBackgroundAnimator.updateHeaderColors(progress);
                break;
            case 3:
                CarTripDialog buildTextColorAnimator = (CarTripDialog) covariant;
                buildTextColorAnimator.updateTextColors();
                break;
            case 4:
                CruiseDialogFragment buildTextWidthAnimator = (CruiseDialogFragment) covariant;
                buildTextWidthAnimator.updateTextColors();
                break;
            default:
                TransportDetailFragment updateHeaderVisibility = (TransportDetailFragment) covariant;
                updateHeaderVisibility.updateTextColors();
                break;
        }
    }

    @Override
    public final void onTransitionStarted(MotionLayout progress, int startId, int endId)
    {
        float progress2;
        switch (this.kind) {
            case 0:
                GuideActivityFragment buildBackButtonAnimation = (GuideActivityFragment) target;
                progress2 = progress.getProgress();
                buildBackButtonAnimation.setBackButtonAlpha(progress2);
                break;
            case 1:
                WebRiskAlertFragment buildTitleVisibilityAnimator = (WebRiskAlertFragment) target;
                progress2 = progress.getProgress();
                buildTitleVisibilityAnimator.updateTitleLines(progress2);
                break;
            case 2:
                progress2 = progress.getProgress();
                int headerState = TripEntryActivity.HEADER_STATE;
                TripEntryActivity buildHeaderBackgroundAnimator = (TripEntryActivity) target;
                buildHeaderBackgroundAnimator.updateHeaderColors(progress2);
                break;
            case 3:
                CarTripDialog buildTextColorAnimator = (CarTripDialog) target;
                buildTextColorAnimator.updateTextColors();
                break;
            case 4:
                CruiseDialogFragment buildTextWidthAnimator = (CruiseDialogFragment) target;
                buildTextWidthAnimator.updateTextColors();
                break;
            default:
                TransportDetailFragment updateHeaderVisibility = (TransportDetailFragment) target;
                updateHeaderVisibility.updateTextColors();
                break;
        }
    }

    @Override
    public final void onTransitionTrigger(MotionLayout progress, int triggerId, boolean positive, float value)
    {
        float progress2;
        switch (this.kind) {
            case 0:
                GuideActivityFragment buildBackButtonAnimation = (GuideActivityFragment) target;
                progress2 = progress.getProgress();
                buildBackButtonAnimation.setBackButtonAlpha(progress2);
                break;
            case 1:
                WebRiskAlertFragment buildTitleVisibilityAnimator = (WebRiskAlertFragment) target;
                progress2 = progress.getProgress();
                buildTitleVisibilityAnimator.updateTitleLines(progress2);
                break;
            case 2:
                progress2 = progress.getProgress();
                int headerState = TripEntryActivity.HEADER_STATE;
                TripEntryActivity buildHeaderBackgroundAnimator = (TripEntryActivity) target;
                buildHeaderBackgroundAnimator.updateHeaderColors(progress2);
                break;
            case 3:
                CarTripDialog buildTextColorAnimator = (CarTripDialog) target;
                buildTextColorAnimator.updateTextColors();
                break;
            case 4:
                CruiseDialogFragment buildTextWidthAnimator = (CruiseDialogFragment) target;
                buildTextWidthAnimator.updateTextColors();
                break;
            default:
                TransportDetailFragment updateHeaderVisibility = (TransportDetailFragment) target;
                // Any kind above 4, or a negative kind, is treated as a TransportDetailFragment
                // target.
                updateHeaderVisibility.updateTextColors();
                break;
        }
    }
}
