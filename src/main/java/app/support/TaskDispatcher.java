package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.SystemClock;

import androidx.appcompat.widget.a0_2;
import androidx.camera.core.impl.a1_2;
import androidx.camera.core.impl.z0_2;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.l_2;
import androidx.lifecycle.LifecycleOwner;

import media.MaskingConsumer;
import media.MaskingEntry;
import media.MaskingFallback;
import media.MaskingOptions;
import media.MaskingSource;

import app.util.AppUtils;
import common.SpanListener;

import camera.CameraInitializer;
import camera.InitRunnable;
import camera.SurfaceInfo;
import camera.SurfaceListener;
import camera.SurfaceRequestHolder;

import com.ceag.app.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.core.Transaction;
import com.google.firebase.firestore.core.TransactionRunner;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigRealtimeHttpClient;
import com.velbevik.ar.BaseAugmentedActivity;

import trackselection.AdaptiveTrackInfo;
import trackselection.FixedTrackInfo;
import trackselection.TrackInfoFactory;
import trackselection.TrackSpec;

import transport.EventBuilder;
import transport.EventData;
import transport.TransportContext;

import callbacks.ActionCallback;

import visit.Visit;

import collect.MediaItemConverter;
import collect.MediaItemHolder;
import collect.SelectionState;

import format.Format;
import format.TrackGroup;

import eventstore.DatabaseFunction;
import eventstore.EventStore;
import eventstore.MetadataEntry;
import eventstore.PersistedEvent;
import eventstore.StoreConfig;

import extractor.Extractor;
import extractor.ExtractorsFactory;

import extractors.ConditionalExtractor;

import app.shape.AppInfo;

import util.ListenerAction;
import util.MathUtil;

import priority.Priority;
import logging.EventReason;
import scheduling.DbSession;
import synchronization.CriticalSection;

import result.ResultCallback;
import result.ResultData;

import app.action.ActionHelper;
import permission.NotificationPromptCallback;
import checks.LocationComparator;
import app.guide.util.GuideDataUtils;
import app.account.UserPreferences;

import app.itinerary2.ClickableRowHolder;
import app.itinerary2.TagRowHolder;

import geofence.GeofenceManager;
import app.location.geofence.GeofenceRegisterTask;
import ui.UIUtils;
import sync.SyncTask;
import settings.SettingsStore;
import app.chat.ChatThread;
import app.map.marker.MarkerMapCallback;
import app.list.ItemContext;
import app.copyinfo.CopyItem;
import database.SqliteStatement;
import processing.PreviewNode;
import processing.PreviewState;
import app.placecard.ImageUtil;
import app.placecard.OutputFormat;
import app.database.MultiWrapper;

import androidx.work.ListenableWorker;

import org.sqlite.core.NativeDB;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One instance adapts a pair of objects to many callback interfaces. The type code picks the
 * branch in each method and fixes the runtime classes of first and second. A code paired with the
 * wrong objects fails with a ClassCastException. Codes a method does not list fall to its default
 * branch.
 */
public final class TaskDispatcher implements ExtractorsFactory, ListenerAction, l_2, z0_2, OnCompleteListener, Continuation, TrackInfoFactory, GoogleMap.OnMapLoadedCallback, SpanListener, OnFailureListener, ActionCallback, CriticalSection, SurfaceListener, DatabaseFunction, ResultCallback {
    public final int type;
    public final Object first;
    public final Object second;

    public TaskDispatcher(Object target, Object extra, int type) {
        this.type = type;
        this.first = target;
        this.second = extra;
    }

    @Override // androidx.concurrent.futures.l_2
    public Object h(CallbackToFutureAdapter.Completer completer) {
        // Type 3 starts camera initialisation on the initializer's executor. Every other type
        // publishes the completer through the AtomicReference held in second.
        if (this.type == 3) {
            CameraInitializer cameraInitializer = (CameraInitializer) this.first;
            cameraInitializer.getClass();
            // The timestamp is taken before the runnable is queued and is handed to it together
            // with the completer.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            BaseAugmentedActivity baseAugmentedActivity = (BaseAugmentedActivity) this.second;
            Executor executor = cameraInitializer.executor;
            executor.execute(new InitRunnable(cameraInitializer, baseAugmentedActivity, executor, 1, completer, elapsedRealtime));
            return "CameraX initInternal";
        }
        SurfaceRequestHolder surfaceRequestHolder = (SurfaceRequestHolder) this.first;
        surfaceRequestHolder.getClass();
        ((AtomicReference) this.second).set(completer);
        return "SurfaceRequest-surface-recreation(" + surfaceRequestHolder.hashCode() + ")";
    }

    @Override // androidx.camera.core.impl.z0_2
    public void c(a1_2 observable) {
        if (this.type == 4) {
            androidx.camera.core.impl.j0_2 impl = (androidx.camera.core.impl.j0_2) this.first;
            impl.getClass();
            ((z0_2) this.second).c(impl);
        } else {
            MultiWrapper multiWrapper = (MultiWrapper) this.first;
            multiWrapper.getClass();
            ((z0_2) this.second).c(multiWrapper);
        }
    }

    @Override // trackselection.TrackInfoFactory
    public MediaItemHolder createTrackInfos(int rendererIndex, TrackGroup trackGroup, int[] formatSupport) {
        // Type 13 marks adaptive tracks by how well they fit the viewport. Any other type builds
        // fixed track infos labelled with the string in second.
        switch (this.type) {
            case 13: {
                // The mixed support value is looked up for this renderer in the array held in
                // second.
                int mixedSupport = ((int[]) this.second)[rendererIndex];
                TrackSpec trackSpec = (TrackSpec) this.first;
                int viewportWidth = trackSpec.viewportWidth;
                int viewportHeight;
                int maxPixelCount;
                // If either viewport dimension is unbounded there is no pixel cap, so every format
                // counts as within the viewport.
                if (viewportWidth != Integer.MAX_VALUE && (viewportHeight = trackSpec.viewportHeight) != Integer.MAX_VALUE) {
                    maxPixelCount = Integer.MAX_VALUE;
                    for (int i = 0; i < trackGroup.length; i++) {
                        Format format = trackGroup.formats[i];
                        int width = format.width;
                        if (width > 0) {
                            int height = format.height;
                            if (height > 0) {
                                int fitWidth;
                                int fitHeight;
                                // The viewport is turned when video and viewport differ in orientation
                                if (trackSpec.viewportOrientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                    fitHeight = viewportWidth;
                                    fitWidth = viewportHeight;
                                } else {
                                    fitWidth = viewportWidth;
                                    fitHeight = viewportHeight;
                                }
                                // Cross-multiplying compares aspect ratios without dividing.
                                // Example: a 1440x1080 video in a 1920x1080 viewport gives 1555200
                                // < 2073600, so the width is fitted. That is ceil(1555200 / 1080)
                                // = 1440, and the target is 1440x1080.
                                int scaledWidth = width * fitHeight;
                                int scaledHeight = height * fitWidth;
                                Point point;
                                if (scaledWidth >= scaledHeight) {
                                    int fittedHeight = MathUtil.ceilDivide(scaledHeight, width);
                                    point = new Point(fitWidth, fittedHeight);
                                } else {
                                    int fittedWidth = MathUtil.ceilDivide(scaledWidth, height);
                                    point = new Point(fittedWidth, fitHeight);
                                }
                                int currentWidth = format.width;
                                int pixelCount = currentWidth * height;
                                // A format qualifies if it reaches at least 98 % of the fitted
                                // size in both dimensions, and the smallest qualifying pixel count
                                // becomes the cap. For a 1440x1080 target that means a width of
                                // 1411 or more and a height of 1058 or more. Formats with a zero
                                // or negative dimension are never considered.
                                if (currentWidth >= ((int) (point.x * 0.98f)) && height >= ((int) (point.y * 0.98f)) && pixelCount < maxPixelCount) {
                                    maxPixelCount = pixelCount;
                                }
                            }
                        }
                    }
                } else {
                    maxPixelCount = Integer.MAX_VALUE;
                }
                SelectionState builder = MediaItemConverter.newBuilder();
                for (int i = 0; i < trackGroup.length; i++) {
                    int pixelCount = trackGroup.formats[i].getPixelCount();
                    // If no format qualified, the cap stays at Integer.MAX_VALUE and all tracks
                    // pass. Otherwise a format whose pixel count is unknown (-1) is excluded.
                    boolean withinViewport = maxPixelCount == Integer.MAX_VALUE || (pixelCount != -1 && pixelCount <= maxPixelCount);
                    int trackSupport = formatSupport[i];
                    builder.add(new AdaptiveTrackInfo(rendererIndex, trackGroup, i, trackSpec, trackSupport, mixedSupport, withinViewport));
                }
                return builder.build();
            }
            default: {
                SelectionState builder = MediaItemConverter.newBuilder();
                for (int i = 0; i < trackGroup.length; i++) {
                    int trackSupport = formatSupport[i];
                    TrackSpec trackSpec = (TrackSpec) this.first;
                    String label = (String) this.second;
                    builder.add(new FixedTrackInfo(rendererIndex, trackGroup, i, trackSpec, trackSupport, label));
                }
                return builder.build();
            }
        }
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public void onComplete(Task task) {
        // Types 6, 7 and 15 forward both stored objects to static handlers. Type 20 and the
        // default resolve the completer held in second.
        switch (this.type) {
            case 6:
                TransactionRunner.c((TransactionRunner) this.first, (Task) this.second, task);
                break;
            case 7:
                TransactionRunner.a((TransactionRunner) this.first, (Transaction) this.second, task);
                break;
            case 15:
                ChatThread.forwardCompletion((OnCompleteListener) this.first, (Task) this.second, task);
                break;
            case 20: {
                GeofenceRegisterTask geofenceRegisterTask = (GeofenceRegisterTask) this.first;
                geofenceRegisterTask.getClass();
                // Failures are only reported, as a toast.
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    GeofenceManager manager = geofenceRegisterTask.manager;
                    Context context = manager.context;
                    String message;
                    // Status codes 1000 to 1002 get specific messages. Any other code, and any
                    // exception that is not an ApiException, gets the generic geofence error text.
                    if (exception instanceof ApiException) {
                        int statusCode = ((ApiException) exception).getStatusCode();
                        Resources resources = context.getResources();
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
                    UIUtils.showToast(manager.context, 1, message);
                }
                // The completer receives a success result even after a failure, so this branch
                // never ends the work as failed.
                ListenableWorker.Result result = ListenableWorker.Result.success();
                ((CallbackToFutureAdapter.Completer) this.second).set(result);
                break;
            }
            default: {
                SyncTask syncTask = (SyncTask) this.first;
                syncTask.getClass();
                // The stored flag is set only when the task succeeded. The completer is still
                // resolved with success either way.
                if (task.isSuccessful()) {
                    SettingsStore.setFlag(((SettingsStore) syncTask.store).preferences, true);
                }
                ListenableWorker.Result result = ListenableWorker.Result.success();
                ((CallbackToFutureAdapter.Completer) this.second).set(result);
                break;
            }
        }
    }

    @Override // com.google.android.gms.tasks.Continuation
    public Object then(Task task) {
        // Types 8 and 9 continue a config fetch with a date or a map. Any other type continues a
        // realtime client task.
        switch (this.type) {
            case 8:
                return ConfigFetchHandler.c((ConfigFetchHandler) this.first, (Date) this.second, task);
            case 9:
                return ConfigFetchHandler.d((ConfigFetchHandler) this.first, (HashMap) this.second, task);
            default:
                return ConfigRealtimeHttpClient.a((ConfigRealtimeHttpClient) this.first, (Task) this.second, task);
        }
    }

    @Override // result.ResultCallback
    public void onResult(Object obj) {
        switch (this.type) {
            case 28: {
                ResultData resultData = (ResultData) obj;
                ActionHelper actionHelper = (ActionHelper) this.first;
                int code = actionHelper.baseCode + 4430000;
                LifecycleOwner owner = (LifecycleOwner) this.second;
                // The follow-up request is made only when the check on the first code passes for
                // this owner.
                if (LocationComparator.check(code, owner)) {
                    actionHelper.request(actionHelper.baseCode + 2470000, owner);
                }
                return;
            }
            default: {
                Map map = (Map) obj;
                com.bumptech.glide.l_2 holder = (com.bumptech.glide.l_2) this.first;
                holder.getClass();
                Context contextOf = GuideDataUtils.getContextOf((LifecycleOwner) this.second);
                boolean hasPermission = AppUtils.hasPermission(contextOf);
                NotificationPromptCallback permissionUi = (NotificationPromptCallback) holder.c;
                // There are three outcomes: granted, denied before, or not yet granted. "Denied
                // before" is read from the PERMISSION_DTA_N preference, which counts as false when
                // absent.
                if (hasPermission) {
                    permissionUi.onGranted();
                } else if (UserPreferences.getInstance(contextOf).getBoolean("PERMISSION_DTA_N", false)) {
                    permissionUi.onDeclined();
                } else {
                    permissionUi.onSkipped();
                }
                return;
            }
        }
    }

    @Override // util.ListenerAction
    public void accept(Object obj) {
        ((MaskingConsumer) obj).onEvent(((a0_2) this.first).b, (MaskingEntry) ((a0_2) this.first).c, (MaskingOptions) this.second);
    }

    @Override // extractor.ExtractorsFactory
    public Extractor[] createExtractors() {
        MaskingSource maskingSource = (MaskingSource) this.first;
        AppInfo appInfo = maskingSource.appInfo;
        Format format = (Format) this.second;
        // Exactly one extractor is returned. It is a conditional wrapper when the app info
        // supports the format, otherwise the fallback.
        return new Extractor[]{appInfo.supports(format) ? new ConditionalExtractor(appInfo.create(format), format) : new MaskingFallback(format)};
    }

    @Override // eventstore.DatabaseFunction
    public Object apply(Object obj) {
        // Type 26 prunes events that used up their retries. Any other type loads one batch for the
        // transport context in second.
        switch (this.type) {
            case 26: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                EventStore eventStore = (EventStore) this.first;
                eventStore.getClass();
                // The statement passed in second runs before the retry cleanup.
                database.compileStatement((String) this.second).execute();
                // Dropped counts are recorded per transport before the rows are deleted, and
                // reversing the order would lose them. The limit of 16 must equal the one in the
                // DELETE below, or the recorded and deleted events diverge.
                Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name",
                        null);
                try {
                    while (cursor.moveToNext()) {
                        int count = cursor.getInt(0);
                        String transportName = cursor.getString(1);
                        eventStore.recordDropped(count, EventReason.MAX_RETRIES_REACHED, transportName);
                    }
                } finally {
                    cursor.close();
                }
                database.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            default: {
                SQLiteDatabase database = (SQLiteDatabase) obj;
                EventStore eventStore = (EventStore) this.first;
                StoreConfig config = eventStore.config;
                // Events of the context's own priority are loaded first, up to the batch limit.
                int maxBatchSize = config.maxBatchSize;
                TransportContext transportContext = (TransportContext) this.second;
                ArrayList list = eventStore.loadEvents(database, transportContext, maxBatchSize);
                // Fill the rest of the batch with events of the other priorities
                for (Priority priority : Priority.values()) {
                    // Remaining slots go to the other priorities in Priority declaration order.
                    // The loop stops at the first one that finds the batch full. Example: a limit
                    // of 100 with 70 own-priority events leaves 30 for the next priority.
                    if (priority != transportContext.priority) {
                        int size = list.size();
                        int remaining = config.maxBatchSize - size;
                        if (remaining <= 0) {
                            break;
                        }
                        list.addAll(eventStore.loadEvents(database, transportContext.withPriority(priority), remaining));
                    }
                }
                HashMap map = new HashMap<>();
                // This builds a clause such as "event_id IN (1,2,3)", separated by commas with no
                // trailing comma. The ids are longs, so the clause holds only digits and commas.
                StringBuilder builder = new StringBuilder("event_id IN (");
                for (int i = 0; i < list.size(); i++) {
                    builder.append(((PersistedEvent) list.get(i)).id);
                    if (i < list.size() - 1) {
                        builder.append(',');
                    }
                }
                StringBuilder selection = builder.append(')');
                Cursor cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"},
                        selection.toString(), null, null, null, null);
                try {
                    // Metadata rows are grouped by event id, so several rows for one event end up
                    // in one set.
                    while (cursor.moveToNext()) {
                        long eventId = cursor.getLong(0);
                        Set set = (Set) map.get(eventId);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(eventId, set);
                        }
                        set.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
                    }
                } finally {
                    cursor.close();
                }
                ListIterator iterator = list.listIterator();
                while (iterator.hasNext()) {
                    PersistedEvent persistedEvent = (PersistedEvent) iterator.next();
                    // Events without metadata stay exactly as loaded.
                    if (!map.containsKey(persistedEvent.id)) {
                        continue;
                    }
                    EventBuilder eventBuilder = persistedEvent.event.toBuilder();
                    long id = persistedEvent.id;
                    for (MetadataEntry entry : (Set<MetadataEntry>) map.get(id)) {
                        eventBuilder.addMetadata(entry.key, entry.value);
                    }
                    EventData eventData = eventBuilder.build();
                    // Replacing through the iterator keeps the batch order, the id and the
                    // context, and swaps only the event for one carrying its metadata.
                    iterator.set(new PersistedEvent(id, persistedEvent.context, eventData));
                }
                return list;
            }
        }
    }

    @Override // com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback
    public void onMapLoaded() {
        ((MarkerMapCallback) this.first).onMapReady((GoogleMap) this.second);
    }

    @Override // callbacks.ActionCallback
    public void onAction() {
        ((ItemContext) this.first).onItemClicked((CopyItem) this.second);
    }

    @Override // camera.SurfaceListener
    public void onSurfaceInfo(SurfaceInfo surfaceInfo) {
        PreviewNode previewNode = (PreviewNode) this.first;
        previewNode.getClass();
        OutputFormat outputFormat = OutputFormat.DEFAULT;
        // YUV output is chosen only for an HDR request whose surface info has a camera transform.
        // Everything else uses the default format.
        if (((SurfaceRequestHolder) this.second).dynamicRange.isHdr() && surfaceInfo.hasCameraTransform) {
            outputFormat = OutputFormat.YUV;
        }
        PreviewState previewState = previewNode.renderer;
        ImageUtil.checkInitialized(previewState.initialized, true);
        ImageUtil.checkGlThread(previewState.glThread);
        // The program is reconfigured only when the format actually changes, not on every surface
        // info.
        if (previewState.inputFormat != outputFormat) {
            previewState.inputFormat = outputFormat;
            previewState.configureProgram(previewState.textureId);
        }
    }

    @Override // synchronization.CriticalSection
    public Object execute() {
        switch (this.type) {
            case 23:
                EventStore eventStore = (EventStore) ((DbSession) this.first).eventStore;
                eventStore.getClass();
                Iterable iterable = (Iterable) this.second;
                // With no ids the DELETE is skipped entirely.
                if (iterable.iterator().hasNext()) {
                    String statement = "DELETE FROM events WHERE _id in " + EventStore.toIdList(iterable);
                    eventStore.getDatabase().compileStatement(statement).execute();
                }
                return null;
            default:
                DbSession dbSession = (DbSession) this.first;
                dbSession.getClass();
                // Each entry maps a transport name to a count of events dropped for an invalid
                // payload.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    long intValue = ((Integer) entry.getValue()).intValue();
                    EventReason eventReason = EventReason.INVALID_PAYLOD;
                    String str = (String) entry.getKey();
                    ((EventStore) dbSession.metricsStore).recordDropped(intValue, eventReason, str);
                }
                return null;
        }
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception exception) {
        ((GeofenceManager) this.first).getClass();
        ListenableWorker.Result result = ListenableWorker.Result.success();
        ((CallbackToFutureAdapter.Completer) this.second).set(result);
    }

    @Override // common.SpanListener
    public void onSpanClick(String str) {
        switch (this.type) {
            case 17:
                TagRowHolder tagRowHolder = (TagRowHolder) this.first;
                tagRowHolder.getClass();
                // The " ..." span, matched ignoring case and including its leading space, opens
                // the HTML dialog. Any other span text is handled as a tag click.
                if (" ...".equalsIgnoreCase(str)) {
                    Visit visit = (Visit) this.second;
                    tagRowHolder.tagListener.showHtmlDialog(AppUtils.nullToDefault(visit.accessInfo, visit.description));
                    return;
                } else {
                    tagRowHolder.tagListener.onTagClick(str);
                    return;
                }
            default:
                ClickableRowHolder clickableRowHolder = (ClickableRowHolder) this.first;
                clickableRowHolder.getClass();
                // The rule is the same as for tag rows, sent to this holder's listener.
                if (" ...".equalsIgnoreCase(str)) {
                    Visit visit2 = (Visit) this.second;
                    clickableRowHolder.listener.showHtmlDialog(AppUtils.nullToDefault(visit2.accessInfo, visit2.description));
                    return;
                } else {
                    clickableRowHolder.listener.onTagClick(str);
                    return;
                }
        }
    }

    /**
     * This binds values to the native statement, steps it once and returns the raw step code.
     * Holding the statement's lock keeps binding and stepping from interleaving with other threads
     * using the same statement object.
     */
    public int bindAndStep(NativeDB db, long statementPointer) throws SQLException {
        SqliteStatement sqliteStatement = (SqliteStatement) this.first;
        Object[] values = (Object[]) this.second;
        int step;
        synchronized (sqliteStatement) {
            // A null array skips binding, so the step runs with whatever values are already bound.
            if (values != null) {
                int bind_parameter_count = sqliteStatement.bind_parameter_count(statementPointer);
                // Fewer values than parameters is an error. Values beyond the parameter count are
                // ignored.
                if (bind_parameter_count > values.length) {
                    throw new SQLException("assertion failure: param count (" + bind_parameter_count
                            + ") > value count (" + values.length + ")");
                }
                for (int i = 0; i < bind_parameter_count; i++) {
                    int result = sqliteStatement.bind(statementPointer, values[i], i);
                    // The first non-zero bind result aborts before any step.
                    if (result != 0) {
                        throw sqliteStatement.newException(result);
                    }
                }
            }
            // The low byte holds the primary result code, so extended codes still match below.
            // After completion the statement is reset so it can run again. The unmasked code is
            // what gets returned.
            step = sqliteStatement.step(statementPointer);
            // 101 is SQLITE_DONE
            if ((step & 255) == 101) {
                sqliteStatement.reset(statementPointer);
            }
        }
        return step;
    }
}
