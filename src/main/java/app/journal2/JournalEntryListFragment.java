/*
 * Builds the picture cards for a set of journal entries named in the fragment arguments. The ids
 * under KY_JEIDLOCAL are put into an SQL IN clause, and the image file name and creator id of each
 * matching entry are read in ascending ztime order. Each row becomes a CardItem, and the row whose
 * id matches KY_JEIDLOCAL1 has its position stored in selectedIndex. Missing arguments or an empty
 * id list give an empty list, and no query is made.
 */
package app.journal2;

import android.database.Cursor;
import android.os.Bundle;

import app.pager.CardItem;
import app.cursor.CursorReader;
import app.dialog2.JournalFragment;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class JournalEntryListFragment extends JournalFragment {
    @Override
    public final List getPictureList() {
        // The result is an empty list rather than null on every early exit.
        ArrayList arrayList = new ArrayList();
        Bundle arguments = getArguments();
        if (arguments == null) {
            return arrayList;
        }
        ArrayList stringArrayList = arguments.getStringArrayList("KY_JEIDLOCAL");
        if (AppUtils.isEmptyList(stringArrayList)) {
            return arrayList;
        }
        // Rows come back sorted by ztime, so card order follows entry time and not the order of
        // the ids in the argument. Try-with-resources closes the cursor even if reading a row
        // throws.
        try (Cursor cursor = getPreferences().query("ZJOURNALENTRY", new String[]{"ZJOURNALENTRY.ZIDLOCAL as ZJOURNALENTRY_ZIDLOCAL", "ZJOURNALENTRY.ZIMAGEFILENAME as ZJOURNALENTRY_ZIMAGEFILENAME", "ZJOURNALENTRY.ZCREATORID as ZJOURNALENTRY_ZCREATORID "}, "ZIDLOCAL in (" + AppUtils.joinQuoted(stringArrayList) + ")", null, "ZJOURNALENTRY.ztime asc")) {
            String string = arguments.getString("KY_JEIDLOCAL1");
            // This is computed once before the loop, and it also keeps string from being
            // dereferenced when it is blank.
            boolean isBlank = AppUtils.isBlank(string);
            // A null cursor skips the loop and returns an empty list.
            while (cursor != null) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                    // For example, the third row read (position 2) becomes the card at index 2.
                    CardItem cardItem = new CardItem(cursor.getPosition(), CursorReader.getString("ZJOURNALENTRY_ZIMAGEFILENAME", cursor));
                    cardItem.ownerId = CursorReader.getInt("ZJOURNALENTRY_ZCREATORID", cursor);
                    arrayList.add(cardItem);
                    // The card index is the cursor position, which equals the list index because
                    // every row is added. A blank KY_JEIDLOCAL1 leaves selectedIndex unchanged;
                    // otherwise the match ignores case.
                    if (!isBlank && string.equalsIgnoreCase(CursorReader.getString("ZJOURNALENTRY_ZIDLOCAL", cursor))) {
                        this.selectedIndex = cursor.getPosition();
                    }
                }
        }
        return arrayList;
    }
}
