/*
 * View model that keeps the Application in a field, so LocationMessageLoader can reach the
 * database helper.
 */
package app.messageload;

import android.app.Application;

import app.chat.core.ListHandler;

public final class LocationViewModel extends ListHandler {
    public final Application application;

    public LocationViewModel(Application application) {
        this.application = application;
    }
}
