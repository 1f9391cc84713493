/*
 * Factory whose create override builds a new BookingLoader bound to the given Application each
 * time it is called.
 */
package booking.load;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class BookingLoaderFactory extends ObserverRegistry {
    public BookingLoaderFactory(Application application) {
        super(application);
    }

    @Override
    public final LiveData create(Application application) {
        return new BookingLoader(application);
    }
}
