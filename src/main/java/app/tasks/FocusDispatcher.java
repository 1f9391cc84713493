/*
 * A focus-change listener that dispatches on an action code to one of three target types: an
 * AlertDialog whose soft keyboard is forced visible, an EditTextFrameLayout whose clear button
 * follows focus and text, or a TextViewWithError whose error is cleared. As in the other
 * dispatchers, target must match action or the cast fails on the first focus change.
 */
package app.tasks;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;



import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.TextViewWithError;

import androidx.appcompat.app.AlertDialog;



public final class FocusDispatcher implements View.OnFocusChangeListener {

    public final int action;

    public final Object target;

    public FocusDispatcher(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onFocusChange(View view, boolean b) {
        switch (action) {
            case 3: {
                Dialog alertDialog = (AlertDialog) target;
                // Any exception from getWindow or setSoftInputMode is swallowed, so a dialog
                // without a window keeps its keyboard state instead of crashing.
                try
                {
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
                catch (Exception ignored)
                {

                }
                break;
            }
            case 5: {
                EditTextFrameLayout editTextWithIcons = (EditTextFrameLayout) target;
                // The layout's own focus listener runs first, before the clear button is updated.
                if (editTextWithIcons.focusListener != null) {
                    editTextWithIcons.focusListener.onFocusChange(view, b);
                }
                if (editTextWithIcons.clearButton != null && editTextWithIcons.isClearable()) {
                    // The clear button shows only while focused with text; losing focus or having
                    // no text makes it INVISIBLE, so it keeps its layout space.
                    if (b && editTextWithIcons.hasText()) {
                        editTextWithIcons.clearButton.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        editTextWithIcons.clearButton.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
                break;
            }
            default: {
                int defaultState = TextViewWithError.NO_ERROR_CODE;
                TextViewWithError textViewWithError = (TextViewWithError) target;
                // A shown error is cleared on every focus change, whether focus is gained or lost.
                textViewWithError.clearError();
            }
        }
    }
}
