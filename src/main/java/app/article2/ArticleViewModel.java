/*
 * A task factory holding the Application from which ArticleLoader gets its database helper.
 */
package app.article2;

import android.app.Application;

import androidx.annotation.NonNull;

import app.task.BaseTaskFactory;

/**
 * Holds the application used to load POI details.
 */
public final class ArticleViewModel extends BaseTaskFactory {

    public final @NonNull Application application;

    public ArticleViewModel(
            @NonNull final Application application) {
        super();
        this.application = application;
    }
}
