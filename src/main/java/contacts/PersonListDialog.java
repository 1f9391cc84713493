package contacts;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.solvovia.InvitationDialogFragment;
import flights.PersonInfo;

/**
 * The persons of the device's contacts that have an email address, for a flight of the flight
 * invitation ("parentPosition"): the one picked joins that flight. Without the contacts permission
 * the list is empty.
 */
public class PersonListDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<PersonInfo> persons = loadPersons();
        String[] rows = new String[persons.size()];
        for (int i = 0; i < rows.length; i++) {
            PersonInfo person = persons.get(i);
            rows[i] = person.first_name + " " + person.last_name + "\n" + person.email;
        }
        int parentPosition = requireArguments().getInt("parentPosition");
        return new AlertDialog.Builder(requireContext())
                .setItems(rows, (dialog, which) -> {
                    if (getParentFragment() instanceof InvitationDialogFragment) {
                        ((InvitationDialogFragment) getParentFragment()).addPersonToFlight(parentPosition, persons.get(which));
                    }
                })
                .create();
    }

    /** The contacts' names and email addresses, by name. */
    public final List<PersonInfo> loadPersons() {
        List<PersonInfo> persons = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return persons;
        }
        try (Cursor cursor = requireContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, ContactsContract.Contacts.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0) == null ? "" : cursor.getString(0).trim();
                int space = name.lastIndexOf(' ');
                PersonInfo person = new PersonInfo();
                person.first_name = space < 0 ? name : name.substring(0, space);
                person.last_name = space < 0 ? "" : name.substring(space + 1);
                person.email = cursor.getString(1);
                persons.add(person);
            }
        }
        return persons;
    }
}
