package app.util;

import android.app.Application;

/**
 * The application's base class: code that holds the application context casts it to this type
 * before reaching the concrete application (com.velbevik.MtripApplication).
 */
public abstract class AppContextProvider extends Application {
    /** The running application, for code that is handed no context. */
    public static AppContextProvider instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
