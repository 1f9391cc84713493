package model;

import app.poi2.Poi;

/**
 * Poi with a title and a mutable selected flag. As the itinerary's accommodation banner, title holds
 * the picture list, picture and picturePosition the fallback image and its version.
 */
public final class Bookmark extends Poi {
   public boolean selected;
   public String title;
   public int picturePosition;
   public int periodTypeId;
   public int entryType;
   /** The stay's check-in and check-out times. */
   public String startTime;
   public String endTime;
}
