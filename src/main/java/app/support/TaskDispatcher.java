/*
 * Serves as one callback object for several unrelated APIs: Play services task completion and
 * failure, map loading, a Runnable, an activity result and a string callback. The constructor's
 * type code picks the branch only in onComplete (15, 20 or default) and onResult (17 or default).
 * Every other callback ignores it and casts first and second to fixed types. The caller must
 * therefore pair first and second with the type whose branch will run, or the cast fails when the
 * callback fires. Both geofence paths end by resolving a completer with a success result.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;

import androidx.activity.result.ActivityResultCallback;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.work.ListenableWorker;

import com.ceag.app.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

import app.account.UserPreferences;
import app.guide.util.GuideDataUtils;
import app.itinerary2.ClickableRowHolder;
import app.itinerary2.TagRowHolder;
import app.list.ItemContext;
import app.location.geofence.GeofenceManager;
import app.location.geofence.GeofenceRegisterTask;
import app.map.marker.MarkerMapCallback;
import app.search.TripTask;
import app.support2.TripQueries;
import app.util.AppUtils;
import app.util.StringCallback;
import app.chat.ChatThread;
import permission.NotificationPromptCallback;
import visit.Visit;

public final class TaskDispatcher implements OnCompleteListener, GoogleMap.OnMapLoadedCallback, StringCallback, OnFailureListener, Runnable, ActivityResultCallback {
    public final int type;
    public final Object first;
    public final Object second;

    /**
     * Stores the target and extra objects untyped. Their meaning is set only by the type code and
     * the callback that later fires.
     */
    public TaskDispatcher(Object target, Object extra, int type) {
        this.type = type;
        this.first = target;
        this.second = extra;
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        // Type 20 reports a failed geofence registration; the default (21) ends the trip task's
        // geofence request. Both resolve the completer held in second.
        switch (this.type) {
            case 15:
                // Hands the listener in first, the task in second and the newly completed task to
                // ChatThread.forwardCompletion.
                ChatThread.forwardCompletion((OnCompleteListener) this.first, (Task) this.second, task);
                break;
            case 20: {
                GeofenceRegisterTask geofenceRegisterTask = (GeofenceRegisterTask) this.first;
                // Calling getClass throws NullPointerException early if no registration task was
                // supplied.
                geofenceRegisterTask.getClass();
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    GeofenceManager manager = geofenceRegisterTask.manager;
                    Context context = manager.context;
                    String message;
                    // Only an ApiException carries a status code. Any other exception, or a null
                    // one (which fails instanceof), falls back to the unknown-error text.
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        Resources resources = context.getResources();
                        // Each of the three listed codes has its own string resource. For example,
                        // 1001 gives geofence_too_many_geofences, while any other code such as
                        // 1003 gives unknown_geofence_error.
                        switch (statusCode) {
                            case 1000:
                                message = resources.getString(R.string.geofence_not_available);
                                break;
                            case 1001:
                                message = resources.getString(R.string.geofence_too_many_geofences);
                                break;
                            case 1002:
                                message = resources.getString(R.string.geofence_too_many_pending_intents);
                                break;
                            default:
                                message = resources.getString(R.string.unknown_geofence_error);
                                break;
                        }
                    } else {
                        message = context.getResources().getString(R.string.unknown_geofence_error);
                    }
                    TripQueries.showToast(manager.context, 1, message);
                }
                // A failed registration still resolves the completer with success after the toast.
                // The future waiting on it therefore completes normally rather than failing.
                ListenableWorker.Result result = ListenableWorker.Result.success();
                ((CallbackToFutureAdapter.Completer) this.second).set(result);
                break;
            }
            default: {
                TripTask tripTask = (TripTask) this.first;
                // The geofences' flag, cleared before the request, is set only when they were
                // added. The completer is still resolved with success either way.
                if (task.isSuccessful()) {
                    UserPreferences.getInstance(((GeofenceManager) tripTask.owner).context).putBooleanPref("IS_GEOFENCE_ACTIVATED", true);
                }
                ListenableWorker.Result result = ListenableWorker.Result.success();
                ((CallbackToFutureAdapter.Completer) this.second).set(result);
                break;
            }
        }
    }

    @Override // ActivityResultCallback
    public void onActivityResult(Object obj) {
        // The result object is cast to Map, so this callback expects a map-shaped activity result.
        Map map = (Map) obj;
        com.bumptech.glide.MultiRoleHolder holder = (com.bumptech.glide.MultiRoleHolder) this.first;
        holder.getClass();
        // Grant state is checked again with AppUtils.hasPermission on the lifecycle owner's
        // context.
        Context contextOf = GuideDataUtils.getContextOf((LifecycleOwner) this.second);
        boolean hasPermission = AppUtils.hasPermission(contextOf);
        NotificationPromptCallback permissionUi = (NotificationPromptCallback) holder.c;
        // There are three outcomes. Granted calls onGranted. Not granted with the PERMISSION_DTA_N
        // preference true calls onDeclined. Otherwise onSkipped is called, which includes a
        // never-stored preference, since it defaults to false.
        if (hasPermission) {
            permissionUi.onGranted();
        } else if (UserPreferences.getInstance(contextOf).getBooleanPref("PERMISSION_DTA_N", false)) {
            permissionUi.onDeclined();
        } else {
            permissionUi.onSkipped();
        }
    }

    /**
     * Once the map has loaded, passes the map held in second to the marker callback in first.
     */
    @Override
    public void onMapLoaded() {
        ((MarkerMapCallback) this.first).onMapReady((GoogleMap) this.second);
    }

    /**
     * Reports the object in second as the clicked item to the item context in first.
     */
    @Override // the copied row's callback
    public void run() {
        ((ItemContext) this.first).onItemClicked(this.second);
    }

    /**
     * A failed request is also resolved with success, matching onComplete's geofence branches.
     * getClass only checks that first is non-null.
     */
    @Override
    public void onFailure(Exception exception) {
        ((GeofenceManager) this.first).getClass();
        ListenableWorker.Result result = ListenableWorker.Result.success();
        ((CallbackToFutureAdapter.Completer) this.second).set(result);
    }

    @Override // a link of the visit's text
    public void onResult(String str) {
        // Type 17 routes to a TagRowHolder and every other type to a ClickableRowHolder; both
        // follow the same rule.
        switch (this.type) {
            case 17:
                TagRowHolder tagRowHolder = (TagRowHolder) this.first;
                tagRowHolder.getClass();
                // The " ..." link is matched case-insensitively and opens the HTML dialog. It
                // passes the visit's accessInfo, with description as the fallback argument to
                // AppUtils.nullToDefault. Any other string goes to the listener's onAction.
                if (" ...".equalsIgnoreCase(str)) {
                    Visit visit = (Visit) this.second;
                    tagRowHolder.listener.showHtmlDialog(AppUtils.nullToDefault(visit.accessInfo, visit.description));
                    return;
                } else {
                    tagRowHolder.listener.onAction(str);
                    return;
                }
            default:
                ClickableRowHolder clickableRowHolder = (ClickableRowHolder) this.first;
                clickableRowHolder.getClass();
                // Same rule as the type 17 branch, but the ClickableRowHolder's listener receives
                // the dialog or the action.
                if (" ...".equalsIgnoreCase(str)) {
                    Visit visit2 = (Visit) this.second;
                    clickableRowHolder.listener.showHtmlDialog(AppUtils.nullToDefault(visit2.accessInfo, visit2.description));
                    return;
                } else {
                    clickableRowHolder.listener.onAction(str);
                    return;
                }
        }
    }
}
