/*
 * Row holder for the document list. The constructor looks up every required child view and throws
 * a NullPointerException naming the first one missing. When all are found, it bundles them in a
 * ViewModifier and attaches waiting tasks to the row, download and delete buttons, each tied to
 * the list dialog. bindDocument fills in name and description, shows delete only for local
 * documents the current user created, and shows open and download only for documents that are not
 * local.
 */
package app.document2;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.database.MultiWrapper;
import app.guide.list.GuideRowTask;
import app.location.worker.TravelHelper;
import app.messages.BrowserCallbacks;
import app.poi2.TravelDocument;
import app.list.Identifiable;
import app.tasks.DialogHolder;
import app.ui.holder.ClickableViewHolder;
import app.util.AppUtils;
import app.util.UserSession;
import app.views.ViewModifier;

import com.ceag.app.R;
import com.velbevik.view.component.CircleIconTextView;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.police.TextViewStyleBase;
import com.velbevik.view.component.police.WaitingButton;

public final class DocumentViewHolder extends ClickableViewHolder {

	public final ViewModifier views;
	public final int currentUserId;

	public DocumentViewHolder(DocumentListDialog listFragment, View view) {

		super(view);
		// id is set before each lookup, so after a failed lookup it still holds that view's id for
		// the message thrown below.
		int id = R.id.deleteBtn;
		View deleteBtn = TravelHelper.findViewInChildren(view, id);
		if(deleteBtn != null) {
			CircleIconTextView deleteBtn2 = (CircleIconTextView) deleteBtn;
			MultiWrapper deleteWrapper = new MultiWrapper(deleteBtn2, 26);
			id = R.id.descriptionTV;
			TextViewStyleBase descriptionTV = (TextViewStyleBase) TravelHelper.findViewInChildren(view, id);
			if(descriptionTV != null) {
				id = R.id.downloadBtn;
				IconTextView downloadWrapper = (IconTextView) TravelHelper.findViewInChildren(view, id);
				if(downloadWrapper != null) {
					id = R.id.mainLL;
					// mainLL is only checked for presence and is not kept.
					LinearLayout mainLL = (LinearLayout) TravelHelper.findViewInChildren(view, id);
					if(mainLL != null) {
						id = R.id.nameTV;
						TextViewStyleBase nameTV = (TextViewStyleBase) TravelHelper.findViewInChildren(view, id);
						if(nameTV != null) {
							// The root view is the row's own WaitingButton and needs no lookup.
							WaitingButton mainView = (WaitingButton) view;
							id = R.id.openTV;
							TextViewStyleBase openTV = (TextViewStyleBase) TravelHelper.findViewInChildren(view, id);
							if(openTV != null) {
								id = R.id.waitingDeleteBtn;
								WaitingButton waitingDeleteBtn2 = (WaitingButton) TravelHelper.findViewInChildren(view, id);
								if(waitingDeleteBtn2 != null) {
									id = R.id.waitingDownloadBtn;
									WaitingButton waitingDownloadButton = (WaitingButton) TravelHelper.findViewInChildren(view, id);
									if(waitingDownloadButton != null) {
										ViewModifier views = new ViewModifier();
										views.deleteWrapper = deleteWrapper;
										views.descriptionView = descriptionTV;
										views.nameView = nameTV;
										views.openView = openTV;
										views.waitingDeleteButton = waitingDeleteBtn2;
										views.waitingDownloadButton = waitingDownloadButton;
										this.views = views;
										Context context = view.getContext();
										// The user id is read once per holder, so every bind
										// compares against the id from when the holder was made.
										currentUserId = UserSession.getUserId(context);
										mainView.setWaitingTask(new GuideRowTask(this, context, listFragment, 5));
										waitingDownloadButton.setWaitingTask(new DialogHolder(this, listFragment, view, 25));
										// The delete button does not end its loading on its own;
										// bindDocument stops it on every rebind.
										waitingDeleteBtn2.setAutoEndLoading(false);
										waitingDeleteBtn2.setWaitingTask(new BrowserCallbacks(this, listFragment, context, false, 24));
										return;
									}
								}
							}
						}
					}
				}
			}
		}

		// Reached only when a lookup returned null; getResourceName turns the remembered id into
		// its resource name.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void setItem(Identifiable document) {
		bindDocument((TravelDocument) document);
	}

	public void bindDocument(TravelDocument doc) {

		item = doc;
		WaitingButton waitingDeleteBtn = (WaitingButton) views.waitingDeleteButton;
        // A recycled row may still show the previous document's delete spinner; it is stopped and
        // the delete control enabled again.
        waitingDeleteBtn.stopLoading();
		((CircleIconTextView) ((MultiWrapper) views.deleteWrapper).target).setEnabled(true);
		AppUtils.setTextOrHide((TextViewStyleBase) views.nameView, doc.fileName);
		AppUtils.setTextOrHide((TextViewStyleBase) views.descriptionView, doc.description);
		// Delete shows only when currentUserId > 0, equals creatorId, id > 0 and local is true;
		// user 7, creator 7, id 12 and local shows it, while id 0 hides it.
		waitingDeleteBtn.setVisibility(currentUserId > 0 && doc.creatorId == currentUserId && doc.id > 0 && doc.local ? View.VISIBLE : View.GONE);
		((TextViewStyleBase) views.openView).setVisibility(doc.local ? View.GONE : View.VISIBLE);
		((WaitingButton) views.waitingDownloadButton).setVisibility(doc.local ? View.GONE : View.VISIBLE);
	}
}
