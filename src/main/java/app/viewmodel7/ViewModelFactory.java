/*
 * Activity-scoped view model whose create builds an ApplicationParams. obtain looks up the
 * instance for the activity and takes its data with get(true). The cast to ApplicationParams
 * relies on create returning that type. The given observer is then subscribed for the activity's
 * lifecycle.
 */
package app.viewmodel7;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.chat.core.AppViewModel;
import app.guide.util.GuideDataUtils;

public class ViewModelFactory extends AppViewModel {
    public ViewModelFactory(Application application) {
        super(application);
    }

    public static ViewModelFactory obtain(Observer owner, FragmentActivity fragmentActivity) {
        ViewModelFactory factory = (ViewModelFactory) GuideDataUtils.getViewModelForActivity(ViewModelFactory.class, fragmentActivity);
        ApplicationParams params = (ApplicationParams) factory.get(true);
        params.observe(fragmentActivity, owner);
        return factory;
    }

    @Override
    public final LiveData create(Application application) {
        return new ApplicationParams(application);
    }
}
