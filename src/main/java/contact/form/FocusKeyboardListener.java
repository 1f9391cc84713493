/*
 * Focus listener that passes an EditTextFrameLayout's inner EditText to AppUtils.focusEditText on
 * every focus change, including loss of focus. Other views are ignored.
 */
package contact.form;

import android.view.View;

import app.util.AppUtils;

import com.velbevik.view.component.EditTextFrameLayout;

public final class FocusKeyboardListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditTextFrameLayout) {
            AppUtils.focusEditText(((EditTextFrameLayout) v).getEditText());
        }
    }
}
