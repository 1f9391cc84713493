/*
 * Touch handler shared by two kinds of views, chosen by the kind given at construction. Kind 0
 * starts a drag of a PoiViewHolder row through the ReorderController's ItemTouchHelper. Any other
 * kind toggles one of two ToggleButtons held by a MediaCodecAdapter. The owner and target must
 * have the types each kind casts them to, or the cast throws.
 */
package listitem;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.reorder.ReorderController;
import app.viewer.MediaCodecAdapter;

import pridatro.DistanceUnitTouchListener;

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
                // Action 0 is MotionEvent.ACTION_DOWN. The event is still returned unconsumed, so
                // the view goes on handling it.
                if (motionEvent.getAction() == 0) {
                    ItemTouchHelper touchHelper = ((ReorderController)this.target).host.touchHelper;
                    // Nothing starts unless the callback gives the row drag flags and the row's
                    // view is a direct child of the helper's list.
                    touchHelper.startDrag(poiViewHolder);
                }
                return false;
            }
            case 1: {
                MediaCodecAdapter mediaCodecAdapter = (MediaCodecAdapter)this.owner;
                // Only ACTION_UP (1) is handled; other actions return false. When a
                // DistanceUnitTouchListener target is present, it sees the event first.
                if (motionEvent.getAction() != 1) return false;
                DistanceUnitTouchListener touchListener = (DistanceUnitTouchListener)this.target;
                if (touchListener != null) {
                    touchListener.onTouch(view, motionEvent);
                }
                ToggleButton secondary = (ToggleButton)mediaCodecAdapter.secondary;
                // Kind 1 flips the secondary button and always unchecks the primary, so this path
                // never leaves both checked.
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
                // Mirror of kind 1: the primary button flips and the secondary is unchecked, and
                // returning true consumes the event.
                primary.setChecked(!primary.isChecked());
                ((ToggleButton)mediaCodecAdapter.secondary).setChecked(false);
                return true;
            }
        }
    }
}
