/*
 * Reads the downloaded guides from the database inside a view-model process step and turns each
 * cursor row into a GuideItem. The zsku column goes into the item's name and the ZNAME column into
 * its code. A failure or an isReady() that turns false yields only the items read so far.
 */
package app.guide;

import android.app.Application;
import android.database.Cursor;

import app.base.BaseViewModel;
import app.cursor.CursorReader;
import app.database.DatabaseHelper2;
import com.bumptech.glide.TripHelper;

import java.util.ArrayList;

public class GuideLoader extends BaseViewModel {
    public GuideLoader(final Application application) {
        super(application);
    }

    @Override
    public final Object process(final Object o, final Application application) {
        final DatabaseHelper2 instance = DatabaseHelper2.getInstance(application);
        final ArrayList<GuideItem> list = new ArrayList<GuideItem>();
        try {
            final Cursor queryDownloadedGuides = TripHelper.queryDownloadedGuides(instance);
            try {
                // Stops when rows run out or isReady() turns false, keeping the items already
                // added.
                while (queryDownloadedGuides != null && queryDownloadedGuides.moveToNext() && this.isReady()) {
                    // getPosition is 0-based, so the first row gets id 1.
                    list.add(new GuideItem(queryDownloadedGuides.getPosition() + 1, CursorReader.readString("ZGUIDE_zsku", queryDownloadedGuides), CursorReader.readString("ZGUIDE_ZNAME", queryDownloadedGuides)));
                }
            } catch (Throwable t) {
                if (queryDownloadedGuides != null) {
                    try {
                        queryDownloadedGuides.close();
                    } catch (Throwable exception) {
                        t.addSuppressed(exception);
                    }
                }
                throw t;
            }
            // Normal path: the cursor is closed once the loop ends.
            if (queryDownloadedGuides != null) {
                queryDownloadedGuides.close();
            }
        } catch (Exception ex2) {
        }
        return list;
    }
}
