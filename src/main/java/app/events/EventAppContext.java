/*
 * Keeps the Application so EventSaveTask can use it to open the database.
 */
package app.events;

import android.app.Application;

import app.chat.core.ListHandler;

public final class EventAppContext extends ListHandler {

    public final Application application;

    public EventAppContext(Application application) {
        this.application = application;
    }
}
