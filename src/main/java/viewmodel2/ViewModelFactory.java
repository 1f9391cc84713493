/*
 * Registry whose create hook returns a new ApplicationInitializer for the given Application, typed
 * as LiveData.
 */
package viewmodel2;

import android.app.Application;

import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class ViewModelFactory extends ObserverRegistry {
   public ViewModelFactory(Application application) {
      super(application);
   }

   @Override
   public final LiveData create(Application application) {
      return new ApplicationInitializer(application);
   }
}
