package app.tasks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.api.ApiResponse;
import app.api.DocumentApi;
import app.database.DatabaseHelper2;
import app.document2.DocumentCreateDialog;
import app.document2.DocumentListDialog;
import app.document2.DocumentViewHolder;
import app.download.DownloadResult;
import app.guide.util.GuideDataUtils;
import app.observer.TypedObserver;
import app.poi2.TravelDocument;
import app.support2.AppUtils2;
import app.sync2.TripUtils;
import app.util.AppUtils;

import com.velbevik.view.component.police.WaitingButton;

import java.io.File;

import work.observers.LatestWorkObserver;

/**
 * The waiting button task of a travel document. Kind 24 uploads the file that the create dialog
 * was opened for, under the name typed in it, to the main trip, then follows the travel sync that
 * brings the new document into the list (TypedObserver kind 11 closes the dialog when it is done).
 * Kind 25 downloads a document row's file and hands it to another app, or else opens its address.
 * Kind 2 deletes the flight that a saved flight's dialog shows (the traveller created it) from the
 * main trip, then syncs the trip and closes the dialog.
 */
public final class DialogHolder extends CursorReader {

    /** The create dialog (kind 24), the document row's holder (kind 25) or the flight's dialog (kind 2). */
    public final Object dialog;
    /** The create button (kind 24), the document list dialog (kind 25) or the delete button (kind 2). */
    public final Object target;
    /** The create waiting button (kind 24), the row's view (kind 25) or the flight's JSON (kind 2). */
    public final Object view;
    public final int kind;

    public DialogHolder(Object dialog, Object target, Object view, int kind) {
        this.dialog = dialog;
        this.target = target;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public Object createTask() {
        if (kind == 2) {
            Context context = ((View) target).getContext();
            int voyageId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context));
            return app.api.TravelApi.deleteTransport(voyageId, context, ((org.json.JSONObject) view).optInt("id"));
        }
        if (kind == 24) {
            DocumentCreateDialog createDialog = (DocumentCreateDialog) dialog;
            Context context = createDialog.getContext();
            if (context == null || createDialog.uri == null) {
                return null;
            }
            Uri uri = Uri.parse(createDialog.uri);
            String path = AppUtils.getFilePath(context, uri);
            File file;
            if (path != null) {
                file = new File(path);
            } else {
                // A content URI without a path is copied to the cache under its display name,
                // which keeps the extension that the upload's MIME type is read from.
                String name = displayName(uri, context);
                if (!pk.AppUtils.copyUriToFile(name, uri, context)) {
                    return null;
                }
                file = new File(pk.AppUtils.getCacheFilePath(context, name));
            }
            int tripId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(context));
            return DocumentApi.uploadDocument(tripId, createDialog.fileNameInput.getText().toString(), file, context);
        }
        // Kind 25: the local path is built as the row's open task builds it.
        TravelDocument document = (TravelDocument) ((DocumentViewHolder) dialog).item;
        String localPath = document.localPath + (document.id < 0 ? "/tmp/" : "/") + document.key;
        return TripUtils.prepareFileOpen(document.id, document.url, localPath, true, ((View) view).getContext());
    }

    @Override
    public boolean handleResult(Object value) {
        if (kind == 2) {
            androidx.fragment.app.DialogFragment flightDialog = (androidx.fragment.app.DialogFragment) dialog;
            if (GuideDataUtils.isFragmentGone(flightDialog)) {
                return false;
            }
            if (ApiResponse.isSuccess((ApiResponse) value)) {
                TripUtils.scheduleTravelSync(flightDialog.getContext(), false);
                flightDialog.dismiss();
                return true;
            }
            pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(flightDialog.requireContext()), flightDialog.getActivity());
            return false;
        }
        if (kind == 24) {
            ApiResponse response = (ApiResponse) value;
            DocumentCreateDialog createDialog = (DocumentCreateDialog) dialog;
            if (GuideDataUtils.isFragmentGone(createDialog)) {
                return false;
            }
            if (ApiResponse.isSuccess(response)) {
                WaitingButton button = (WaitingButton) view;
                button.setAutoEndLoading(false);
                button.completeLoading();
                TripUtils.scheduleTravelSync(createDialog.getContext(), false).getWorkInfosLiveData()
                        .observe(createDialog.getViewLifecycleOwner(), new LatestWorkObserver(new TypedObserver(this, 11)));
            } else {
                pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(createDialog.requireContext()), createDialog.getActivity());
            }
            return false;
        }
        DownloadResult result = (DownloadResult) value;
        DocumentListDialog listDialog = (DocumentListDialog) target;
        if (result != null && !GuideDataUtils.isFragmentGone(listDialog)) {
            FragmentActivity activity = listDialog.getActivity();
            Bundle args = listDialog.getArguments();
            try {
                result.open(((DocumentViewHolder) dialog).getBindingAdapterPosition(), GuideDataUtils.getIntArgument(args, "tripEntryId"), false, null, activity);
            } catch (ActivityNotFoundException e) {
                result.openFallback(activity);
            }
        }
        return false;
    }

    /** The name that the content provider gives the file, else the URI's last segment. */
    public static String displayName(Uri uri, Context context) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // an unreadable provider falls back to the URI's own name
        }
        return uri.getLastPathSegment();
    }
}
