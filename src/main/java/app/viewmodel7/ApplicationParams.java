/*
 * Holds the Application so that loaders such as DateRangeLoader can reach the database.
 */
package app.viewmodel7;

import android.app.Application;

import app.chat.core.ListHandler;

public final class ApplicationParams extends ListHandler {
    public final Application application;

    public ApplicationParams(Application application) {
        this.application = application;
    }
}
