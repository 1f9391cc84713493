/*
 * A single ValueAnimator update listener shared by several widgets: the action code chooses what
 * the target is cast to and how the animated value is applied. Each branch unboxes the value as
 * Float or Integer, so the animator must produce that type. Codes 0 to 5 have their own branches,
 * and any other code scrolls a TabLayout horizontally.
 */
package app.tasks;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.github.anastr.speedviewlib.Gauge;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import shape.ShapedDrawable;

public final class UpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    public final int action;

    public final Object target;

    public UpdateDispatcher(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (action) {
            case 0: {
                TextInputLayout textInputLayout = (TextInputLayout) target;
                textInputLayout.o1.p((Float) valueAnimator.getAnimatedValue());
                break;
            }
            case 1: {
                Gauge gauge = (Gauge) target;
                // Reads the gauge's own animator o0 rather than the one passed in; k0 records
                // whether the new value exceeds the old j0 and is computed before j0 is
                // overwritten, so j0 at 40 and a new value of 42 set k0 true.
                gauge.k0 = (Float) gauge.o0.getAnimatedValue() > gauge.j0;
                gauge.j0 = (Float) gauge.o0.getAnimatedValue();
                gauge.postInvalidate();
                break;
            }
            case 2: {
                // The unboxing cast requires Integer values, such as an animator created with
                // ofInt.
                int alpha = (int) valueAnimator.getAnimatedValue();
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) target;
                collapsingToolbarLayout.setScrimAlpha(alpha);
                break;
            }
            case 3: {
                View view = (View) target;
                // The animated value is ignored; each tick only asks the view to redraw.
                view.invalidate();
                break;
            }
            case 4: {
                float floatValue2 = (Float) valueAnimator.getAnimatedValue();
                TextView textView = (TextView) target;
                textView.setScaleX(floatValue2);
                textView.setScaleY(floatValue2);
                break;
            }
            case 5: {
                float floatValue3 = (Float) valueAnimator.getAnimatedValue();
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                ShapedDrawable shapeDrawable = bottomSheetBehavior.x;
                // Without a shaped drawable the tick is ignored.
                if (shapeDrawable != null) {
                    shapeDrawable.setInterpolation(floatValue3);
                    break;
                }
                break;
            }
            default: {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                TabLayout tabLayout = (TabLayout) target;
                // Only the horizontal offset moves; vertical scroll stays at 0.
                tabLayout.scrollTo(intValue, 0);
            }
        }
    }
}
