/*
 * Handles keyboard action keys for text fields, choosing the behaviour by kind. Kinds 0 to 3 run
 * the target WaitingButton's task when the send action arrives. Every other kind checks the zip
 * code field of an AddTransportFragment on the next action. The returned flag tells Android
 * whether the event was consumed, and it is true only in those handled cases.
 */
package app.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

public final class EditorActionHandler implements TextView.OnEditorActionListener {

    public final int kind;
    public final Object target;

    public EditorActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Stays false for any other action id, so the system applies its default handling, such as
        // moving focus or closing the keyboard.
        boolean handled = false;
        switch (kind) {
            case 0:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((WaitingButton) this.target).runWaitingTask(false);
                    handled = true;
                }
                break;
            case 1:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((WaitingButton) this.target).runWaitingTask(false);
                    handled = true;
                }
                break;
            case 2:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((WaitingButton) this.target).runWaitingTask(false);
                    handled = true;
                }
                break;
            case 3:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((WaitingButton) this.target).runWaitingTask(false);
                    handled = true;
                }
                break;
            default:
                // Require the field to be filled before moving on
                AddTransportFragment f = (AddTransportFragment)target;
                // Only the next action is checked; send or done passes through unhandled.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    int zlen = AppUtils.objectToString(f.zipCodeEditText.getText()).length();
                    // An empty zip field shows a message and consumes the action, so focus stays
                    // put. Any text, even one space, returns false and focus moves on normally.
                    if (zlen < 1) {
                        pk.AppUtils.showCancelMessage(f.getString(R.string.Please_fill_every_fields), f.getActivity());
                        handled = true;
                    }
                }
                break;
        }
        return handled;

    }
}
