/*
 * Marker subtype that TripLoader checks to choose the query flag, item type, colour and days-until
 * text.
 */
package app.trip.list;

import android.app.Application;

public final class ArchivedTripLoader extends TripLoader {
	public ArchivedTripLoader(Application application) {
		super(application);
	}
}
