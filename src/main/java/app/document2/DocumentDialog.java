/*
 * Full-screen dialog that shows one document. showDocument closes any open instance by tag and
 * packs the url, path, titles and flags into arguments. onViewCreated rebuilds a DocumentInfo from
 * those arguments, takes its type from the url, and either embeds the viewer from createFragment
 * in a child container or, for encrypted documents, hides sharing and posts a DispatchTask.
 * createFragment picks the viewer fragment by type and gives each viewer its own set of argument
 * keys.
 */
package app.document2;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.dialog.ClickHandler;
import app.dialogs.DialogFragmentBase;
import app.docs.DocumentInfo;
import app.document.Document;
import app.location2.BaseFragment;
import app.pdf.PdfViewerFragment;
import app.tasks2.DispatchTask;
import app.trip.document.AudioDocumentFragment;
import app.trip.document.VideoDocumentFragment;
import app.util.Analytics2;
import app.viewer.ImageFragment;
import app.viewer.EpubFragment;
import app.viewer.NoRendererDocumentFragment;
import app.viewer.FrontBackFragment;
import app.viewer.TextDocumentFragment;
import app.media.ExecutorHub;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

public class DocumentDialog extends DialogFragmentBase {

	/**
	 * The fixed types 3, 4/2, 11, 1 and 33 map to set viewers. Other types go to the video or
	 * audio viewer, chosen by videoView, when isMediaFile is true, and to
	 * NoRendererDocumentFragment otherwise. For example, type 2 gets TextDocumentFragment with
	 * only imageFileName and path.
	 */
	public static BaseFragment createFragment(boolean videoView, DocumentInfo document) {

		int type = document.type;
		if(type == 3) {
			PdfViewerFragment fragment = new PdfViewerFragment();
			Bundle arguments = new Bundle();
			arguments.putString("imageFileName", document.imageFileName);
			arguments.putString("path", document.path);
			// The PDF viewer reads the url under "presignedUrl"; the other viewers use "url".
			arguments.putString("presignedUrl", document.url);
			arguments.putString("title", document.title);
			arguments.putInt("id", document.id);
			fragment.setArguments(arguments);
			return fragment;
		}
		else if(type == 4 || type == 2) {
			TextDocumentFragment fragment = new TextDocumentFragment();
			Bundle arguments = new Bundle();
			arguments.putString("imageFileName", document.imageFileName);
			arguments.putString("path", document.path);
			fragment.setArguments(arguments);
			return fragment;
		}
		else if(type == 11) {
			FrontBackFragment fragment = new FrontBackFragment();
			Bundle arguments = new Bundle();
			arguments.putString("imageFileName", document.imageFileName);
			arguments.putString("url", document.url);
			arguments.putString("segmentType", document.segmentType);
			arguments.putInt("segmentId", document.segmentId);
			arguments.putString("blobData", document.blobData);
			fragment.setArguments(arguments);
			return fragment;
		}
		else if(type == 1) {
			ImageFragment fragment = new ImageFragment();
			Bundle arguments = new Bundle();
			arguments.putString("imageFileName", document.imageFileName);
			arguments.putString("path", document.path);
			arguments.putString("url", document.url);
			fragment.setArguments(arguments);
			return fragment;
		}
		else if(type == 33) {
			EpubFragment fragment = new EpubFragment();
			Bundle arguments = new Bundle();
			arguments.putString("url", document.url);
			arguments.putInt("id", document.id);
			fragment.setArguments(arguments);
			return fragment;
		}
		else if(document.isMediaFile()) {
			// onViewCreated always passes false here, so media opened through this dialog lands in
			// the audio viewer.
			if(videoView) {
				VideoDocumentFragment fragment = new VideoDocumentFragment();
				Bundle arguments = new Bundle();
				arguments.putString("imageFileName", document.imageFileName);
				arguments.putString("path", document.path);
				arguments.putString("url", document.url);
				arguments.putString("title_doc", document.title);
				arguments.putInt("id", document.id);
				arguments.putInt("type", document.type);
				fragment.setArguments(arguments);
				return fragment;
			} else {
				AudioDocumentFragment fragment = new AudioDocumentFragment();
				Bundle arguments = new Bundle();
				arguments.putString("imageFileName", document.imageFileName);
				arguments.putString("path", document.path);
				arguments.putString("url", document.url);
				arguments.putString("title_doc", document.title);
				arguments.putInt("id", document.id);
				arguments.putInt("type", document.type);
				fragment.setArguments(arguments);
				return fragment;
			}
		}
		// Fallback viewer; it takes the id under "documentId", not "id".
		NoRendererDocumentFragment fragment = new NoRendererDocumentFragment();
		Bundle arguments = new Bundle();
		arguments.putString("imageFileName", document.imageFileName);
		arguments.putString("path", document.path);
		arguments.putString("url", document.url);
		arguments.putString("title", document.title);
		arguments.putInt("documentId", document.id);
		fragment.setArguments(arguments);
		return fragment;
	}

	/**
	 * The parameters are stored under different keys: segmentRowId as "segmentId", bookingNumber
	 * as "segmentType", sourceName as "title_doc" and title as "file_name_doc".
	 */
	public static void showDocument(int segmentRowId, String bookingNumber, String sourceName, String url, String path,
		String title, boolean isEncrypted, boolean isFront, boolean hideShareBtn, FragmentManager fm) {

		// Uses the same tag as show below, so an already open DocumentDialog is closed before the
		// new one appears.
		dismissByTag(fm, DocumentDialog.class.getName());
		DocumentDialog dialog = new DocumentDialog();
		dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
		Bundle arguments = new Bundle();
		arguments.putString("url_doc", url);
		arguments.putString("title_doc", sourceName);
		arguments.putString("path_doc", path);
		arguments.putString("file_name_doc", title);
		arguments.putBoolean("isEncrypted", isEncrypted);
		arguments.putBoolean("isFront", isFront);
		arguments.putBoolean("hideShareButton", hideShareBtn);
		arguments.putInt("segmentId", segmentRowId);
		arguments.putString("segmentType", bookingNumber);
		dialog.setArguments(arguments);
		dialog.show(fm, DocumentDialog.class.getName());
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.document_dialog, container, false);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		System.gc();
	}

	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.backBtn).setOnClickListener(new ClickHandler(this, 29));
		FragmentManager fm;
		// The arguments are read without a null check; dialogs built through showDocument always
		// have them.
		BaseBundle arguments = getArguments();
		DocumentInfo document = new DocumentInfo();
		String url = arguments.getString("url_doc");
		document.title = arguments.getString("title_doc");
		// The viewer choice follows from the url through mimeToType, not from any stored type.
		document.type = Document.mimeToType(url);
		document.imageFileName = arguments.getString("file_name_doc");
		document.isFront = arguments.getBoolean("isFront");
		document.isEncrypted = arguments.getBoolean("isEncrypted");
		document.url = url;
		document.path = arguments.getString("path_doc");
		WaitingButton waitingDocumentBtn = view.findViewById(R.id.waitingShareBtn);

		if(!document.isEncrypted) {
			if(arguments.getBoolean("hideShareButton")) {
				waitingDocumentBtn.setVisibility(View.GONE);
			} else {
				// The share button runs DocumentOpener, which builds and sends a share Intent for
				// this document.
				waitingDocumentBtn.setWaitingTask(new DocumentOpener(this, document));
			}

			// Any exception while committing is swallowed, which leaves the container empty.
			try {
				fm = getChildFragmentManager();
				androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
				transaction.add(R.id.fragment_container_document, createFragment(false, document), null);
				transaction.commit();
			} catch(Exception ignore) {
				// a failed transaction is ignored
			}
		}
		else{
			// Encrypted documents get no share button and no viewer here; the title is shown and
			// the document goes to the posted DispatchTask.
			waitingDocumentBtn.setVisibility(View.GONE);
			TextView title = view.findViewById(R.id.titleNumberOfPage);
			title.setText(document.title);
			ExecutorHub.postOnMainThread(new DispatchTask(this, document, 15));
		}

		// Logged for both the plain and the encrypted branch.
		Analytics2.logScreen(getContext(), "Document");
	}
}
