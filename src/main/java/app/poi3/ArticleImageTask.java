package app.poi3;

import app.dialogs.AddToItineraryDialog;
import app.database.DatabaseHelper2;
import app.media.BasePlayer;
import app.poi2.Trip;
import app.ui.itinerary.CreateItineraryDialog;

/**
 * The itinerary button of a place page (ArticleImage): with a current trip that has dates the
 * place is offered to a day of it (AddToItineraryDialog), else an itinerary is created first
 * (CreateItineraryDialog).
 */
public final class ArticleImageTask extends BasePlayer {
    public final ArticleImage fragment;

    public ArticleImageTask(ArticleImage fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object loadInBackground() {
        return Trip.fetchCurrent(true, DatabaseHelper2.getInstance(fragment.getContext())).hasDates();
    }

    @Override
    public final void onRelease(Object hasDates) {
        if (fragment.isUnavailable() || fragment.poi == null) {
            return;
        }
        if (Boolean.TRUE.equals(hasDates)) {
            AddToItineraryDialog.newInstance(fragment.poi.rowId, fragment.getChildFragmentManager());
        } else {
            CreateItineraryDialog.show8(fragment.getChildFragmentManager());
        }
    }
}
