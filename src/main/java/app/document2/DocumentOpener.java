/*
 * Share task for DocumentDialog's share button. createTask builds a share Intent from the local
 * file at path/imageFileName, the mime type of the url, and a target under path/temp named from
 * the url. handleResult shares a non-null Intent only while the dialog is still present.
 */
package app.document2;

import android.content.Intent;

import app.docs.DocumentInfo;
import app.guide.util.GuideDataUtils;
import app.sync2.TripUtils;
import html.HtmlEscaper;
import app.util.AppUtils;
import app.util6.AppHelpers;
import app.tasks.CursorReader;

public final class DocumentOpener extends CursorReader {

	public final DocumentDialog dialog;
	public final DocumentInfo document;

	public DocumentOpener(DocumentDialog dialog, DocumentInfo document) {
		this.dialog = dialog;
		this.document = document;
	}

	@Override
	public boolean handleResult(Object _shareIntent) {

		Intent shareIntent = (Intent) _shareIntent;

		if(shareIntent != null && !GuideDataUtils.isFragmentGone(dialog)) {
			AppHelpers.shareIntent(shareIntent, dialog.getActivity());
		}
		return false;
	}

	@Override
	public Object createTask() {

		return TripUtils.createShareIntent(-1, null, document.path + "/" + document.imageFileName, HtmlEscaper.mimeTypeOf(document.url),
			document.path + "/temp/" + AppUtils.getFileNameFromUrl(document.url), dialog.getContext());
	}
}
