/*
 * Callback contract for checking whether an index has a selected place and for receiving the Place
 * chosen for an index.
 */
package app.places.dialog;

import com.google.android.libraries.places.api.model.Place;

public interface PlaceSelectionListener {
    boolean isPlaceSelected(int i);

    void onPlaceSelected(int i, Place place);
}
