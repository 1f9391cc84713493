package map;

import androidx.lifecycle.MutableLiveData;

import app.search.SearchEvent;

/** What a search of the more screen picked, handed on to the screen that shows it. */
public final class MapLiveData extends MutableLiveData<SearchEvent> {
}
