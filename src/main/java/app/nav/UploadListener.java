/*
 * Receives AWS S3 transfer callbacks for one of two uploads, chosen by which constructor ran: kind
 * 0 for a debug zip started from an activity, and kind 1 for an expense receipt sent from
 * ExpenseListDialog. owner holds the activity or dialog, payload holds the zip name or the
 * ExpenseSummary, and each callback casts them back according to kind. Errors show a message to
 * the user. A COMPLETED state either shows the uploaded file name or queues a BackgroundTask for
 * the receipt, and progress callbacks do nothing.
 */
package app.nav;

import androidx.fragment.app.FragmentActivity;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import app.support2.TripQueries;
import app.guide.util.GuideDataUtils;
import app.expense3.ExpenseListDialog;
import app.expense3.ExpenseSummary;
import app.media.ExecutorHub;
import app.journal.ui.BackgroundTask;
import app.launcher.ActivityLauncher;

public final class UploadListener implements TransferListener {
    /**
     * Set only by the constructors to 0 or 1; every switch treats any value other than 0 as the
     * receipt case.
     */
    public final int kind;
    public final Object payload;
    public final Object owner;

    public UploadListener(final FragmentActivity activity, final String zipFileName) {
        kind = 0;
        payload = zipFileName;
        owner = activity;
    }

    public UploadListener(final ExpenseListDialog dialog, final ExpenseSummary receipt) {
        kind = 1;
        owner = dialog;
        payload = receipt;
    }

    @Override
    public final void onError(int id, Exception e) {
        switch (kind) {
            case 0:
                final FragmentActivity activity = (FragmentActivity) owner;
                if (activity.isFinishing()) {
                    return;
                }
                // The exception message is appended after two newlines when present; a null
                // exception shows the generic message alone.
                if (e != null) {
                    pk.AppUtils.showWhoopsMessage(activity.getString(R.string.An_error_has_occured__please_try_later) + "\n\n" + e.getMessage(), activity);
                } else {
                    pk.AppUtils.showDialogById(R.string.An_error_has_occured__please_try_later, activity);
                }
                break;
            default:
                final ExpenseListDialog dialog = (ExpenseListDialog) owner;
                // Returns when the dialog fragment is gone, before its button or views are used;
                // otherwise the send button's loading state is stopped before the error is shown.
                if (GuideDataUtils.isFragmentGone(dialog)) {
                    return;
                }
                final WaitingButton wb = dialog.sendButton;
                if (wb != null) {
                    wb.stopLoading();
                }
                if (e == null) {
                    TripQueries.showSnackbarRes(dialog.feedbackView, R.string.An_error_has_occured__please_try_later);
                } else

                    pk.AppUtils.showWhoopsMessage(dialog.getString(R.string.An_error_has_occured__please_try_later) + "\n\n" + e.getMessage(), dialog.getActivity());
                break;
        }
    }

    private void onBytesSent(int id, long bytesCurrent, long bytesTotal) {
    }

    private void onProgressTick(int id, long bytesCurrent, long bytesTotal) {
    }

    /**
     * Progress is ignored; only state changes and errors drive the UI.
     */
    @Override
    public final void onProgressChanged(final int id, long bytesCurrent, long bytesTotal) {
    }

    @Override
    public final void onStateChanged(int id, TransferState newState) {
        switch (kind) {
            case 0:
                // Only COMPLETED is handled; every other state, including FAILED and CANCELED,
                // does nothing here.
                if (newState == TransferState.COMPLETED) {
                    final String textMain = " Please send a screenshot of this view: \n"
                            + "FileName: " + (String) payload;
                    final FragmentActivity activity = (FragmentActivity) owner;
                    // The zip name shown here matches the end of the uploaded object key, so the
                    // message identifies which upload finished.
                    pk.AppUtils.showWhoopsMessage(textMain, activity);
                    ActivityLauncher.hideProgress(activity);
                }
                break;
            default:
                if (newState == TransferState.COMPLETED) {
                    final ExpenseListDialog dialog = (ExpenseListDialog) owner;
                    // Hands the dialog, the receipt and mode 2 to a BackgroundTask queued through
                    // postOnCallbackThread.
                    ExecutorHub.postOnCallbackThread(new BackgroundTask(dialog, (ExpenseSummary) payload, 2));
                }
                break;
        }
    }
}
