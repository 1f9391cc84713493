/*
 * Creates a fresh ArticleViewModel for the given Application on each create call. The constructor
 * only passes the Application to ObserverRegistry.
 */
package app.article2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.observer.ObserverRegistry;

public class ArticleViewModelFactory extends ObserverRegistry {
    public ArticleViewModelFactory(@NonNull Application application) {
        super(application);
    }

    @NonNull
    @Override
    public final LiveData create(@NonNull Application application) {
        return new ArticleViewModel(application);
    }
}
