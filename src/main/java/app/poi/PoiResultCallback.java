/*
 * Routes launcher results back into the add-place dialog by action. Action 0 and the default case
 * both handle a new picture: they clear pictureDeleted, store the URI and post a background task
 * on the main thread. Action 1 applies the locate map's position and, in create mode, finishes the
 * dialog.
 */
package app.poi;

import android.app.Activity;
import android.net.Uri;

import app.util.AppUtils;

import app.media.ExecutorHub;

import com.velbevik.async.BackgroundTask;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * A {@link ActivityResultCallback} that handles results from intents to obtain picture URIs
 * or update location data, depending on the callback action type.
 */
public final class PoiResultCallback implements ActivityResultCallback<Object> {


    public final int action;
    public final AddPoiDialog dialog;

    public PoiResultCallback(AddPoiDialog dialog, int action) {
        super();
        this.action = action;
        this.dialog = dialog;
    }

    /**
     * Handles the result from the activity result launcher.
     *
     * @param result the result of the activity, typically an {@code ActivityResult}
     */
    @Override
    public void onActivityResult(Object result) {
        switch (action) {
            case 0: {
                final var res = (ActivityResult) result;
                final var dialog = this.dialog;
                if (res.getResultCode() == Activity.RESULT_OK) {
                    final var context = dialog.getContext();
                    // The URI comes from AppUtils.getCameraImageUri, not from the result data.
                    final var uri = AppUtils.getCameraImageUri(context);
                    dialog.pictureDeleted = false;
                    dialog.pictureUri = uri;
                    ExecutorHub.postOnMainThread(new BackgroundTask(dialog, uri, 14));
                }
                break;
            }
            case 1: {
                final var res = (ActivityResult) result;
                final var dialog = this.dialog;
                if (res.getResultCode() == Activity.RESULT_OK) {
                    // id stays -1 in edit mode, where the dialog stays open with the updated
                    // coordinates until the user saves.
                    int id = -1;

                    // check if location modified
                    final var intent = res.getData();
                    if (intent != null) {
                        final var bn = intent.getBundleExtra("LOCATION_BUNDLE_KEY");
                        // Coordinates and zoom change only when the bundle is present; an empty
                        // result keeps the old values, including -500.
                        if (bn != null) {
                            dialog.latitude = bn.getDouble("center_latitude_key");
                            dialog.longitude = bn.getDouble("center_longitude_key");
                            dialog.zoom = bn.getInt("com.velbevik.osm.views.zoom");
                        }
                    }

                    // check if it is in Edit Mode
                    if (!dialog.editMode) {
                        final var bundle = dialog.getArguments();
                        id = bundle != null ? bundle.getInt("ID_POI_KEY") : -1;
                        dialog.finishWithPoi(id);
                    }
                }
                break;
            }
            default: {
                final var uri = (Uri) result;
                // A null URI means the picker returned nothing, so the current picture and
                // pictureDeleted stay as they were.
                if (uri == null) {
                    break;
                }
                final var dialog = this.dialog;
                dialog.pictureDeleted = false;
                dialog.pictureUri = uri;
                ExecutorHub.postOnMainThread(new BackgroundTask(dialog, uri, 14));
            }
        }

    }


}
