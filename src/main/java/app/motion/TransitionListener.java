package app.motion;

import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * A MotionLayout listener told only what a page header needs: the layout that moves, its progress
 * and the state it completed to. The layout's own callbacks are handed on to these.
 */
public interface TransitionListener extends MotionLayout.TransitionListener {

    void onTransitionStarted(MotionLayout motionLayout);

    void onTransitionChange(MotionLayout motionLayout, float progress);

    void onPageCompleted(int currentId, MotionLayout motionLayout);

    void onTransitionTrigger(MotionLayout motionLayout);

    @Override
    default void onTransitionStarted(MotionLayout motionLayout, int startId, int endId) {
        onTransitionStarted(motionLayout);
    }

    @Override
    default void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress) {
        onTransitionChange(motionLayout, progress);
    }

    @Override
    default void onTransitionCompleted(MotionLayout motionLayout, int currentId) {
        onPageCompleted(currentId, motionLayout);
    }

    @Override
    default void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress) {
        onTransitionTrigger(motionLayout);
    }
}
