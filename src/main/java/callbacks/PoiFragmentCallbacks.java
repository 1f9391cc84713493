package callbacks;

/**
 * What a screen listing an itinerary's places offers for one place: show it on the map, open it,
 * and show or write its reviews.
 */
public interface PoiFragmentCallbacks {

    void showOnMap(int position);

    void openPoiDialog(int poiId, int type, int visitIndex, boolean notify, String note, int dayId);

    void showReviews(int poiId);

    void showRateReview(int poiId);
}
