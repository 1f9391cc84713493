package app.loader;

/**
 * A screen that shows a progress view while something loads for it; the loader hides it when done.
 */
public interface LoaderCallback {

    void hideProgress();
}
