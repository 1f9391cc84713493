package app.support;

// The first commit's TaskDispatcher.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.
// Case 15 (a chat message's completion, forwarded to ChatThread.forwardCompletion, now public) went back
// into TaskDispatcher's onComplete; the rest here is Firestore's, Remote Config's, CameraX's,
// media3's, the transport's and sqlite-jdbc's, with the location request's follow-up, whose classes exist
// nowhere.

// first commit, lines 39-74:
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

// first commit, lines 147-267:
    @Override // androidx.concurrent.futures.l_2
    public Object h(k_2 completer) {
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


// first commit, lines 273-281:
            case 6:
                TransactionRunner.c((TransactionRunner) this.first, (Task) this.second, task);
                break;
            case 7:
                TransactionRunner.a((TransactionRunner) this.first, (Transaction) this.second, task);
                break;

// first commit, lines 598-636:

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
