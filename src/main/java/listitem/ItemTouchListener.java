package listitem;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.j0_2;
import androidx.recyclerview.widget.m0_2;

import app.reorder.ReorderController;
import app.viewer.MediaCodecAdapter;

import pridatro.DistanceUnitTouchListener;

/**
 * kind selects the behaviour: 0 drags a PoiViewHolder row, 1 toggles the secondary button, and any
 * other value toggles the primary one.
 */
public final class ItemTouchListener
implements View.OnTouchListener {
    public final int kind;
    public final Object owner;
    public final Object target;

    public ItemTouchListener(Object owner, Object target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0: {
                // pressing the drag handle starts dragging the row
                PoiViewHolder poiViewHolder = (PoiViewHolder)this.owner;
                // Action 0 is ACTION_DOWN, so dragging starts on the first press with no long
                // press. It returns false so other handlers still see the event.
                if (motionEvent.getAction() == 0) {
                    m0_2 touchHelper = ((ReorderController)this.target).host.touchHelper;
                    j0_2 callback = touchHelper.m;
                    RecyclerView recyclerView = touchHelper.r;
                    int flags = j0_2.b(callback.d(recyclerView, poiViewHolder), recyclerView.getLayoutDirection());
                    // Nothing starts unless the callback's flags have a bit within 0xFF0000 and
                    // the row's view is a direct child of touchHelper.r.
                    if ((0xFF0000 & flags) != 0 && poiViewHolder.itemView.getParent() == touchHelper.r) {
                        // The previous tracker is recycled before a new one is obtained, as a
                        // recycled tracker must not be used again.
                        VelocityTracker velocityTracker = touchHelper.t;
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                        }
                        touchHelper.t = VelocityTracker.obtain();
                        touchHelper.i = 0.0f;
                        touchHelper.h = 0.0f;
                        touchHelper.s(poiViewHolder, 2);
                    }
                }
                return false;
            }
            case 1: {
                MediaCodecAdapter mediaCodecAdapter = (MediaCodecAdapter)this.owner;
                // Only ACTION_UP (1) toggles, and the event is then consumed.
                if (motionEvent.getAction() != 1) return false;
                DistanceUnitTouchListener touchListener = (DistanceUnitTouchListener)this.target;
                // The optional target sees the event before the toggle, and its return value is
                // ignored.
                if (touchListener != null) {
                    touchListener.onTouch(view, motionEvent);
                }
                // The other button is always unchecked, so at most one of the two stays checked.
                // The default case mirrors this with the roles swapped.
                ToggleButton secondary = (ToggleButton)mediaCodecAdapter.secondary;
                secondary.setChecked(!secondary.isChecked());
                ((ToggleButton)mediaCodecAdapter.primary).setChecked(false);
                return true;
            }
            default: {
                MediaCodecAdapter mediaCodecAdapter = (MediaCodecAdapter)this.owner;
                if (motionEvent.getAction() != 1) return false;
                DistanceUnitTouchListener touchListener = (DistanceUnitTouchListener)this.target;
                if (touchListener != null) {
                    touchListener.onTouch(view, motionEvent);
                }
                ToggleButton primary = (ToggleButton)mediaCodecAdapter.primary;
                primary.setChecked(!primary.isChecked());
                ((ToggleButton)mediaCodecAdapter.secondary).setChecked(false);
                return true;
            }
        }
    }
}
