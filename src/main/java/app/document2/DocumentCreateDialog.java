/*
 * Dialog for naming a new document whose source uri arrives in the "uriUrl" argument. onCreate
 * reads the uri. onViewCreated ties the name field to the create button through a
 * FieldTextWatcher, sets the cancel click handler and the create waiting task, then posts a
 * DispatchTask to the main thread. onDestroy drops the field and uri references.
 */
package app.document2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.FieldTextWatcher;

import app.dialog.ClickHandler;
import app.dialogs.AppDialogFragment;
import app.guide.util.GuideDataUtils;
import app.journal3.DispatchTask;
import app.media.ExecutorHub;
import app.tasks.DialogHolder;

import com.ceag.app.R;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.police.WaitingButton;

public class DocumentCreateDialog extends AppDialogFragment {
	public String uri;
	public EditTextFrameLayout fileNameInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the argument is absent, the uri falls back to the empty-string default instead of
		// null.
		uri = GuideDataUtils.getStringOrDefault("uriUrl", "", getArguments());
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.document_create_dialog, container, false );
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fileNameInput = null;
		uri = null;
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		fileNameInput = view.findViewById(R.id.fileNameTV);

		WaitingButton waitingCreateButton = view.findViewById(R.id.createWaitingBtn);
		fileNameInput.addTextWatcher(new FieldTextWatcher(waitingCreateButton, 8));
		view.findViewById(R.id.cancelBtn).setOnClickListener(new ClickHandler(this, 28));

		View createButton = view.findViewById(R.id.createDocumentTV);
		// The create button starts disabled; the FieldTextWatcher attached above holds this same
		// button.
		waitingCreateButton.setEnabled(false);
		waitingCreateButton.setWaitingTask(new DialogHolder(this, createButton, waitingCreateButton, 24));

		// Posted instead of run directly, so it runs after this method has returned and all views
		// are wired.
		ExecutorHub.postOnMainThread(new DispatchTask(this, 4));
	}
}
