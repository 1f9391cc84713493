/*
 * Forwards one number pad key to the converter dialog: each instance holds a fixed action code,
 * turns it into a digit string resource and passes it, together with the result display, to
 * appendDigit. Code 7 instead posts a RunnableTask to the activity's UI thread.
 */
package app.converter;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ceag.app.R;

import app.ui.runnable.RunnableTask;

/**
 * The listener for each of the numbers in the pad.
 */
public final class NumberPadListener implements View.OnClickListener {

    /**
     * The currency converter.
     */
    public final CurrencyConverterDialog converter;
    /**
     * The current click action.
     */
    public final int action;
    /**
     * The display.
     */
    public final TextView display;

    /**
     * Constructor.
     *
     * @param converter the currency converter.
     * @param display   the display.
     * @param action    the current click action.
     */
    public NumberPadListener(final CurrencyConverterDialog converter, final TextView display, final int action) {
        // The action code is not the digit: 0 to 6 stand for 3 to 9, 8 and 9 for 0 and 1, 7 for
        // the cancel key, and any other value, such as the 10 the dialog uses, gives 2.
        this.action = action;
        this.converter = converter;
        this.display = display;
    }

    @Override
    public final void onClick(final View v) {
        int digit;
        switch (action) {
            case 0:
                digit = R.string.number_3;
                converter.appendDigit(display, digit);
                break;

            case 1:
                digit = R.string.number_4;
                converter.appendDigit(display, digit);
                break;

            case 2:
                digit = R.string.number_5;
                converter.appendDigit(display, digit);
                break;

            case 3:
                digit = R.string.number_6;
                converter.appendDigit(display, digit);
                break;

            case 4:
                digit = R.string.number_7;
                converter.appendDigit(display, digit);
                break;

            case 5:
                digit = R.string.number_8;
                converter.appendDigit(display, digit);
                break;

            case 6:
                digit = R.string.number_9;
                converter.appendDigit(display, digit);
                break;

            case 7:
                final Fragment frag = converter;
                // The cancel key does not go through appendDigit; it needs the dialog attached to
                // an activity, since getActivity() is called here.
                frag.getActivity().runOnUiThread(new RunnableTask(frag, display, 7));
                break;

            case 8:
                digit = R.string.number_0;
                converter.appendDigit(display, digit);
                break;

            case 9:
                digit = R.string.number_1;
                converter.appendDigit(display, digit);
                break;

            // Covers code 10 from the dialog and any unlisted code, all of which map to 2.
            default:
                digit = R.string.number_2;
                converter.appendDigit(display, digit);
                break;
        }
    }
}
