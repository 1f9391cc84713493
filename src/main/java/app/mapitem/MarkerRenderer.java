package app.mapitem;

import app.mapview.MarkerStyle;

/**
 * Draws a map view's active marker; style is the look its marker listener picked for it.
 */
public final class MarkerRenderer {
    public MarkerStyle style;
}
