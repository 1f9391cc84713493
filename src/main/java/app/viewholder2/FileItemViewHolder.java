/*
 * Binds one file row of a list. The constructor checks that three child views exist, keeps the
 * file name view and root in a binding, and attaches a waiting task to the root. setItem stores
 * the document and shows its file name. If any of the views is absent, construction throws.
 */
package app.viewholder2;

import android.content.Context;
import android.view.View;

import app.guide.list.GuideRowTask;
import app.location.worker.TravelHelper;
import app.poi2.TravelDocument;
import app.poi3.TypedValue2;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

import app.databinding.FileItemBinding;

import app.list.Identifiable;

public final class FileItemViewHolder extends ClickableViewHolder {
    public final FileItemBinding binding;

    public FileItemViewHolder(View view, TypedValue2 listener) {
        super(view);
        Context context = view.getContext();
        // viewId tracks the first absent view for the error message, checked in order: fileNameTV,
        // mainLL, then separatorChevronIV.
        int viewId = R.id.fileNameTV;
        TextViewStyleBase fileNameTV = (TextViewStyleBase)TravelHelper.findViewInChildren(view, R.id.fileNameTV);
        if(fileNameTV != null) {
            viewId = R.id.mainLL;
            if(TravelHelper.findViewInChildren(view, R.id.mainLL) != null) {
                // The row's own view is cast to WaitingButton, so the inflated root must be that
                // type.
                WaitingButton root = (WaitingButton)view;
                // mainLL and the chevron are only checked for presence; neither is kept in the
                // binding.
                if(TravelHelper.findViewInChildren(view, R.id.separatorChevronIV) != null) {
                    this.binding = new FileItemBinding(fileNameTV, root);
                    root.setWaitingTask(new GuideRowTask(this, context, listener, 7));
                    return;
                }
                viewId = R.id.separatorChevronIV;
            }
        }

        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(viewId));
    }

    @Override
    public final void setItem(Identifiable item) {
        // The item must be a TravelDocument, or this cast throws.
        TravelDocument travelDocument = (TravelDocument)item;
        this.item = travelDocument;
        this.binding.fileNameTV.setText(AppUtils.nullToDefault(travelDocument.fileName, ""));
    }
}
