/*
 * Supplies the photo viewer's page controller; it passes its arguments to PageControllerBase
 * unchanged and makes page clearing a no-op.
 */
package app.photoviewer;

import android.view.View;

import app.pager.PageChangeListener;
import app.pager.PageControllerBase;

public final class PhotoPageController extends PageControllerBase {
    public PhotoPageController(View prevButton, View nextButton, int position, PageChangeListener callbacks) {
        super(prevButton, nextButton, position, callbacks);
    }

    /**
     * Left empty, so a clear request leaves the items and current item as they are.
     */
    @Override
    public final void clearPages() {
    }
}
