package motion;

import androidx.constraintlayout.motion.widget.MotionLayout;

/**
 * Told how a place page's header MotionLayout moves: started from a state, its progress, and
 * whether it completed or was cancelled.
 */
public interface MotionListener {

    void onMotionStarted(int startId, MotionLayout motionLayout);

    void onMotionProgress(MotionLayout motionLayout, float progress);

    void onMotionCompleted(MotionLayout motionLayout);

    void onMotionCancelled(MotionLayout motionLayout);
}
