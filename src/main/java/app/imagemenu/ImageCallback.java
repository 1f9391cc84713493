/*
 * Hooks an image view offers so ImageLoader can report recycling or cancellation.
 */
package app.imagemenu;

public interface ImageCallback {
    void onImageRecycled();

    boolean cancelLoad();
}
