package viewmodel.application;

import android.app.Application;

import androidx.lifecycle.LiveData;

import factory.BaseViewModelFactory;

public class ApplicationViewModelFactory extends BaseViewModelFactory {

    public ApplicationViewModelFactory(Application application) {
        super(application);
    }

    /**
     * The Application given to the factory is handed to every view model it creates.
     */
    @Override
    public final LiveData createViewModel(Application application) {
        return new ApplicationViewModel(application);
    }
}
