/*
 * A TextWatcher on a TextInputLayout's edit text that, after each change, calls back into the
 * layout and shrinks the edit text's minimum height when lines are removed. Only afterTextChanged
 * does any work. It keeps the previous line count in lastLineCount, taken from the edit text at
 * construction.
 */
package app.tasks;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import compat.ScrollViewHelper;

import java.util.WeakHashMap;

public final class TextInputWatcher implements TextWatcher {
    public final EditText editText;
    public int lastLineCount;
    public final TextInputLayout textInputLayout;

    public TextInputWatcher(TextInputLayout textInputLayout, EditText editText) {
        this.textInputLayout = textInputLayout;
        this.editText = editText;
        this.lastLineCount = editText.getLineCount();
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        TextInputLayout textInputLayout = this.textInputLayout;
        textInputLayout.u(!textInputLayout.t1, false);
        // n and v receive the edited text only when their flags are set, while u is called on
        // every change.
        if (textInputLayout.R) {
            textInputLayout.n(editable);
        }
        if (textInputLayout.o0) {
            textInputLayout.v(editable);
        }
        EditText editText = this.editText;
        int lineCount = editText.getLineCount();
        int i = this.lastLineCount;
        // Only a drop in line count resets the minimum height to the layout's m1 value; a rise
        // just records the new count, so 3 to 2 lines resets it and 2 to 3 does not.
        if (lineCount != i) {
            if (lineCount < i) {
                WeakHashMap viewMap = ScrollViewHelper.viewMap;
                int minimumHeight = editText.getMinimumHeight();
                int minHeight = textInputLayout.m1;
                // The setter is skipped when the height already matches.
                if (minimumHeight != minHeight) {
                    editText.setMinimumHeight(minHeight);
                }
            }
            this.lastLineCount = lineCount;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
