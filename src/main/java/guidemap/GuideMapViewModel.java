package guidemap;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.chat.core.AppViewModel;

/** The guide's map browser's view model (DravoLiaMapActivity): it keeps the places shown. */
public final class GuideMapViewModel extends AppViewModel {

    public GuideMapViewModel(Application application) {
        super(application);
    }

    @Override
    public LiveData create(Application application) {
        return new GuideMapModel(application);
    }
}
