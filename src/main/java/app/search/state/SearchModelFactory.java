package app.search.state;

import androidx.lifecycle.b0_2;

import factory.ObserverRegistry2;

public class SearchModelFactory extends ObserverRegistry2 {
    @Override
    public final b0_2 create() {
        return new SearchModel();
    }
}
