/*
 * Factory whose create override hands back a fresh SearchModel as its LiveData.
 */
package app.search.state;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry2;

public class SearchModelFactory extends ObserverRegistry2 {
    @Override
    public final LiveData create() {
        return new SearchModel();
    }
}
