package app.search.state;

import androidx.lifecycle.LiveData;

import factory.ObserverRegistry2;

public class SearchModelFactory extends ObserverRegistry2 {
    @Override
    public final LiveData create() {
        return new SearchModel();
    }
}
