package androidx.media3.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.guide.util.GuideDataUtils;
import app.solvovia.InvitationDialogFragment;
import contact.form.CreateContactDialog;
import flights.PersonInfo;

import com.velbevik.view.component.EditTextFrameLayout;

/**
 * Kind 1: the add button of the new contact form. The person it describes (first name, last name
 * and email) joins the flight of the invitation screen the form was opened for, then the form closes.
 */
public final class AddContactClickListener implements View.OnClickListener {
    public final int kind;
    public final CreateContactDialog dialog;
    public final EditTextFrameLayout firstName;
    public final EditTextFrameLayout lastName;
    public final EditTextFrameLayout email;

    public AddContactClickListener(CreateContactDialog dialog, EditTextFrameLayout firstName, EditTextFrameLayout lastName, EditTextFrameLayout email, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    @Override
    public void onClick(View view) {
        if (GuideDataUtils.isFragmentGone(dialog)) {
            return;
        }
        PersonInfo person = new PersonInfo();
        person.first_name = String.valueOf(firstName.getText()).trim();
        person.last_name = String.valueOf(lastName.getText()).trim();
        person.email = String.valueOf(email.getText()).trim();
        Fragment parent = dialog.getParentFragment();
        if (parent instanceof InvitationDialogFragment) {
            ((InvitationDialogFragment) parent).addPersonToFlight(dialog.parentPosition, person);
        }
        dialog.dismiss();
    }
}
