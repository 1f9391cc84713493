package tours;

import android.app.Application;

import androidx.lifecycle.b0_2;

import app.chat.core.AppViewModel;

public class TourViewModelFactory extends AppViewModel {
    public TourViewModelFactory(Application application) {
        super(application);
    }

    /**
     * Each call returns a new AppContextHolder for the given application.
     */
    @Override
    public final b0_2 create(Application application) {
        return new AppContextHolder(application);
    }
}
