/*
 * Click listener that opens its FrontBackFragment's document dialog, where a stored ID of 0
 * requests the front side and any other ID the back.
 */
package app.viewer;

import android.view.View;

public final class DocumentClickListener implements View.OnClickListener {
    public final int doccId;
    public final FrontBackFragment fragment;

    public DocumentClickListener(FrontBackFragment frontBackFragment, int i) {
        this.doccId = i;
        this.fragment = frontBackFragment;
    }

    @Override
    public void onClick(View view) {
        switch (this.doccId) {
            case 0:
                this.fragment.showDocumentDialog(true);
                return;
            default:
                this.fragment.showDocumentDialog(false);
                return;
        }
    }
}
