package viewmodel.simple;

import androidx.lifecycle.LiveData;

import factory.ObserverRegistry2;

public class SimpleViewModelFactory extends ObserverRegistry2 {
    @Override
    public final LiveData newViewModel() {
        return new SimpleViewModel();
    }
}
