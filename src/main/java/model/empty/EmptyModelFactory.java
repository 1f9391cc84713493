/*
 * Factory whose create override hands back a fresh EmptyModel as LiveData.
 */
package model.empty;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry2;

public class EmptyModelFactory extends ObserverRegistry2 {
    @Override
    public final LiveData create() {
        return new EmptyModel();
    }
}
