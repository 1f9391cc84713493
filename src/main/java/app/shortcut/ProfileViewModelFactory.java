package app.shortcut;

import app.task.ApiCallbackQueue;

import android.app.Application;

import androidx.lifecycle.b0_2;

import app.viewmodel.BaseViewModelFactory;

public class ProfileViewModelFactory extends BaseViewModelFactory {

    public ProfileViewModelFactory(Application application) {
        super(application);
    }

    /**
     * The application argument is ignored; every call returns a new ApiCallbackQueue.
     */
    @Override
    public final b0_2 createViewModel(Application application) {
        return new ApiCallbackQueue();
    }
}
