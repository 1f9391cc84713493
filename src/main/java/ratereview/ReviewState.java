/*
 * Mutable holder of a Poi, a PoiReview and a submitted flag.
 */
package ratereview;

import app.poi2.Poi;
import app.poi2.PoiReview;

public final class ReviewState {
    public Poi review;
    public boolean submitted;
    public PoiReview status;
}
