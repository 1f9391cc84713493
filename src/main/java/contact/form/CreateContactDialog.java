/*
 * Dialog for entering a new contact's first name, last name and email. onCreate reads the parent
 * position from the arguments. Once the view exists, the three fields share one focus listener and
 * one text watcher, and the cancel and add buttons are hooked up. Add starts disabled until the
 * watcher sees all three fields filled, and on dismiss the keyboard is hidden before the base
 * dismissal runs.
 */
package contact.form;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.ui.AddContactClickListener;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;

import app.util4.AppUtils;

import app.dialog.ClickHandler;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

public class CreateContactDialog extends DialogFragmentBase {

    /**
     * Set once in onCreate from the "parentPosition" argument and held for the dialog's lifetime.
     */
    public int parentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentPosition = GuideDataUtils.getIntExtra(getArguments(), "parentPosition");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_contact_dialog, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden first, while the activity is still reachable, and only then does
        // the base class finish dismissing.
        AppUtils.hideKeyboardIfVisible(getActivity());
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EditTextFrameLayout firstNameField = view.findViewById(R.id.firstNameET);
        EditTextFrameLayout lastNameField = view.findViewById(R.id.lastNameET);
        EditTextFrameLayout emailField = view.findViewById(R.id.emailET);

        // One instance can serve all three fields because the listener keeps no state of its own.
        FocusKeyboardListener focusKeyboardListener = new FocusKeyboardListener();
        firstNameField.setOnFocusChangeListener(focusKeyboardListener);
        lastNameField.setOnFocusChangeListener(focusKeyboardListener);
        emailField.setOnFocusChangeListener(focusKeyboardListener);

        view.findViewById(R.id.cancelBtn).setOnClickListener(new ClickHandler(this, 9));

        View addButton = view.findViewById(R.id.addBtn);
        // The fields start empty, and the watcher only re-checks on a text change, so the button
        // has to start disabled here.
        addButton.setEnabled(false);
        // The listener is given the field views themselves, not their text, so it reads whatever
        // they hold when tapped.
        addButton.setOnClickListener(new AddContactClickListener(this, firstNameField, lastNameField, emailField, 1));

        // The add button is enabled only when all three fields are filled in
        FormTextWatcher formTextWatcher = new FormTextWatcher(this, addButton, firstNameField, lastNameField, emailField);
        firstNameField.addTextWatcher(formTextWatcher);
        lastNameField.addTextWatcher(formTextWatcher);
        emailField.addTextWatcher(formTextWatcher);
    }
}
