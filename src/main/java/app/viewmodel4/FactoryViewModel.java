package app.viewmodel4;

import android.app.Application;

import androidx.lifecycle.b0_2;

import app.lifecycle.ObserverRegistry;

public class FactoryViewModel extends ObserverRegistry {
    public FactoryViewModel(Application a) {
        super(a);
    }

    @Override
    public final b0_2 createModel(Application application) {
        return new EmptyViewModel();
    }
}
