package app.util;

import android.app.Application;

/**
 * The application's base class: code that holds the application context casts it to this type
 * before reaching the concrete application (com.velbevik.MtripApplication).
 */
public abstract class AppContextProvider extends Application {
}
