package app.trip;

import app.deeplink.DeepLinkHandler;

import java.util.ArrayList;

/**
 * A trip's screen told by its rows and tasks: a link of the trip is ready to open, or the guides
 * that a row offers to choose from (index of the row, the guides) were read.
 */
public interface TripEntryCallback {
    void onDeepLinkReady(DeepLinkHandler handler);

    void onItemsReady(int index, ArrayList items);
}
