/*
 * Builds the subject list for a filter from the subjects query, with one SubjectItem per row and
 * free-text subjects skipped. Blank colors and symbols get fallbacks. The selected flag comes from
 * a stored preference that reads as -1 when unset. The try-with-resources block closes the cursor
 * after the loop, and a null cursor just yields an empty list.
 */
package subjects;

import android.app.Application;
import android.database.Cursor;
import android.graphics.Color;

import app.account.UserPreferences;
import app.base.BaseViewModel;
import app.database.DatabaseHelper2;
import app.poi2.GuideItem2;
import app.util.AppUtils;
import app.util.TimeConstants;

import com.ceag.app.R;

import androidx.core.content.ContextCompat;

import app.cursor.CursorReader;

import java.util.ArrayList;

public class SubjectLoader extends BaseViewModel {
    public SubjectLoader(Application application) {
        super(application);
    }

    @Override
    public final Object process(Object input, Application application) {
        ArrayList<SubjectItem> data = new ArrayList<>();

        DatabaseHelper2 databaseHelper = DatabaseHelper2.getInstance(application);
        try (Cursor cursor = GuideItem2.querySubjectsForFilter(1, databaseHelper)) {

            int selected = UserPreferences.getInstance(application).getIntPref(-1, "com.velbevik.pref.key.ar.subject");

            while (cursor != null && cursor.moveToNext()) {
                int id = CursorReader.getInt("ZSUBJECT_ZIDMTRIP",cursor);
                String subjectType = CursorReader.getString("ZSUBJECT_ZTYPE",cursor);
                // Free-text subjects are never listed, so the first-subject rule below only
                // counts the subjects that are listed.
                if("free_text".equalsIgnoreCase(subjectType)) continue;

                String colorStr = CursorReader.getString("ZA_MAINCOLOR",cursor);
                String symbolStr = CursorReader.getString("ZSYMBOL",cursor);

                // A blank color string uses the light grey resource. A non-blank one goes through
                // parseColorOrDefault, with transparent as its fallback.
                int color = AppUtils.isBlank(colorStr)
                        ? ContextCompat.getColor(application,R.color.ultraLightGreyColor)
                        : AppUtils.parseColorOrDefault(Color.TRANSPARENT,colorStr);

                symbolStr = AppUtils.isBlank(symbolStr)
                    ? TimeConstants.DELIMITER
                    : symbolStr;

                // Without a stored choice the first subject is selected
                boolean isSelected = selected == -1
                        ? data.isEmpty()
                        : selected == id;

                data.add(new SubjectItem(subjectType, id, symbolStr, isSelected,color));
            }

        }

        return data;
    }
}
