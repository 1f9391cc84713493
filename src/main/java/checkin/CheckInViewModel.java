package checkin;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.chat.core.AppViewModel;

/** The check-in map's view model (DravoLiaMapCheckInActivity): it keeps the places to check in at. */
public final class CheckInViewModel extends AppViewModel {

    public CheckInViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new CheckInManager(application);
    }
}
