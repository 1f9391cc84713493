/*
 * Variant of the sort-key dialog for tour subjects. show() removes any earlier instance with the
 * same tag and opens a new one with "tour" as the subject type. queryCursor replaces the base
 * query with SQL over active subjects of that type for the selected guide, returning id, name,
 * sort key and direction in the column order getItems reads. An empty result gives null, as in the
 * base class.
 */
package app.subject2;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.database.DatabaseAccessor;
import app.account.UserPreferences;

public class TourSubjectDialog extends SubjectListDialog {

    public String subjectType;

    public static void show(FragmentManager fragmentManager){
        // Dismissing by the same tag keeps at most one of these dialogs open.
        DialogFragmentBase.dismissByTag(fragmentManager, TourSubjectDialog.class.toString());
        TourSubjectDialog tourSubject = new TourSubjectDialog();
        Bundle bundle = new Bundle();
        bundle.putString("subject_type","tour");
        tourSubject.setArguments(bundle);
        tourSubject.show(fragmentManager,TourSubjectDialog.class.toString());
    }

    @Override
    public final Cursor queryCursor() {
        // The subject type is bound as a query parameter instead of being written into the SQL
        // text.
        String[] selectionArgs = new String[]{subjectType};
        DatabaseAccessor databaseHelper = this.getDatabaseHelper();
        StringBuilder query = new StringBuilder(" SELECT zsortkey.zidmtrip, ");
        // In the join, a subject whose sort-key config is below 1 or empty falls back to the
        // selected guide's config; otherwise its own config picks the sort-key items.
        com.google.android.gms.maps.model.SharedHelpers.appendTranslatedColumn("SORTKEYTRANSLATION.zname", "zsortkey.zname",
                "ZCATEGORY_ZNAME,zsortkey.zsortkey ,ZSORTKEYCONFITEM.ZASCEND as ZSORTKEYCONFITEM_ZASCEND " +
                " FROM zsubject "+
                " left join zguide ON zguide.zisselected=1 "+
                " left join ZSUBJECTCONFITEM ON zsubject.zidmtrip=ZSUBJECTCONFITEM.zsubject "+
                " LEFT JOIN ZSORTKEYCONFITEM on CASE WHEN ZSUBJECT.ZSORTKEYCONF <1 OR ifnull( ZSUBJECT.ZSORTKEYCONF , '') = '' THEN ZSORTKEYCONFITEM.ZSORTKEYCONF=zguide.ZSORTKEYCONF ELSE ZSUBJECT.ZSORTKEYCONF=ZSORTKEYCONFITEM.ZSORTKEYCONF END "+
                " LEFT JOIN zsortkey ON zsortkey.zidmtrip=ZSORTKEYCONFITEM.zsortkey ",
                query);
        // The WHERE clause keeps only subjects from the selected guide's subject config that are
        // active and of the requested type, and the rows are ordered by display name.
        Cursor cursor = databaseHelper.rawQuery2(query.append(DatabaseAccessor.joinSortKeyTranslation(UserPreferences.getLanguageCode(databaseHelper.context)))
                .append(" WHERE  zguide.zsubjectconf=ZSUBJECTCONFITEM.zsubjectconf AND zsubject.zisactive=1  AND ZSUBJECT.ztype= ? order by ZCATEGORY_ZNAME")
                .toString(), selectionArgs);
        // An empty result is closed and turned into null, so getItems builds no rows.
        if (null == cursor || cursor.getCount() <= 0) {
            AppUtils.closeCursor(cursor);
            cursor = null;
        }
        return cursor;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // queryCursor binds this value, so it has to be set before the list loads.
        subjectType = GuideDataUtils.getStringOrDefault("subject_type", "", this.getArguments());
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        subjectType = null;
    }
}
