package app.shortcut;

import app.task.ApiCallbackQueue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.viewmodel.BaseViewModelFactory;

public class ProfileViewModelFactory extends BaseViewModelFactory {

    public ProfileViewModelFactory(Application application) {
        super(application);
    }

    /**
     * The application argument is ignored; every call returns a new ApiCallbackQueue.
     */
    @Override
    public final LiveData createViewModel(Application application) {
        return new ApiCallbackQueue();
    }
}
