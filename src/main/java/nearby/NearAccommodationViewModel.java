package nearby;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.chat.core.AppViewModel;
import app.guide.util.GuideDataUtils;

/** The view model of the map around the stay (DravoLiaMapNearMyAccommodationActivity). */
public final class NearAccommodationViewModel extends AppViewModel {

    public NearAccommodationViewModel(Application application) {
        super(application);
    }

    /** The activity's view model, with the observer following its places while the activity lives. */
    public static NearAccommodationViewModel obtain(Observer observer, FragmentActivity activity) {
        NearAccommodationViewModel viewModel = GuideDataUtils.getViewModelForActivity(NearAccommodationViewModel.class, activity);
        viewModel.get(true).observe(activity, observer);
        return viewModel;
    }

    @Override
    public LiveData create(Application application) {
        return new NearAccommodationModel(application);
    }
}
