package genius;

import com.velbevik.view.itinerary.genius.ItineraryGeniusActivity;

/**
 * What the genius screen's category rows report to: the screen, whose intensities the rows' sliders
 * set and whose suggestion the change reloads.
 */
public final class IntensityPresenter {
    public final ItineraryGeniusActivity activity;

    public IntensityPresenter(ItineraryGeniusActivity activity) {
        this.activity = activity;
    }
}
