package viewmodel;

import app.task.ApiCallbackQueue;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.factory.BaseViewModelFactory;

public class FallbackViewModelFactory
extends BaseViewModelFactory {
    public FallbackViewModelFactory(Application application) {
        super(application);
    }

    /**
     * The Application argument is ignored; each call returns a new ApiCallbackQueue.
     */
    @Override
    public final LiveData createViewModel(Application application) {
        return new ApiCallbackQueue();
    }
}
