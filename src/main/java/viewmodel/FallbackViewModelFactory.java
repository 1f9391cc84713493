package viewmodel;

import app.task.ApiCallbackQueue;

import android.app.Application;

import androidx.lifecycle.b0_2;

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
    public final b0_2 createViewModel(Application application) {
        return new ApiCallbackQueue();
    }
}
