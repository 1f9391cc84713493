/*
 * Common base for itinerary row holders. It holds the fields that the click listeners read and
 * pass to startVisitSearch or to the update and remove tasks. toString gives, for example,
 * "position: 3 id 42 dayPeriod : 1 dayNumber: 2".
 */
package app.itinerary2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItineraryRowHolder extends RecyclerView.ViewHolder {
  public int position;
  public int dayNumber;
  public int dayPeriod;
  public int primaryId;
  public int itemId;
  public int rowIndex;
  public String searchText;
  public boolean flagged;
  public String title;
  public int secondaryId;
  public double latitude;
  public double longitude;

  public ItineraryRowHolder(final View itemView) {
    super(itemView);
  }

  @Override
  public String toString() {
    return "position: " + position + " id " + itemId + " dayPeriod : " + dayPeriod
           + " dayNumber: " + dayNumber;
  }
}
