/*
 * Text watcher shared by the contact form's three fields. It keeps the add button enabled only
 * while first name, last name and email are all non-empty by AppUtils.isEmptyText. Every change to
 * any field re-checks all three, so the result doesn't depend on which field fired, and the before
 * and after callbacks do nothing.
 */
package contact.form;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.util.AppUtils;

import com.velbevik.view.component.EditTextFrameLayout;

import app.guide.util.GuideDataUtils;

public final class FormTextWatcher implements TextWatcher {

    public final CreateContactDialog dialog;
    public final View addButton;
    public final EditTextFrameLayout firstNameField;
    public final EditTextFrameLayout lastNameField;
    public final EditTextFrameLayout emailField;

    public FormTextWatcher(CreateContactDialog dialog,
                           View addButton,
                           EditTextFrameLayout firstNameField,
                           EditTextFrameLayout lastNameField,
                           EditTextFrameLayout emailField) {
        this.dialog = dialog;
        this.addButton = addButton;
        this.firstNameField = firstNameField;
        this.lastNameField = lastNameField;
        this.emailField = emailField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        CreateContactDialog dialog = this.dialog;
        // The button is updated only while GuideDataUtils.isFragmentGone reports the dialog as not
        // gone; otherwise it is left as it is.
        if (!GuideDataUtils.isFragmentGone(dialog)) {
            boolean b;
            b = true;
            // Example: with both names filled and email empty, the third test is true, so b
            // becomes false and add stays disabled.
            if (AppUtils.isEmptyText(firstNameField.getText())
                    || AppUtils.isEmptyText(lastNameField.getText())
                    || AppUtils.isEmptyText(emailField.getText())) {
                b = false;
            }
            addButton.setEnabled(b);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
