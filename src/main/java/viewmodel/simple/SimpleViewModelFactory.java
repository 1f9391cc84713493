package viewmodel.simple;

import androidx.lifecycle.b0_2;

import factory.ObserverRegistry2;

public class SimpleViewModelFactory extends ObserverRegistry2 {
    @Override
    public final b0_2 newViewModel() {
        return new SimpleViewModel();
    }
}
