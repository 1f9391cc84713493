package app.map.state;

import java.util.ArrayList;

/**
 * What the explorer map's buttons show, read off the main thread: whether the display options are
 * hidden, whether the metro map button shows, and the accommodations that the focus button steps
 * through.
 */
public final class MapButtonState {

    public boolean hideDisplayOptions;

    public boolean hasMetroMap;

    public ArrayList accommodations;
}
