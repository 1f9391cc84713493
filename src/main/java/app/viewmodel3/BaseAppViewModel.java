/*
 * Abstract base that only passes the Application on to ObserverRegistry.
 */
package app.viewmodel3;

import android.app.Application;

import app.observer.ObserverRegistry;

public abstract class BaseAppViewModel extends ObserverRegistry {
  public BaseAppViewModel(Application application) {
    super(application);
  }
}
