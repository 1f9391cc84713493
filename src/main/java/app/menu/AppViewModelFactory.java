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

} // end class AppViewModelFactory
