package viewmodel.lifecycle;

import android.app.Application;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.g0_2;

import factory.BaseViewModelFactory;

public class LifecycleViewModelFactory extends BaseViewModelFactory {

    public LifecycleViewModelFactory(Application application) {
        super(application);
    }

    @Override
    public final b0_2 createViewModel(Application application) {
        return new LifecycleViewModel();
    }

    /**
     * Does nothing until the view model exists. Afterwards it attaches the given lifecycle owner
     * to it.
     */
    @Override
    public final void observe(g0_2 lifecycleOwner) {
        b0_2 vm = viewModel;
        if (vm != null) {
            ((LifecycleViewModel) vm).attach(lifecycleOwner);
        }
    }
}
