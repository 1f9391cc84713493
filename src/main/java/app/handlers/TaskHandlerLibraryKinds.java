package app.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import androidx.camera.core.impl.s0;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.FlacStreamMetadata;

import app.messages.MessageStore;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.firebase.transport.ClientMetrics;
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import eventstore.EventStore;

import java.util.ArrayList;
import java.util.HashMap;

import scheduling.ContextInitializer;
import scheduling.MetricsUploader;

/**
 * TaskHandler's kinds that copy library internals which nothing in the program makes: the
 * transport runtime's event store (execute) and media3's FLAC seek converter
 * (timeUsToTargetTime), moved here unchanged. The file stays on the exclude list.
 */
public final class TaskHandlerLibraryKinds implements SynchronizationGuard.CriticalSection, BinarySearchSeeker.SeekTimestampConverter {

    public final int kind;
    public final Object target;

    public TaskHandlerLibraryKinds(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public long timeUsToTargetTime(long timeUs) {
        final FlacStreamMetadata streamInfo = (FlacStreamMetadata)this.target;
        // Converts microseconds to a sample index and clamps it to [0, totalSamples - 1]. For
        // example, 2,000,000 us at 44,100 Hz gives 88,200. Multiplying before dividing keeps
        // sub-second precision, but timeUs * sampleRate must fit in a long.
        timeUs = Util.constrainValue(timeUs * streamInfo.sampleRate / 1000000L, 0L, streamInfo.totalSamples - 1L);
        return timeUs;
    }

    @Override
    public Object execute() {
        final Object o = this.target;
        // Kinds not listed here, including the default, expect a ContextInitializer target.
        switch (this.kind) {
            default: {
                final ContextInitializer initializer = (ContextInitializer)o;
                final SQLiteDatabase database = ((EventStore)initializer.eventStore).getDatabase();
                database.beginTransaction();
                ArrayList list;
                try {
                    // The join with events keeps only contexts that still have at least one stored
                    // event. DISTINCT schedules each such context once, however many events it
                    // has.
                    final Cursor cursor = database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        list = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            final TransportContext.Builder builder = TransportContext.builder();
                            builder.setBackendName(cursor.getString(1));
                            builder.setPriority(PriorityMapping.valueOf(cursor.getInt(2)));
                            final String extras = cursor.getString(3);
                            // A null extras column stays null rather than decoding to an empty
                            // array.
                            builder.setExtras(extras == null ? null : Base64.decode(extras, 0));
                            list.add(builder.build());
                        }
                    }
                    finally {
                        cursor.close();
                    }
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                // Scheduling starts only after the transaction has ended and the cursor has
                // closed, so the scheduler never runs while the database transaction is open.
                for (final TransportContext deliveryContext : (ArrayList<TransportContext>)list) {
                    initializer.scheduler.schedule(deliveryContext, 1, false);
                }
                return null;
            }
            case 9: {
                final EventStore eventStore = (EventStore)o;
                // Events strictly older than now minus maxEventAge are dropped. For example, a
                // clock of 1,000,000 ms and a maxEventAge of 400,000 give a cutoff of 600,000, so
                // an event stamped exactly 600,000 is kept.
                final long cutoff = eventStore.clock.getTime() - eventStore.config.maxEventAge;
                final SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                final int delete;
                try {
                    final String[] array = { String.valueOf(cutoff) };
                    // Per-transport counts are recorded as MESSAGE_TOO_OLD drops before the
                    // delete, using the same cutoff array. Both run in one transaction, so the
                    // recorded counts match the deleted rows.
                    final Cursor rawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", array);
                    try {
                        while (rawQuery.moveToNext()) {
                            eventStore.recordLogEventDropped(rawQuery.getInt(0), LogEventDropped.Reason.MESSAGE_TOO_OLD, rawQuery.getString(1));
                        }
                    }
                    finally {
                        rawQuery.close();
                    }
                    delete = database.delete("events", "timestamp_ms < ?", array);
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                // Returns the number of deleted event rows, which is 0 when nothing is older than
                // the cutoff.
                return delete;
            }
            case 8: {
                final EventStore eventStore = (EventStore)o;
                final MessageStore messageStore = new MessageStore();
                messageStore.timeWindow = null;
                messageStore.logSourceMetrics = new ArrayList<>();
                messageStore.globalMetrics = null;
                messageStore.appNamespace = "";
                final HashMap hashMap = new HashMap<>();
                final SQLiteDatabase database = eventStore.getDatabase();
                database.beginTransaction();
                final ClientMetrics report;
                try {
                    // The whole log_event_dropped table is read inside the transaction, so the
                    // report reflects one consistent snapshot.
                    report = (ClientMetrics)EventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new s0(eventStore, hashMap, messageStore, 10));
                    database.setTransactionSuccessful();
                }
                finally {
                    database.endTransaction();
                }
                return report;
            }
            case 7: {
                final EventStore eventStore = (EventStore)((MetricsUploader)o).metricsStore;
                final SQLiteDatabase sqLiteDatabase = eventStore.getDatabase();
                sqLiteDatabase.beginTransaction();
                try {
                    // Clearing the drop counts and stamping the upload time share one transaction,
                    // so either both take effect or neither does.
                    sqLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                    sqLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    sqLiteDatabase.setTransactionSuccessful();
                }
                finally {
                    sqLiteDatabase.endTransaction();
                }
                return null;
            }
        }
    }
}
