/*
 * Reloads DocumentListDialog's document list on three kinds of event, chosen by kind: finished
 * work for 0, a DialogResult matching 822 for 1, and work output whose KEY_MODE passes
 * isRetryableCode for any other value. Each reload takes the dialog's current getInput and posts a
 * BackgroundTask for its view model to the event thread. Once the fragment is gone, every event is
 * ignored.
 */
package app.document2;

import androidx.lifecycle.Observer;

import com.velbevik.async.BackgroundTask;
import app.base.AutoRefreshViewModel;
import app.events.DialogResult;
import app.guide.util.GuideDataUtils;
import app.document3.DocumentArgs;
import app.location.worker.SyncHelper;
import app.media.ExecutorHub;
import androidx.work.WorkInfo;
import androidx.work.Data;

import com.velbevik.workers.BaseWorker;

public final class DocumentListObserver implements Observer {

	public final DocumentListDialog listFragment;
	public final int kind;

	public DocumentListObserver(DocumentListDialog listFragment, int kind) {
		this.kind = kind;
		this.listFragment = listFragment;
	}

	@Override
	public void onChanged(Object result) {

		switch(kind) {
			case 0:

				WorkInfo state = (WorkInfo) result;

				if(!GuideDataUtils.isFragmentGone(listFragment)) {
					// Unlike the other two cases, this one reloads without turning on the refresh
					// spinner.
					if(SyncHelper.isWorkDone(state)) {
						DocumentArgs input = listFragment.getInput();
						AutoRefreshViewModel model = (AutoRefreshViewModel) listFragment.viewModel.liveData;
						ExecutorHub.postOnEventThread(new BackgroundTask(model, input, 28));
					}
				}
				break;
			case 1:

				DialogResult dialogResult = (DialogResult) result;

				if(!GuideDataUtils.isFragmentGone(listFragment)) {
					// A null result is ignored.
					if(dialogResult != null && dialogResult.matches(822)) {
						listFragment.refreshLayout.setRefreshing(true);
						DocumentArgs input = listFragment.getInput();
						AutoRefreshViewModel model = (AutoRefreshViewModel) listFragment.viewModel.liveData;
						ExecutorHub.postOnEventThread(new BackgroundTask(model, input, 28));
					}
				}
				break;
			default:

				state = (WorkInfo) result;

				if(!GuideDataUtils.isFragmentGone(listFragment)) {
					Data data = BaseWorker.getOutputData(state);
					if(data != null) {
						// A missing KEY_MODE reads as -1 and goes to isRetryableCode like any
						// other value.
						int mode = data.getInt("KEY_MODE", -1);
						if(SyncHelper.isRetryableCode(mode)) {
							listFragment.refreshLayout.setRefreshing(true);
							DocumentArgs input = listFragment.getInput();
							AutoRefreshViewModel model = (AutoRefreshViewModel) listFragment.viewModel.liveData;
							ExecutorHub.postOnEventThread(new BackgroundTask(model, input, 28));
						}
					}
				}
				break;
		}
	}
}
