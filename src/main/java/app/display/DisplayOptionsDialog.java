package app.display;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper2;
import app.dravolia.BaseDravoLiaFragment;
import app.poi2.DocumentQueries;

/**
 * The category filter of a subject's places (KY_CURRENT_SUBJECT): each category with an active,
 * shown place, checked when selected. A tap selects or clears it in the filter; when the dialog
 * closes, the list it was opened from loads again.
 */
public class DisplayOptionsDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int subjectId = requireArguments().getInt("KY_CURRENT_SUBJECT");
        DatabaseHelper2 db = DatabaseHelper2.getInstance(requireContext());
        List<Integer> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try (Cursor cursor = DocumentQueries.queryCategories(subjectId, db)) {
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
                names.add(cursor.getString(1));
            }
        }
        boolean[] checked = new boolean[ids.size()];
        try (Cursor cursor = db.rawQuery("SELECT ZIDMTRIP FROM ZCATEGORY WHERE ZSUBJECT = ? AND ZISSELECTED = 1",
                new String[]{String.valueOf(subjectId)})) {
            while (cursor != null && cursor.moveToNext()) {
                int index = ids.indexOf(cursor.getInt(0));
                if (index >= 0) {
                    checked[index] = true;
                }
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setMultiChoiceItems(names.toArray(new String[0]), checked,
                        (dialog, which, isChecked) -> DocumentQueries.updateDayState(ids.get(which), db, isChecked))
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getParentFragment() instanceof BaseDravoLiaFragment) {
            ((BaseDravoLiaFragment) getParentFragment()).refreshList();
        }
    }
}
