/*
 * Copies a label's current text to the clipboard on a long press and reports the copy to the
 * owning fragment. The mode chosen at construction fixes which fragment type the owner is cast to
 * and which callback code goes to CallbackHandler: 15, 17, 18, 22 or 24. Every branch returns
 * true, so the long press is always consumed and does not fall through to other handlers.
 */
package app.airport;

import android.view.View;
import android.widget.TextView;

import app.dispatch3.CallbackHandler;
import app.util.AppUtils;

public final class TextLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final TransportFragment owner;
    public final TextView label;

    public TextLongClickListener(TransportFragment ctx, TextView label, int mode) {
        this.mode = mode;
        owner = ctx;
        this.label = label;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Mode and owner must match; for example, mode 1 with an owner that is not a
        // CruiseDialogFragment throws ClassCastException. Any mode other than 0 to 3 takes the
        // default branch. The text is read at press time, so the label's latest content is what
        // gets copied.
        switch (mode) {
            case 0: {
                final CarTripDialog ownerFragment = (CarTripDialog) owner;
                AppUtils.copyToClipboard(label.getText().toString(), new CallbackHandler(ownerFragment, 15)::onCopied, v);
                return true;
            }
            case 1: {
                final CruiseDialogFragment ownerFragment = (CruiseDialogFragment) owner;
                AppUtils.copyToClipboard(label.getText().toString(), new CallbackHandler(ownerFragment, 17)::onCopied, v);
                return true;
            }
            case 2: {
                final FlightDialogFragment ownerFragment = (FlightDialogFragment) owner;
                AppUtils.copyToClipboard(label.getText().toString(), new CallbackHandler(ownerFragment, 18)::onCopied, v);
                return true;
            }
            case 3: {
                final TripTransferFragment ownerFragment = (TripTransferFragment) owner;
                AppUtils.copyToClipboard(label.getText().toString(), new CallbackHandler(ownerFragment, 22)::onCopied, v);
                return true;
            }
            default: {
                final TransportDetailFragment ownerFragment = (TransportDetailFragment) owner;
                AppUtils.copyToClipboard(label.getText().toString(), new CallbackHandler(ownerFragment, 24)::onCopied, v);
                return true;
            }
        }
    }
}
