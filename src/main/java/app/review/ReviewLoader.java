/*
 * Loads one POI's review into a ReviewPresenter. The key is the POI id, with null mapped to -1,
 * and TravelHelper.queryPoiReviews supplies the cursor. Only the first row is read, filling name,
 * text, share id, rating and reviewer id. When there is no row or reading fails, the presenter
 * keeps its default field values.
 */
package app.review;

import android.app.Application;
import android.database.Cursor;

import app.viewmodel8.CachedViewModel;

import app.location.worker.TravelHelper;

import app.database.DatabaseHelper2;

import app.cursor.CursorReader;

import app.model.ReviewPresenter;

public final class ReviewLoader extends CachedViewModel {

    public ReviewLoader(Application application) {
        super(application);
    }

    @Override
    public final Object load(Object key, Application application) {
        // A non-null key must be an Integer; this cast runs before the try, so a wrong type throws
        // to the caller.
        int poiId = key != null ? (int) key : -1;
        DatabaseHelper2 accessor = DatabaseHelper2.getInstance(application);
        ReviewPresenter presenter = new ReviewPresenter();

        try (Cursor cursor = TravelHelper.queryPoiReviews(poiId, accessor)) {
            if(cursor != null && cursor.moveToFirst()) {
                presenter.name = CursorReader.getString("ZA_ZNAME_TRADUCTION", cursor);
                presenter.text = CursorReader.getString("ZA_USER_REVIEW", cursor);
                presenter.poiIdShare = CursorReader.getInt("ZA_ZIDSHARE", cursor);
                // The rating is read as a double and narrowed to float.
                presenter.rating = (float) CursorReader.getDouble("ZA_ZRATING", cursor);
                presenter.user_id = CursorReader.getInt("ZR_ZIDSHARE", cursor);
            }
        } catch (Exception ignored) {}

        return presenter;
    }
}
