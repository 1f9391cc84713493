/*
 * Relays S3 transfer callbacks to one of two owners chosen by kind. Kind 0 forwards to a
 * VideoUploadListener for the video upload that listener starts. Any other kind serves a
 * WaitingTask whose target is an ExpenseEditFragment. On COMPLETED, kind 0 marks the journal entry
 * uploaded and may complete the work future with success, while the other kind refreshes the
 * expense view. Errors either complete the future with failure or show a message to the user;
 * progress callbacks do nothing.
 */
package app.transfer;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.ceag.app.R;

import app.expense.ExpenseEditFragment;
import app.guide.util.GuideDataUtils;
import app.photoviewer.WaitingTask;
import app.poi2.JournalQueries;
import androidx.work.ListenableWorker.Result;
import pk.AppUtils;
import app.support2.TripQueries;

public final class DispatchingTransferListener implements TransferListener {
    public final Object target;
    public final int kind;

    private final void onBytesProgress(int id, long bytesCurrent, long bytesTotal) {
    }

    private final void onBytesUpdate(int id, long bytesCurrent, long bytesTotal) {
    }


    public DispatchingTransferListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onError(int id, Exception exc) {
        switch (this.kind) {
            case 0:
                final VideoUploadListener videoUploadListener = (VideoUploadListener) this.target;
                // Within this class, notifyOnError gates every completer call, for success as well
                // as failure, so with it false the future is not completed here.
                if (videoUploadListener.notifyOnError) {
                    videoUploadListener.completer.set(Result.failure());
                    return;
                }
                return;
            default:
                final WaitingTask waitingTask = (WaitingTask) this.target;
                final ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) waitingTask.target;
                // The UI is touched only while the fragment is still present; otherwise the error
                // is dropped.
                if (!GuideDataUtils.isFragmentGone(expenseEditFragment)) {
                    // A non-null exception is shown in a dialog, and a null one falls back to a
                    // generic snackbar on the fragment's root view.
                    if (exc != null) {
                        AppUtils.showExceptionDialog(exc, ((ExpenseEditFragment) waitingTask.target).getActivity());
                        return;
                    } else {
                        TripQueries.showSnackbarRes(((ExpenseEditFragment) waitingTask.target).rootView, R.string.An_error_has_occured__please_try_later);
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public final void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        int i2 = this.kind;
    }

    @Override
    public final void onStateChanged(int id, TransferState transferState) {
        switch (this.kind) {
            case 0:
                // Only COMPLETED triggers any action; every other transfer state is ignored.
                if (transferState == TransferState.COMPLETED) {
                    final VideoUploadListener videoUploadListener = (VideoUploadListener) this.target;
                    // The entry is marked only after the video file itself has finished uploading,
                    // using its local id and the listener's database helper.
                    JournalQueries.markUploaded(videoUploadListener.entry.idLocal, videoUploadListener.listener);
                    if (videoUploadListener.notifyOnError) {
                        videoUploadListener.completer.set(Result.success());
                        return;
                    }
                    return;
                }
                return;
            default:
                if (transferState == TransferState.COMPLETED) {
                    final WaitingTask waitingTask = (WaitingTask) this.target;
                    final ExpenseEditFragment expenseEditFragment = (ExpenseEditFragment) waitingTask.target;
                    if (!GuideDataUtils.isFragmentGone(expenseEditFragment)) {
                        // Refreshes the expense screen once the upload is done, provided the
                        // fragment is still present.
                        ExpenseEditFragment.updateView((ExpenseEditFragment) waitingTask.target);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
