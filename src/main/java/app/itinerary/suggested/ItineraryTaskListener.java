/*
 * Marker interface that adds no members to ItemContext.
 */
package app.itinerary.suggested;

import app.list.ItemContext;

public interface ItineraryTaskListener extends ItemContext {}
