/*
 * Holds the Application it was built with; ViewModelFactory creates one per create call.
 */
package viewmodel2;

import app.task.BaseTaskFactory;

import android.app.Application;

public final class ApplicationInitializer extends BaseTaskFactory {
   public final Application application;

   public ApplicationInitializer(Application application) {
      this.application = application;
   }
}
