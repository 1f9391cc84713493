package model;

import app.poi2.Poi;

/**
 * Poi with a title and a mutable selected flag.
 */
public final class Bookmark extends Poi {
   public boolean selected;
   public String title;
}
