/*
 * An AppViewModel whose create wraps the Application in a new AppContextHolder and returns it as
 * the LiveData.
 */
package tours;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.chat.core.AppViewModel;

public class TourViewModelFactory extends AppViewModel {
    public TourViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new AppContextHolder(application);
    }
}
