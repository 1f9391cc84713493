package page;

import android.graphics.Bitmap;

/**
 * The size and bitmap format at which a PDF's pages are rendered: measured once from the first page
 * by the viewer, then handed to each page.
 */
public final class PageSize {
    public static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;

    public int width;
    public int height;
    public Bitmap.Config config;
}
