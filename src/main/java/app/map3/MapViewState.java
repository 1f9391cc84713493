/*
 * Map state returned by MapCallback mode 0. Zoom defaults to 17, and hasSubjectOrRoute is true for
 * a valid route, or for a set subject while subjectPending is true.
 */
package app.map3;

import app.bounds.BoundsFilter;
import app.geo.GeoPoint;

public final class MapViewState {
	public float zoomLevel;
	public boolean loaded, subjectPending;
	public BoundsFilter subject;
	public GeoPoint route;

	public MapViewState() {
		zoomLevel = 17f;
	}

	public final boolean hasSubjectOrRoute() {
		boolean hasDone = route != null && route.isValid();
		if (!hasDone && subjectPending && subject != null) {
			hasDone = true;
		}
		return hasDone;
	}
}
