/*
 * ListHandler subclass that keeps the Application it is built with, as done by
 * ViewModelFactory.create.
 */
package app.viewmodel6;

import android.app.Application;

import app.chat.core.ListHandler;

public final class AppViewModel extends ListHandler {
    public final Application application;
    
    public AppViewModel(final Application application) {
        super();
        this.application = application;
    }
}
