package app.viewmodel6;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.chat.core.BaseViewModelFactory;

public class ViewModelFactory extends BaseViewModelFactory {

    public ViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Each call builds a new AppViewModel bound to the given Application.
     */
    @Override
    public final LiveData createViewModel(Application application) {
        return new AppViewModel(application);
    }
}
