/*
 * Adds nothing to BaseTaskFactory; FactoryViewModel's create returns a new one.
 */
package app.viewmodel4;

import app.task.BaseTaskFactory;

public final class EmptyViewModel extends BaseTaskFactory {
    public EmptyViewModel() {
    }
}
