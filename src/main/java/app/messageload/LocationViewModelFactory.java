/*
 * Creates a new LocationViewModel on each create call, built for the Application passed to that
 * call.
 */
package app.messageload;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.chat.core.AppViewModel;

public class LocationViewModelFactory extends AppViewModel {
    public LocationViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create (Application application) {
        return new LocationViewModel(application);
    }
}
