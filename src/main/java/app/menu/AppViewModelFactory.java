package app.menu;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class AppViewModelFactory extends ObserverRegistry
{

    // Public Methods
    //

    public AppViewModelFactory(final Application application)
    {

        // Call the super
        //
        super(application);
    }

    /**
     * Each call builds a new AppViewModel from the application passed here, not the one given to
     * the constructor.
     */
    @Override
    public final LiveData create(final Application application)
    {
        return new AppViewModel(application);
    }

    /** Loads the trip again into the model the screens observe; before there is one nothing loads. */
    public final void refresh()
    {
        final AppViewModel model = (AppViewModel) get(false);
        if (model != null)
        {
            model.refresh();
        }
    }

} // end class AppViewModelFactory
