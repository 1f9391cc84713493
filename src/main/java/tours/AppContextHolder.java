/*
 * A ListHandler that keeps the Application, from which TourDataLoader opens the database.
 */
package tours;

import android.app.Application;

import app.chat.core.ListHandler;

public final class AppContextHolder extends ListHandler {

    public final Application context;

    public AppContextHolder(Application context) {
        this.context = context;
    }
}
