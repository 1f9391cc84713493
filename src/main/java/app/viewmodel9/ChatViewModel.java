/*
 * Task factory that only holds the Application it was constructed with, in a public field.
 */
package app.viewmodel9;

import android.app.Application;

import app.task.BaseTaskFactory;

public final class ChatViewModel extends BaseTaskFactory {
    public final Application application;

    public ChatViewModel(Application application) {
        this.application = application;
    }
}
