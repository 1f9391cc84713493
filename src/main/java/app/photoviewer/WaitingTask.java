package app.photoviewer;

import android.view.View;

import app.command.ActionCallback;
import app.expense.ExpenseEditFragment;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageCallback;
import app.journal6.PhotoViewHolder;
import app.review2.RateReviewDialog;

import ratereview.ReviewSubmitTask;

/**
 * One class for several callbacks, chosen by kind; target is cast to the type each kind expects.
 * Kind 0 is the photo viewer's image hook and kind 3 a journal photo row's; kind 2 is the expense
 * sheet's save button, which stores the expense off the main thread and then starts its sync;
 * kind 20 is the rating dialog's Validate, which stores the rating and text as the review screen
 * stores them (queuing the guide's sync) and closes the dialog.
 */
public final class WaitingTask implements ActionCallback, ImageCallback {
    public final Object target;
    public final int kind;

    public WaitingTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    /** A picture finished loading. */
    @Override
    public void onImageRecycled() {
        switch (kind) {
            case 0: {
                PhotoViewerFragment fragment = (PhotoViewerFragment) target;
                if (!GuideDataUtils.isFragmentGone(fragment) && fragment.photoView != null) {
                    fragment.photoView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3:
                ((PhotoViewHolder) target).imageHolder.setVisibility(View.VISIBLE);
                break;
        }
    }

    /** A picture load failed or was cancelled: no earlier picture stays shown. */
    @Override
    public boolean cancelLoad() {
        switch (kind) {
            case 0: {
                PhotoViewerFragment fragment = (PhotoViewerFragment) target;
                if (!GuideDataUtils.isFragmentGone(fragment) && fragment.photoView != null) {
                    fragment.photoView.setImageDrawable(null);
                }
                return true;
            }
            case 3:
                ((PhotoViewHolder) target).clearImage();
                return true;
        }
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        switch (kind) {
            case 2: {
                ExpenseEditFragment fragment = (ExpenseEditFragment) target;
                return !GuideDataUtils.isFragmentGone(fragment) && fragment.expense != null && fragment.checkAmount();
            }
            case 20: {
                // Ready once a star is chosen.
                RateReviewDialog dialog = (RateReviewDialog) target;
                return !GuideDataUtils.isFragmentGone(dialog) && dialog.ratingBarWithView.getRatingPosition() >= 0;
            }
        }
        return false;
    }

    /** Runs off the main thread. */
    @Override
    public Object createTask() {
        switch (kind) {
            case 2:
                return ((ExpenseEditFragment) target).saveExpense();
            case 20: {
                RateReviewDialog dialog = (RateReviewDialog) target;
                ReviewSubmitTask.saveRating(dialog.poiId, dialog.ratingBarWithView.getRatingPosition(),
                        dialog.reviewEditText.getText().toString(), dialog.getAppState(), dialog.getContext());
                return Boolean.TRUE;
            }
        }
        return null;
    }

    /** True when the work succeeded and its screen took over. */
    @Override
    public boolean handleResult(Object value) {
        switch (kind) {
            case 2: {
                ExpenseEditFragment fragment = (ExpenseEditFragment) target;
                if (GuideDataUtils.isFragmentGone(fragment) || !Boolean.TRUE.equals(value)) {
                    return false;
                }
                fragment.onExpenseSaved();
                return true;
            }
            case 20: {
                RateReviewDialog dialog = (RateReviewDialog) target;
                if (GuideDataUtils.isFragmentGone(dialog) || !Boolean.TRUE.equals(value)) {
                    return false;
                }
                dialog.dismiss();
                return true;
            }
        }
        return false;
    }
}
