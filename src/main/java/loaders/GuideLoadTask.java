package loaders;

import android.database.Cursor;
import android.location.Location;

import java.time.OffsetDateTime;
import java.util.ArrayList;

import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import app.poi2.SubjectItem;
import guidemap.GuideMapModel;
import th.PoiListItem;

/**
 * Loads the places of a subject for the guide's map browser, in the chosen order (sortKey), within
 * the chosen dates, around the location, and hands them to the map's model.
 */
public final class GuideLoadTask extends BasePlayer {
    public final GuideMapModel model;
    public final int subjectId;
    public final SubjectItem subject;
    public final String sortKey;
    public final OffsetDateTime startDate;
    public final OffsetDateTime endDate;
    public final Location location;
    public final int kind;

    public GuideLoadTask(GuideMapModel model, int subjectId, SubjectItem subject, String sortKey,
                         OffsetDateTime startDate, OffsetDateTime endDate, Location location, int kind) {
        this.model = model;
        this.subjectId = subjectId;
        this.subject = subject;
        this.sortKey = sortKey;
        this.startDate = startDate;
        this.endDate = endDate;
        this.location = location;
        this.kind = kind;
    }

    @Override
    public Object loadInBackground() {
        DatabaseHelper2 db = DatabaseHelper2.getInstance(model.application);
        try (Cursor cursor = app.util5.AppUtils.queryPoiCursor(subjectId, true, false, sortKey, startDate, endDate,
                null, false, location, db)) {
            return PoiListItem.listFromCursor(cursor);
        }
    }

    @Override
    public void onRelease(Object result) {
        model.setValue((ArrayList) result);
    }
}
