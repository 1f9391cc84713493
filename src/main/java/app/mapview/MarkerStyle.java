package app.mapview;

import app.model.AccommodationModel;

/**
 * The look of a place's marker: its colour, its symbol, and the label it shows (the number of
 * places it stands for, or the name of a single place).
 */
public final class MarkerStyle {
    public final int color;
    public final String symbol;
    public final String label;

    public MarkerStyle(AccommodationModel model) {
        this.color = model.color;
        this.symbol = model.symbol;
        this.label = model.count > 1 ? String.valueOf(model.count) : model.name;
    }
}
