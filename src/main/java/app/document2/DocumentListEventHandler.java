/*
 * Handles DocumentListDialog's add and refresh events; kind only matters for activity results.
 * onClick passes the three FAB menu entries to their launchers after a network check and a
 * locked-travel check. onActivityResult turns each kind of result into a Uri for showUriDialog.
 * onRefresh leaves edit mode, shows the spinner and posts a list reload to the event thread.
 */
package app.document2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velbevik.async.BackgroundTask;
import app.base.AutoRefreshViewModel;
import app.imagemenu.FabMenuCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.document3.DocumentArgs;
import app.media.ExecutorHub;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import picker.SelectionState;
import app.util.AppUtils;

import com.ceag.app.R;

public final class DocumentListEventHandler implements ActivityResultCallback, FabMenuCallback, SwipeRefreshLayout.OnRefreshListener {

	public final int kind;
	public final DocumentListDialog listFragment;

	public DocumentListEventHandler(DocumentListDialog listFragment, int kind) {
		this.kind = kind;
		this.listFragment = listFragment;
	}

	@Override
	public void onClick(View view) {

		if(pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, listFragment)) {

			if(listFragment.isLockedTravel) {
				com.bumptech.glide.TripHelper.showReadOnly(listFragment.getActivity());
			} else {
				int id = view.getId();
				// Each entry matches both its title text and its layout, so a tap on either one
				// works.
				if(id == R.id.fabFromAlbumTitleTV || id == R.id.fabFromAlbumLL) {
					com.bumptech.glide.TripHelper.pickPhoto(listFragment.cameraLauncher);
				}
				else if(id == R.id.fabTakePhotoTitleTV || id == R.id.fabTakePhotoLL) {
					SelectionState.launchPicker(listFragment.documentPicker, listFragment);
				}
				else if(id == R.id.fabImportDocTitleTV || id == R.id.fabImportDocLL) {
					AppUtils.openFilePicker(listFragment.importLauncher);
				}
			}
		}
	}

	@Override
	public void onActivityResult(Object result) {

		// Kind 0 takes the Uri from getCameraImageUri on RESULT_OK instead of from the result,
		// kind 1 gets the Uri itself, and the other kinds read it from the returned Intent.
		switch(kind) {
			case 0:
				ActivityResult activityResult = (ActivityResult) result;
				if(activityResult.getResultCode() == Activity.RESULT_OK) {
					Uri uri = AppUtils.getCameraImageUri(listFragment.getContext());
					listFragment.showUriDialog(uri);
				}
				break;
			case 1:
				Uri uri = (Uri) result;
				// A null Uri, from a cancelled picker, is ignored.
				if(uri != null) {
					listFragment.showUriDialog(uri);
				}
				break;
			default:
				activityResult = (ActivityResult) result;
				if(activityResult.getResultCode() == Activity.RESULT_OK) {
					Intent data = activityResult.getData();
					// Only the Intent is null-checked; its data Uri goes straight to
					// showUriDialog.
					if(data != null) {
						uri = data.getData();
						listFragment.showUriDialog(uri);
					}
				}
				break;
		}
	}

	@Override
	public void onRefresh() {

		listFragment.setEditMode(false);
		listFragment.refreshLayout.setRefreshing(true);
		DocumentArgs task = listFragment.getInput();
		AutoRefreshViewModel model = (AutoRefreshViewModel) listFragment.viewModel.liveData;
		// This is the same reload task, input and event thread that DocumentListObserver uses.
		ExecutorHub.postOnEventThread(new BackgroundTask(model, task, 28));
	}
}
