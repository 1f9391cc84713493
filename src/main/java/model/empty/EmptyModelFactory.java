package model.empty;

import androidx.lifecycle.b0_2;

import factory.ObserverRegistry2;

public class EmptyModelFactory extends ObserverRegistry2 {
    @Override
    public final b0_2 create() {
        return new EmptyModel();
    }
}
