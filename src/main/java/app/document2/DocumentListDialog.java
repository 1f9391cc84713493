/*
 * Shows a full-screen dialog listing a trip's travel documents: either the documents handed in
 * through the arguments or those the DocumentViewModel loads. newInstance dismisses any dialog
 * already shown under the class-name tag, stores the flags, trip entry id, title and, in list
 * mode, the document list in the arguments, then shows it. onCreate reads the arguments, and
 * onViewInflated wires the header, empty view, swipe refresh and floating menu. onViewCreated
 * registers the observers, picker and result launchers, which onDestroy later releases.
 * setEditMode changes the isListMode field and reloads through getInput, and showItems updates the
 * header and empty view after each load.
 */
package app.document2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;
import app.dialogs.IdCallback;
import app.dialogs.ViewModelListFragment;
import app.document3.DocumentArgs;
import app.document3.DocumentViewModel;
import app.guide.util.GuideDataUtils;
import app.imagemenu.FabMenu;
import app.media.ExecutorHub;
import app.poi2.TravelDocument;
import app.util.AppUtils;
import app.viewer.MediaCodecAdapter;
import app.webdialog.BackPressDialog;
import app.base.AutoRefreshViewModel;
import picker.SelectionState;
import app.recycler.BaseRecyclerAdapter;
import app.list.ItemContext;
import androidx.activity.result.ActivityResultLauncher;
import com.velbevik.async.BackgroundTask;
import travel.guide.adapter.GuideRecyclerAdapter;
import app.sync2.TripUtils;
import androidx.work.WorkManager;
import work.observers.LatestWorkObserver;
import java.util.ArrayList;
import java.util.List;

public class DocumentListDialog extends ViewModelListFragment
		<DocumentArgs, TravelDocument, ArrayList<TravelDocument>, DocumentViewModel, GuideRecyclerAdapter, RecyclerView> implements IdCallback {

	public TextView	editButton;
	public View		backButton;
	public View		emptyView2;
	public SwipeRefreshLayout refreshLayout;
	public MediaCodecAdapter activityHelper;
	/**
	 * In this class only setEditMode assigns it; getInput passes it as the first DocumentArgs
	 * flag.
	 */
	public boolean isListMode;
	public boolean isLockedTravel;
	public String title;

	public FabMenu fabMenu;
	public SelectionState			documentPicker;
	public ActivityResultLauncher cameraLauncher;
	public ActivityResultLauncher importLauncher;

	public static void newInstance(int tripEntryId, boolean isLockedTravel, boolean isListMode, ArrayList documents, String title, FragmentManager fm) {

		// The tag matches the one show uses below, so an instance shown earlier by this method is
		// the one dismissed.
		DialogFragmentBase.dismissByTag(fm, DocumentListDialog.class.getName());

		DocumentListDialog fragment = new DocumentListDialog();

		Bundle b = new Bundle();
		b.putBoolean("isLockedTravel", isLockedTravel);
		b.putBoolean("isListMode", isListMode);
		b.putInt("tripEntryId", tripEntryId);
		b.putString("title", title);

		// The document list is stored only in list mode, and getInput reads it back only when this
		// same isListMode argument is true.
		if (isListMode)
			b.putParcelableArrayList("documents", documents);

		fragment.setArguments(b);
		fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
		fragment.show(fm, DocumentListDialog.class.getName());
	}

	@Override
	public final int getLayoutId() {
		return R.layout.document_list_layout;
	}

	@Override
	public final boolean usesActivityViewModel() {
		return false;
	}

	@Override
	public final int getSpanCount() {
		return 33;
	}

	@Override
	public final Class getViewModelClass() {
		return DocumentViewModel.class;
	}

	@Override
	public final void showItems(List<TravelDocument> items) {
		super.showItems(items);

		// The check runs after super.showItems and before any view access, because onDestroy
		// clears these view fields to null.
		if (GuideDataUtils.isFragmentGone(this)) return;

		// A null list and a zero-size list both count as empty. Then the edit button is hidden,
		// the empty view is shown, and in list mode edit mode is switched off, which reloads
		// through setEditMode.
		boolean isEmpty = items == null || items.size() < 1;

		editButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		emptyView2.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

		if (isListMode && isEmpty)
			setEditMode(false);

		// The refresh spinner is stopped on every delivery, empty or not, which ends a spinner
		// that a user swipe started.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public final DocumentArgs getInput() {

		// The choice follows the isListMode argument fixed at creation, while the first flag comes
		// from the field that setEditMode changes; when the argument is false, no document list is
		// passed.
		if (GuideDataUtils.getBooleanExtra(getArguments(), "isListMode"))
			return new DocumentArgs(this.isListMode, true, GuideDataUtils.getParcelableList(getArguments(), "documents"));

		return new DocumentArgs(this.isListMode, false, null);
	}

	/**
	 * Item clicks are ignored by this dialog.
	 */
	@Override
	public final void onItemClicked(Object item) {
	}

	@Override
	public final BaseRecyclerAdapter createAdapter(ItemContext a) {
		return new GuideRecyclerAdapter(this, 5);
	}

	public final void showUriDialog(Uri contentUri) {

		// The create dialog lives in the child fragment manager, and any copy already shown under
		// its tag is dismissed before a new one is shown.
		FragmentManager fm = this.getChildFragmentManager();
		DialogFragmentBase.dismissByTag(fm, DocumentCreateDialog.class.getName());

		DocumentCreateDialog dialog = new DocumentCreateDialog();
		Bundle b = new Bundle();
		// The URI is passed in its string form under the "uriUrl" key.
		String filePath = contentUri.toString();
		b.putString("uriUrl", filePath);
		dialog.setArguments(b);
		dialog.show(fm, DocumentCreateDialog.class.getName());
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.isLockedTravel = GuideDataUtils.getBooleanExtra(getArguments(), "isLockedTravel");
		this.title = GuideDataUtils.getStringOrDefault("title", "", getArguments());
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// getTheme returns the style that newInstance set with setStyle, so this window uses that
		// full-screen theme.
		Dialog dialog = new BackPressDialog(this, getActivity(), this.getTheme(), 5);

		dialog.setCancelable(true);
		// requestFeature has to run before the dialog's content is set, which DialogFragment does
		// after onCreateDialog returns.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		// A transparent window background leaves the inflated layout to draw its own background.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	public final void onViewInflated(View view) {

		this.backButton = view.findViewById(R.id.backBtn);
		// The back button, edit button and empty view share one listener class, and the codes 0, 1
		// and 2 tell the three apart.
		this.backButton.setOnClickListener(new DocumentListClickListener(this, 0));

		if (!AppUtils.isBlank(title)) {
			TextView headerTV = view.findViewById(R.id.headerTV);
			headerTV.setText(title);
		}
		this.editButton = view.findViewById(R.id.editBtnTV);
		// The edit button starts hidden, and showItems reveals it once a load returns items.
		this.editButton.setVisibility(View.GONE);
		this.editButton.setOnClickListener(new DocumentListClickListener(this, 1));

		this.emptyView2 = view.findViewById(R.id.noDocumentLL);
		this.emptyView2.setOnClickListener(new DocumentListClickListener(this, 2));

		SwipeRefreshLayout swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
		AppUtils.styleSwipeRefresh(swipeRefresh);
		this.refreshLayout = swipeRefresh;
		// Refresh events (code 3) and floating-menu events (code 4) go through
		// DocumentListEventHandler, the same class onViewCreated uses with codes 0 to 2 for the
		// picker and launchers.
		this.refreshLayout.setOnRefreshListener(new DocumentListEventHandler(this, 3));

		this.fabMenu = new FabMenu(view.findViewById(R.id.shadowView), view, this.getContext());
		this.fabMenu.callback = new DocumentListEventHandler(this, 4);

		this.fabMenu.setMenuVisibility(View.VISIBLE);

		// Each sub button is registered as a pair of its title view and its container.
		this.fabMenu.addSubButtons(view.findViewById(R.id.fabFromAlbumTitleTV), view.findViewById(R.id.fabFromAlbumLL));
		this.fabMenu.addSubButtons(view.findViewById(R.id.fabTakePhotoTitleTV), view.findViewById(R.id.fabTakePhotoLL));
		this.fabMenu.addSubButtons(view.findViewById(R.id.fabImportDocTitleTV), view.findViewById(R.id.fabImportDocLL));
	}

	/**
	 * Entering edit mode hides the back button (INVISIBLE keeps its space in the header) and the
	 * floating menu; leaving it restores both and the edit icon text.
	 */
	public final void setEditMode(boolean enabled) {
		if (enabled) {
			editButton.setText("T");
			backButton.setVisibility(View.INVISIBLE);

		} else {
			backButton.setVisibility(View.VISIBLE);
			editButton.setText(this.getString(R.string.edit_icon));
		}

		// The field must change before getInput is called, so that the reload built on the next
		// lines carries the new mode.
		this.isListMode = enabled;
		DocumentArgs input = this.getInput();
		AutoRefreshViewModel viewModel = (AutoRefreshViewModel) this.viewModel.liveData;
		// The reload runs on ExecutorHub as a BackgroundTask holding the view model's liveData,
		// cast to AutoRefreshViewModel, and the fresh input.
		ExecutorHub.execute(new BackgroundTask(viewModel, input, 28));

		this.fabMenu.setMenuVisibility(enabled ? View.GONE : View.VISIBLE);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		this.editButton = null;
		this.backButton = null;

		// fabMenu is null-checked because in this class only onViewInflated creates it.
		if (this.fabMenu != null) {
			this.fabMenu.release();
			this.fabMenu = null;
		}

		this.emptyView2 = null;
		this.refreshLayout = null;

		// Each helper, picker and launcher created in onViewCreated is released here, and its
		// field is cleared.
		MediaCodecAdapter.unbindLifecycle(this.activityHelper);
		this.activityHelper = null;

		SelectionState.release(this.documentPicker);
		this.documentPicker = null;

		GuideDataUtils.unregisterLauncher(this.cameraLauncher);
		this.cameraLauncher = null;

		GuideDataUtils.unregisterLauncher(this.importLauncher);
		this.importLauncher = null;
	}

	@Override
	public final void onPositiveBtnClick(int operationId, String keyString, Object selectedItem) {
		// The positive-button result is handed to SelectionState, together with the picker and
		// this dialog as the callback.
		SelectionState.handlePositiveClick(operationId, this.documentPicker, this);
	}

	@Override
	public final void onIdReceived(int positiveBtnId) {
		// Id 0 calls pickPhoto with the camera launcher, 1 launches the document picker, and 2
		// opens the file picker through the import launcher; any other id does nothing.
		if (positiveBtnId == 0) {
			com.bumptech.glide.TripHelper.pickPhoto(this.cameraLauncher);

		} else if (positiveBtnId == 1) {
			SelectionState.launchPicker(this.documentPicker, this);

		} else if (positiveBtnId == 2) {
			AppUtils.openFilePicker(this.importLauncher);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The binding is kept in activityHelper so that onDestroy can unbind it.
		this.activityHelper = MediaCodecAdapter.bindLifecycle(new DocumentListObserver(this, 1), this.getActivity());

		// The unique work name is the TripUtils class name joined by "::" to a fixed suffix. With
		// this fragment as lifecycle owner, LiveData stops delivering to the LatestWorkObserver
		// wrapper once the fragment is destroyed.
		WorkManager.getInstance(this.getContext()).getWorkInfosForUniqueWorkLiveData(TripUtils.class.getName() + "::" + "2009_2001").observe(this,
				new LatestWorkObserver(new DocumentListObserver(this, 2)));

		// The picker and both launchers report to DocumentListEventHandler, using codes 0, 1 and
		// 2.
		this.documentPicker = new SelectionState(new DocumentListEventHandler(this, 0), this);
		this.cameraLauncher = GuideDataUtils.registerCallbackLauncher(new DocumentListEventHandler(this, 1), this);
		this.importLauncher = GuideDataUtils.registerIntentLauncher(new DocumentListEventHandler(this, 2), this);
	}
}
