package data;

import androidx.lifecycle.ViewModel;

/**
 * The cruise map screen's view model of the activity's scope (TripCruiseExplorerMapActivity
 * takes it when it is made and lets it go when it is destroyed); the screen calls nothing on it.
 */
public final class DataRepository extends ViewModel {
}
