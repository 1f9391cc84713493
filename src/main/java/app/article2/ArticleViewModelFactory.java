package app.article2;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import factory.ObserverRegistry;

public class ArticleViewModelFactory extends ObserverRegistry {
    public ArticleViewModelFactory(@NonNull Application application) {
        super(application);
    }

    @NonNull
    @Override
    public final LiveData createViewModel(@NonNull Application application) {
        return new ArticleViewModel(application);
    }
}
