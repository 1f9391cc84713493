package app.database;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Size;
import android.util.SparseArray;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.m_2;
import androidx.appcompat.widget.s0;
import androidx.camera.core.impl.a1_2;
import androidx.camera.core.impl.b2_2;
import androidx.camera.core.impl.c2_2;
import androidx.camera.core.impl.i2_2;
import androidx.camera.core.impl.k1_2;
import androidx.camera.core.impl.k2_2;
import androidx.camera.core.impl.m2_2;
import androidx.camera.core.impl.z0_2;
import androidx.fragment.app.w0_2;
import androidx.lifecycle.e0_2;
import androidx.media3.ui.l0_2;
import androidx.recyclerview.widget.k_2;

import app.webcontent.ResetPasswordFragment;
import app.activity.ActivityHelper;
import app.archive.ArchiveException;
import app.camera.ImageInfoHolder;
import app.capture.ListenerAdapter;
import app.cursor.CursorReader;
import app.decrypt.Decrypter;
import app.download.DownloadOutcome;
import app.events.EventSink;
import app.extractor.CryptoSpec;
import app.extractor.GlideRegistry;
import app.extractor.ModuleLoader;
import app.function.ValueConsumer;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageCallback;
import app.imageload.LoadOptions;
import app.launch.LaunchCallback;
import app.loader.LoaderCallback;
import app.media.ColorSpec;
import app.media.ContainerException;
import app.media.ItemRecord;
import app.media.TrackFormat;
import app.mediautil.Assert;
import app.mediautil.ByteCursor;
import app.mediautil.TimeUtil;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import app.nav.NavigationHelper;
import app.parser.DelegateHolder;
import app.parser.MatroskaParser;
import app.parser.TrackInfo;
import app.parser.VarintReader;
import app.result.ResultListener;
import app.shape.AppInfo;
import app.splash.SplashListener;
import app.task.PendingTask;
import app.ui.callback.CompletionCallback;
import app.ui.callback.MultiRoleHandler;
import app.util.DeviceInfo;
import app.util2.CameraImage;
import app.util2.UserProfile;
import app.view.ContentInfoWrapper;
import app.view.CursorUtils;
import app.view.InsetsListener;
import app.view.LegacyInsetsController;
import app.view.MenuContributor;
import app.view.ScrollViewHelper;
import app.view.WindowInsetsCompat;
import app.zip.ZipKeyEngine;

import com.bumptech.glide.l_2;
import com.ceag.app.R;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.IconTextView;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;
import com.velbevik.view.splashscreen.SplashScreenFragment;
import com.velbevik.view.travel.segment.flight.SearchFlightFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * One wrapper that serves many callback interfaces. Which methods make sense depends on kind and
 * on what target holds. Each method casts target to the type it expects, so calling one that
 * doesn't match the constructor used throws ClassCastException.
 */
public class MultiWrapper implements InsetsListener, MenuPresenter.Callback, s0, MenuBuilder.Callback, k1_2, l0_2, ImageCallback,
        ResultListener, CompletionCallback, EventSink, com.bumptech.glide.b_2, ContentInfoWrapper, SplashListener, a1_2,
        Decrypter, LoaderCallback, LaunchCallback {
    public static MultiWrapper instance;
    // Selects which role this wrapper plays for the object held in target.
    public final int kind;
    public Object target;

    public MultiWrapper(int kind) {
        this.kind = kind;
    }

    public MultiWrapper(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    /**
     * The map is copied, so later changes to state.a don't show here, and the copy cannot be
     * changed through this wrapper.
     */
    public MultiWrapper(e0_2 state) {
        this.kind = 18;
        this.target = Collections.unmodifiableMap(new HashMap<>(state.a));
    }

    /**
     * Caps the view at a fraction of the screen. With a screen width of 1080 and widthRatio 0.5,
     * the max width is 540, with the fraction truncated by the cast. A ratio of 0 or less leaves
     * that side uncapped.
     */
    public MultiWrapper(float widthRatio, float heightRatio, ImageViewWithCallBack imageView) {
        this.kind = 28;
        this.target = imageView;
        DeviceInfo deviceInfo = DeviceInfo.getInstance(imageView.getContext());
        if (widthRatio > 0.0f) {
            imageView.setMaxWidth((int) (deviceInfo.screenWidth * widthRatio));
        }
        if (heightRatio > 0.0f) {
            imageView.setMaxHeight((int) (deviceInfo.screenHeight * heightRatio));
        }
    }

    /**
     * The getClass call throws NullPointerException at once for null resources, rather than later
     * in a label method.
     */
    public MultiWrapper(Resources resources) {
        this.kind = 9;
        resources.getClass();
        this.target = resources;
    }

    public MultiWrapper(View view) {
        this.kind = 2;
        // From API 30 one insets implementation is used. Older releases get the legacy controller.
        if (Build.VERSION.SDK_INT >= 30) {
            CursorUtils insetsImpl = new CursorUtils(view, 0);
            insetsImpl.view = view;
            this.target = insetsImpl;
        } else {
            this.target = new LegacyInsetsController(view, 0);
        }
    }

    /**
     * str is ignored. The insertion-ordered map makes the getSelected methods return entries in
     * the order they were added.
     */
    public MultiWrapper(String str) {
        this.kind = 7;
        this.target = new LinkedHashMap<>();
    }

    public MultiWrapper(WindowInsetsController windowInsetsController) {
        this.kind = 2;
        CursorUtils insetsImpl = new CursorUtils(null, 0);
        insetsImpl.controller = windowInsetsController;
        this.target = insetsImpl;
    }

    public MultiWrapper() {
        this.kind = 22;
        this.target = new AppInfo();
    }

    /**
     * getClass rejects null right away.
     */
    public MultiWrapper(ContentInfo contentInfo) {
        this.kind = 1;
        contentInfo.getClass();
        this.target = (ContentInfo) contentInfo;
    }

    /**
     * A null image gives null. The size is read from the image, and its timestamp goes into the
     * info holder.
     */
    public static UserProfile wrapImage(CameraImage imageProxy) {
        if (imageProxy == null) {
            return null;
        }
        i2_2 tagBundle = i2_2.b;
        return new UserProfile(
                imageProxy,
                new Size(imageProxy.getWidth(), imageProxy.getHeight()),
                new ImageInfoHolder(new k_2(null, tagBundle, imageProxy.getImageInfo().getTimestamp())));
    }

    /**
     * Any exception is swallowed, so a statement that may fail, such as dropping a table, does not
     * abort the caller.
     */
    public static void execSqlQuietly(SQLiteDatabase sQLiteDatabase, String str) {
        try {
            sQLiteDatabase.execSQL(str);
        } catch (Exception ignored) {
        }
    }

    /**
     * No transaction is used, so the first failing statement stops the batch while earlier
     * statements stay applied.
     */
    public static void execSqlBatch(String[] strArr, SQLiteDatabase database) {
        try {
            for (String str2 : strArr) {
                database.execSQL(str2.trim());
            }
        } catch (Exception ignored) {
        }
    }

    public static ArrayList listTableColumns(SQLiteDatabase sQLiteDatabase, String tableName) {
        ArrayList arrayList = new ArrayList();
        try (Cursor rawQuery = sQLiteDatabase.rawQuery("PRAGMA table_info('" + tableName + "') ", null)) {
            while (rawQuery != null && rawQuery.moveToNext()) {
                arrayList.add(CursorReader.readString("name", rawQuery));
            }
        }
        return arrayList;
    }

    public static MultiWrapper obtainCollectionInfo(int rowCount, int columnCount, int selectionMode) {
        int sdkInt = Build.VERSION.SDK_INT;
        return new MultiWrapper(AccessibilityNodeInfo.CollectionInfo.obtain(rowCount, columnCount, false, selectionMode), 13);
    }

    /**
     * A null where clause updates every row. Both fields get -1, the row is flagged for update,
     * and it is marked not main.
     */
    public static void updateRelationFlags(SQLiteDatabase database, String str) {
        ContentValues contentValues = new ContentValues();
        Integer unset = -1;
        contentValues.put("ZUSERUPDATE", unset);
        contentValues.put("ZTIMESTAMP", unset);
        contentValues.put("ZSHOULDUPDATE", 1);
        contentValues.put("ZISMAIN", 0);
        database.update("ZTI_TRIPROLE_RELATION", contentValues, str, null);
    }

    /**
     * Copies every row of tableName_old into tableName, keeping only columns the new table still
     * has, and then drops the old table. All inserts share one transaction, so any exception rolls
     * them all back and leaves _old in place.
     */
    public static void migrateTable(SQLiteDatabase db, String tableName) {
        String s;
        Cursor cursor;
        db.beginTransaction();
        try {
            s = "SELECT * FROM " + tableName + "_old; ";
            cursor = db.rawQuery(s, null);
            try {
                if (cursor != null) {
                    String[] allNeededColumnNames = cursor.getColumnNames();

                    List existingColumns = listTableColumns(db, tableName);

                    int parameterSize = allNeededColumnNames.length;
                    ContentValues cv = new ContentValues();
                    while (cursor.moveToNext()) {
                        cv.clear();
                        for (int index = 0; index < parameterSize; ++index) {
                            String key = allNeededColumnNames[index];

                            // List.contains is case-sensitive, so a column whose name changed only
                            // in case is not copied.
                            if (existingColumns.contains(key)) {
                                int colIndex = cursor.getColumnIndex(key.toUpperCase());
                                int colType = cursor.getType(colIndex);
                                // Codes 2, 1 and 3 are Cursor.FIELD_TYPE_FLOAT, FIELD_TYPE_INTEGER
                                // and FIELD_TYPE_STRING. NULL and BLOB values are left out, so the
                                // new table's default applies to them.
                                if (colType == 2) {
                                    cv.put(key, cursor.getDouble(colIndex));
                                } else if (colType == 1) {
                                    cv.put(key, cursor.getLong(colIndex));
                                } else if (colType == 3) {
                                    cv.put(key, cursor.getString(colIndex));
                                }
                            }
                        }

                        db.insert(tableName, null, cv);
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                // The drop runs after the commit and outside the transaction. A failed drop is
                // swallowed and leaves both tables.
                s = " drop table " + tableName + "_old ";
                execSqlQuietly(db, s);
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // setTransactionSuccessful was never reached, so ending here discards every insert.
            db.endTransaction();
            return;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Handles one binary element for the MatroskaParser in target. Block parsing can resume across
     * calls through blockState: 0 means the track number is still to be read, 1 means the lacing
     * header is still to be read, and 2 means frames are being written. readScratch is always
     * passed the total number of header bytes needed so far, and scratch.data is then indexed up
     * to that count.
     */
    public void readBlockData(int id, int sampleSize, GlideRegistry inFormat) throws ContainerException {
        MatroskaParser textTrackParser = (MatroskaParser) this.target;
        SparseArray tracks = textTrackParser.tracks;
        int headerSize = 4;
        if (id == 161 || id == 163) {
            int state = textTrackParser.blockState;
            ByteCursor scratch = textTrackParser.scratch;
            if (state == 0) {
                VarintReader varintReader = textTrackParser.varintReader;
                textTrackParser.blockTrackNumber = (int) varintReader.readUnsignedVarint(inFormat, false, true, 8);
                textTrackParser.blockTrackNumberLength = varintReader.length;
                // The duration is reset for every new block so that a value from an earlier block
                // is never reused.
                textTrackParser.blockDurationUs = -9223372036854775807L;
                textTrackParser.blockState = 1;
                scratch.reset(0);
            }
            TrackInfo track = (TrackInfo) tracks.get(textTrackParser.blockTrackNumber);
            // For an unknown track number, the rest of the element is skipped and the state goes
            // back to 0. With sampleSize 100 and a 1-byte track number, 99 bytes are skipped.
            if (track == null) {
                inFormat.skipFully(sampleSize - textTrackParser.blockTrackNumberLength);
                textTrackParser.blockState = 0;
                return;
            }
            track.output.getClass();

            if (textTrackParser.blockState == 1) {
                textTrackParser.readScratch(inFormat, 3);
                // Lacing sits in bits 1 and 2 of the flags byte. A flags byte of 0x06 gives lacing
                // 3.
                int lacing = (scratch.data[2] & 6) >> 1;
                if (lacing == 0) {
                    textTrackParser.blockSampleCount = 1;
                    int[] sizes = textTrackParser.blockSampleSizes;
                    if (sizes == null) {
                        sizes = new int[1];
                    } else if (sizes.length < 1) {
                        sizes = new int[Math.max(sizes.length * 2, 1)];
                    }
                    textTrackParser.blockSampleSizes = sizes;
                    // The single frame gets the element size minus the track number bytes and the
                    // 3 header bytes: 2 timecode bytes and 1 flags byte. With 100 and 1, the frame
                    // is 96 bytes.
                    sizes[0] = sampleSize - textTrackParser.blockTrackNumberLength - 3;
                } else {
                    textTrackParser.readScratch(inFormat, 4);
                    // The frame count is stored minus one, so a byte of 0x03 means 4 frames.
                    int sampleCount = (scratch.data[3] & 0xff) + 1;
                    textTrackParser.blockSampleCount = sampleCount;
                    int[] sizes = textTrackParser.blockSampleSizes;
                    if (sizes == null) {
                        sizes = new int[sampleCount];
                    } else if (sizes.length < sampleCount) {
                        sizes = new int[Math.max(sizes.length * 2, sampleCount)];
                    }
                    textTrackParser.blockSampleSizes = sizes;
                    int delta;
                    int totalLaceBytes;
                    int lacePosition;
                    int laceValue;
                    if (lacing == 2) {
                        // Fixed-size lacing: all frames share the block equally.
                        delta = sampleSize - textTrackParser.blockTrackNumberLength - 4;
                        int frameCount = textTrackParser.blockSampleCount;
                        Arrays.fill(sizes, 0, frameCount, delta / frameCount);
                    } else if (lacing == 1) {
                        // Xiph lacing: each size is a run of bytes ending with a byte below 255.
                        delta = 0;
                        totalLaceBytes = 0;

                        // Every frame except the last adds up lace bytes until one is below 255.
                        // Bytes 255, 255, 10 give 520 and advance headerSize by 3.
                        while (true) {
                            lacePosition = textTrackParser.blockSampleCount - 1;
                            if (delta >= lacePosition) {
                                break;
                            }
                            textTrackParser.blockSampleSizes[delta] = 0;
                            do {
                                int readPosition = headerSize + 1;
                                textTrackParser.readScratch(inFormat, readPosition);
                                laceValue = scratch.data[headerSize] & 255;
                                headerSize = readPosition;
                                textTrackParser.blockSampleSizes[delta] = textTrackParser.blockSampleSizes[delta] + laceValue;
                            } while (laceValue == 255);

                            totalLaceBytes += textTrackParser.blockSampleSizes[delta];
                            ++delta;
                        }

                        // The last frame size is never stored. It is whatever the element has left
                        // after the header and the other frames.
                        textTrackParser.blockSampleSizes[lacePosition] =
                                sampleSize - textTrackParser.blockTrackNumberLength - headerSize - totalLaceBytes;
                    } else {
                        if (lacing != 3) {
                            throw ContainerException.malformed(null, "Unexpected lacing value: " + lacing);
                        }

                        // EBML lacing: sizes after the first are signed varint differences.
                        totalLaceBytes = 0;

                        // The first size is an unsigned varint. Each later size is the previous
                        // size plus a signed difference.
                        for (lacePosition = 0; lacePosition < textTrackParser.blockSampleCount - 1; ++lacePosition) {
                            textTrackParser.blockSampleSizes[lacePosition] = 0;
                            int readPosition = headerSize + 1;
                            textTrackParser.readScratch(inFormat, readPosition);
                            ByteCursor vintScratch = textTrackParser.scratch;
                            // A zero first byte has no set bit to mark the length, so no length
                            // can be derived from it.
                            if (vintScratch.data[headerSize] == 0) {
                                throw ContainerException.malformed(null, "No valid varint length mask found");
                            }

                            long value = 0;

                            // The index of the first set bit, counted from the top, is the number
                            // of extra bytes. The marker bit is masked off before the remaining
                            // bytes are appended big-endian.
                            for (int bit = 0; bit < 8; ++bit) {
                                int mask = 1 << 7 - bit;
                                if ((vintScratch.data[headerSize] & mask) != 0) {
                                    int vintLength = readPosition + bit;
                                    textTrackParser.readScratch(inFormat, vintLength);
                                    value = (long) (vintScratch.data[headerSize] & 255 & ~mask);

                                    for (; readPosition < vintLength; ++readPosition) {
                                        value = value << 8 | (long) (vintScratch.data[readPosition] & 255);
                                    }

                                    if (lacePosition > 0) {
                                        // Differences are stored with an offset of 2^(7n-1)-1 for
                                        // an n-byte varint, which is 63 for one byte and 8191 for
                                        // two. Byte 0xC1 gives 65 - 63 = +2, so this frame is 2
                                        // bytes larger than the previous one.
                                        value -= (1L << bit * 7 + 6) - 1L;
                                    }
                                    break;
                                }
                            }

                            // The range is checked before the narrowing cast so that a huge varint
                            // cannot wrap into a plausible int.
                            if (value < -2147483648L || value > 2147483647L) {
                                throw ContainerException.malformed(null, "EBML lacing sample size out of range.");
                            }

                            laceValue = (int) value;
                            int[] laceSizes = textTrackParser.blockSampleSizes;
                            if (lacePosition != 0) {
                                laceValue += laceSizes[lacePosition - 1];
                            }
                            laceSizes[lacePosition] = laceValue;
                            totalLaceBytes += laceValue;
                            headerSize = readPosition;
                        }

                        textTrackParser.blockSampleSizes[textTrackParser.blockSampleCount - 1] =
                                sampleSize - textTrackParser.blockTrackNumberLength - headerSize - totalLaceBytes;
                    }
                }

                byte[] scratchData = scratch.data;
                // The block timecode is a signed 16-bit offset from the cluster timecode, because
                // byte 0 is sign-extended by the shift. Bytes 0xFF 0xFE give -2.
                int timecode = scratchData[1] & 0xff | scratchData[0] << 8;
                long clusterTimecodeUs = textTrackParser.clusterTimecodeUs;
                textTrackParser.blockTimeUs = textTrackParser.scaleTimecodeToUs(timecode) + clusterTimecodeUs;
                // The flag is 1 for every block of track type 2. For id 163 it is also 1 when the
                // high bit of the flags byte is set. Otherwise it is 0.
                textTrackParser.blockFlags =
                        track.type != 2 && (id != 163 || (scratch.data[2] & 0x80) != 128) ? 0 : 1;
                textTrackParser.blockState = 2;
                textTrackParser.blockSampleIndex = 0;
            }

            // For id 163 each frame is written and committed at once. Its time is offset by index
            // × defaultSampleDurationNs / 1000 µs, so frame index 2 with a 20,000,000 ns duration
            // lands 40,000 µs after blockTimeUs.
            if (id == 163) {
                while (textTrackParser.blockSampleIndex < textTrackParser.blockSampleCount) {
                    int writtenSize = textTrackParser.writeSampleData(inFormat, track,
                            textTrackParser.blockSampleSizes[textTrackParser.blockSampleIndex], false);
                    textTrackParser.commitSampleToOutput(track,
                            textTrackParser.blockTimeUs + textTrackParser.blockSampleIndex * track.defaultSampleDurationNs / 1000,
                            textTrackParser.blockFlags, writtenSize, 0);
                    ++textTrackParser.blockSampleIndex;
                }
                textTrackParser.blockState = 0;
            } else {
                // Here frames are written without being committed. Each size entry is replaced by
                // the byte count actually written, and blockState stays 2, so a following element
                // 165 is still taken for this block.
                while (textTrackParser.blockSampleIndex < textTrackParser.blockSampleCount) {
                    int[] sizes = textTrackParser.blockSampleSizes;
                    int index = textTrackParser.blockSampleIndex;
                    sizes[index] = textTrackParser.writeSampleData(inFormat, track, sizes[index], true);
                    ++textTrackParser.blockSampleIndex;
                }
            }
        } else if (id == 165) {
            // Additional data is kept only for additional id 4 on a "V_VP9" track, and only while
            // a block is in state 2.
            if (textTrackParser.blockState == 2) {
                TrackInfo track = (TrackInfo) tracks.get(textTrackParser.blockTrackNumber);
                if (textTrackParser.blockAdditionalId == 4 && "V_VP9".equals(track.codecId)) {
                    ByteCursor scratch = textTrackParser.blockAdditionalData;
                    scratch.reset(sampleSize);
                    inFormat.readFully(scratch.data, 0, sampleSize, false);
                } else {
                    inFormat.skipFully(sampleSize);
                }
            }
        } else {
            ByteCursor scratch3;
            if (id == 16877) {
                textTrackParser.assertInTrackEntry(id);
                TrackInfo track = textTrackParser.currentTrack;
                int blockAddIdType = track.blockAddIdType;
                // Config bytes are stored only for these two blockAddIdType values. Any other type
                // has its bytes skipped.
                if (blockAddIdType != 1685485123 && blockAddIdType != 1685480259) {
                    inFormat.skipFully(sampleSize);
                    return;
                }

                track.dolbyVisionConfigBytes = new byte[sampleSize];
                inFormat.readFully(track.dolbyVisionConfigBytes, 0, sampleSize, false);
            } else if (id == 16981) {
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.sampleStrippedBytes = new byte[sampleSize];
                inFormat.readFully(textTrackParser.currentTrack.sampleStrippedBytes, 0, sampleSize, false);
            } else if (id == 18402) {
                byte[] dataBytes = new byte[sampleSize];
                inFormat.readFully(dataBytes, 0, sampleSize, false);

                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.cryptoData = new CryptoSpec(1, 0, dataBytes, 0);
            } else if (id == 21419) {
                // Up to 4 bytes are right-aligned in a zeroed 4-byte buffer and read as one
                // unsigned value. Two bytes 0x12 0x34 become 00 00 12 34, which is 0x1234.
                scratch3 = textTrackParser.seekEntryIdBytes;
                Arrays.fill(scratch3.data, (byte) 0);
                inFormat.readFully(scratch3.data, 4 - sampleSize, sampleSize, false);
                scratch3.setPosition(0);
                textTrackParser.seekEntryId = (int) scratch3.readUnsignedInt();
            } else if (id == 25506) {
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.codecPrivate = new byte[sampleSize];
                inFormat.readFully(textTrackParser.currentTrack.codecPrivate, 0, sampleSize, false);
            } else if (id == 30322) {
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.projectionData = new byte[sampleSize];
                inFormat.readFully(textTrackParser.currentTrack.projectionData, 0, sampleSize, false);
            } else {
                // Unlike parseIntegerElement, an unlisted id here is an error rather than being
                // ignored.
                throw ContainerException.malformed(null, "Unexpected id: " + id);
            }
        }
    }

    /**
     * "und" or an empty tag gives no language part. The display name has its first code point
     * uppercased in the display locale, so "français" becomes "Français". offsetByCodePoints keeps
     * a surrogate pair whole.
     */
    public String buildLanguageLabel(TrackFormat trackFormat) {
        String language = trackFormat.language;
        String languageLabel = "";
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            language = languageLabel;
        } else {
            Locale displayLocale;
            Locale languageLocale = Locale.forLanguageTag(language);
            // Locale.Category is only available from API 24.
            if (TimeUtil.sdkInt >= 24) {
                displayLocale = Locale.getDefault(Locale.Category.DISPLAY);
            } else {
                displayLocale = Locale.getDefault();
            }

            language = languageLocale.getDisplayName(displayLocale);
            if (!TextUtils.isEmpty(language)) {
                try {
                    int firstCodePointLength = language.offsetByCodePoints(0, 1);
                    language = language.substring(0, firstCodePointLength).toUpperCase(displayLocale) + language.substring(firstCodePointLength);
                } catch (IndexOutOfBoundsException ignored) {
                }
            } else {
                language = languageLabel;
            }
        }

        // When there is neither language nor role, the label falls back to trackFormat.label, and
        // then to "".
        String label = this.joinNonEmpty(language, this.buildRoleLabel(trackFormat));
        if (TextUtils.isEmpty(label)) {
            if (!TextUtils.isEmpty(trackFormat.label)) {
                label = trackFormat.label;
            } else {
                label = languageLabel;
            }
        }

        return label;
    }

    /**
     * Role words are always added in the same order. 1088 is 64 | 1024, and either bit adds the
     * captions word.
     */
    public String buildRoleLabel(TrackFormat trackFormat) {
        Resources resources = (Resources) this.target;
        String roleInfo = "";
        if ((trackFormat.roleFlags & 2) != 0) {
            roleInfo = resources.getString(R.string.exo_track_role_alternate);
        }

        int roleFlags = trackFormat.roleFlags;
        if ((roleFlags & 4) != 0) {
            roleInfo = this.joinNonEmpty(roleInfo, resources.getString(R.string.exo_track_role_supplementary));
        }

        if ((roleFlags & 8) != 0) {
            roleInfo = this.joinNonEmpty(roleInfo, resources.getString(R.string.exo_track_role_commentary));
        }
        return (roleFlags & 1088) != 0 ? this.joinNonEmpty(roleInfo, resources.getString(R.string.exo_track_role_closed_captions)) : roleInfo;
    }

    /**
     * Kind 10 shows the flight image and makes the icon invisible, but only while the binding
     * exists and the fragment is not gone. Other kinds hold another MultiWrapper in target.
     */
    @Override
    public void onImageRecycled() {
        switch (this.kind) {
            case 10:
                SearchFlightFragment flightFragment = (SearchFlightFragment) this.target;
                if (flightFragment.binding != null && !GuideDataUtils.isFragmentGone(flightFragment)) {
                    flightFragment.flightImage.setVisibility2(0);
                    ((IconTextView) flightFragment.binding.iconView).setVisibility(4);
                }
                return;
            default:
                ((MultiWrapper) this.target).setVisibility2(0);
                return;
        }
    }

    /**
     * Insets are kept only when the layout fits system windows, and layout is requested only on a
     * change. The insets are consumed either way.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
        WeakHashMap weakHashMap = ScrollViewHelper.propertyMap;
        WindowInsetsCompat appliedInsets = collapsingToolbarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;
        if (!Objects.equals(collapsingToolbarLayout.w0, appliedInsets)) {
            collapsingToolbarLayout.w0 = appliedInsets;
            collapsingToolbarLayout.requestLayout();
        }
        return windowInsetsCompat.impl.consumeInsets();
    }

    /**
     * Kind 20 opens the splash screen. Other kinds hide the loading view and then call onLoaded.
     */
    @Override
    public void onComplete() {
        switch (this.kind) {
            case 20:
                BaseActivity activity = (BaseActivity) this.target;
                activity.getApplicationContext();
                NavigationHelper.openSplashScreen(activity);
                return;
            default:
                ResetPasswordFragment fragment = (ResetPasswordFragment) this.target;
                View view = fragment.loadingView;
                if (view != null) {
                    view.setVisibility(8);
                }
                fragment.onLoaded();
                return;
        }
    }

    public b2_2 getSelectedTracks() {
        b2_2 builder = new b2_2();
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, k2_2> entry : ((LinkedHashMap<String, k2_2>) target).entrySet()) {
            k2_2 attachInfo = entry.getValue();
            if (attachInfo.e) {
                builder.a(attachInfo.a);
                arrayList.add(entry.getKey());
            }
        }
        arrayList.toString();
        int sdkInt = Build.VERSION.SDK_INT;
        return builder;
    }

    public Collection getSelectedFormats() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, k2_2> entry : ((LinkedHashMap<String, k2_2>) target).entrySet()) {
            if (entry.getValue().e) {
                arrayList.add(entry.getValue().a);
            }
        }
        return Collections.unmodifiableCollection(arrayList);
    }

    public Collection getSelectedGroups() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry<String, k2_2> entry : ((LinkedHashMap<String, k2_2>) target).entrySet()) {
            if (entry.getValue().e) {
                arrayList.add(entry.getValue().b);
            }
        }
        return Collections.unmodifiableCollection(arrayList);
    }

    /**
     * The type comes from the MIME type first, then from the codecs, then from dimensions or audio
     * fields. -1 means the value is unknown.
     */
    public String buildTrackLabel(TrackFormat trackFormat) {
        int trackType;
        Resources resources = (Resources) this.target;
        int type = ItemRecord.getTrackType(trackFormat.sampleMimeType);
        if (type != -1) {
            trackType = type;
        } else {
            String codecs = trackFormat.codecs;
            if (ItemRecord.getVideoType(codecs) != null) {
                trackType = 2;
            } else if (ItemRecord.getAudioType(codecs) != null) {
                trackType = 1;
            } else if (trackFormat.width != -1 || trackFormat.height != -1) {
                trackType = 2;
            } else if (trackFormat.channelCount == -1 && trackFormat.sampleRate == -1) {
                trackType = -1;
            } else {
                trackType = 1;
            }
        }

        int bitrate = trackFormat.bitrate;
        // Bitrate is given to the string in megabits, so 128000 becomes 0.128.
        String bitrateLabel = bitrate != -1
                ? resources.getString(R.string.exo_track_bitrate, Float.valueOf(bitrate / 1E06F)) : "";

        String trackName;
        if (trackType == 2) {
            int width = trackFormat.width;
            int height = trackFormat.height;
            String resolutionLabel = width != -1 && height != -1
                    ? resources.getString(R.string.exo_track_resolution, Integer.valueOf(width), Integer.valueOf(height)) : "";
            trackName = this.joinNonEmpty(this.buildRoleLabel(trackFormat), resolutionLabel, bitrateLabel);
        } else if (trackType == 1) {
            int channelCount = trackFormat.channelCount;
            String channelLabel;
            if (channelCount == -1 || channelCount < 1) {
                channelLabel = "";
            } else if (channelCount == 1) {
                channelLabel = resources.getString(R.string.exo_track_mono);
            } else if (channelCount == 2) {
                channelLabel = resources.getString(R.string.exo_track_stereo);
            } else if (channelCount == 6 || channelCount == 7) {
                channelLabel = resources.getString(R.string.exo_track_surround_5_point_1);
            } else if (channelCount == 8) {
                channelLabel = resources.getString(R.string.exo_track_surround_7_point_1);
            } else {
                channelLabel = resources.getString(R.string.exo_track_surround);
            }
            trackName = this.joinNonEmpty(this.buildLanguageLabel(trackFormat), channelLabel, bitrateLabel);
        } else {
            trackName = this.buildLanguageLabel(trackFormat);
        }

        // An empty name falls back to the unknown label, which includes the language code when it
        // is not blank.
        if (trackName.length() == 0) {
            String languageCode = trackFormat.language;
            if (languageCode != null && !languageCode.trim().isEmpty()) {
                trackName = resources.getString(R.string.exo_track_unknown_name, languageCode);
            } else {
                trackName = resources.getString(R.string.exo_track_unknown);
            }
        }

        return trackName;
    }

    /**
     * Stores one integer element value for the MatroskaParser in target. Ids not matched in either
     * switch are ignored.
     */
    public void parseIntegerElement(int originId, long outerValue) throws ContainerException {
        MatroskaParser textTrackParser = (MatroskaParser) this.target;
        textTrackParser.getClass();
        int id = originId;
        switch (id) {
            case 131:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.type = (int) outerValue;
                return;
            case 136:
                textTrackParser.assertInTrackEntry(id);
                // Only an exact 1 counts as true. Any other value clears the flag.
                textTrackParser.currentTrack.flagDefault = outerValue == 1L;
                return;
            case 155:
                textTrackParser.blockDurationUs = textTrackParser.scaleTimecodeToUs(outerValue);
                return;
            case 159:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.channelCount = (int) outerValue;
                return;
            case 176:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.width = (int) outerValue;
                return;
            case 179:
                textTrackParser.assertInCues(id);
                textTrackParser.cueTimesUs.add(textTrackParser.scaleTimecodeToUs(outerValue));
                return;
            case 186:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.height = (int) outerValue;
                return;
            case 215:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.number = (int) outerValue;
                return;
            case 231:
                textTrackParser.clusterTimecodeUs = textTrackParser.scaleTimecodeToUs(outerValue);
                return;
            case 238:
                textTrackParser.blockAdditionalId = (int) outerValue;
                return;
            case 241:
                // Only the first cluster position of each cue point is kept. The flag is reset
                // when element 187 starts in onElementStart.
                if (textTrackParser.seenClusterPositionForCurrentCuePoint) {
                    return;
                }
                textTrackParser.assertInCues(id);
                textTrackParser.cueClusterPositions.add(outerValue);
                textTrackParser.seenClusterPositionForCurrentCuePoint = true;
                return;
            case 251:
                textTrackParser.blockHasReferenceBlock = true;
                return;
            case 16871:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.blockAddIdType = (int) outerValue;
                return;
            case 16980:
                // Each of these checks accepts only the listed value and throws for any other.
                if (outerValue != 3L) {
                    throw ContainerException.malformed(null, "ContentCompAlgo " + outerValue + " not supported");
                }
                return;
            case 17029:
                if (outerValue < 1L || outerValue > 2L) {
                    throw ContainerException.malformed(null, "DocTypeReadVersion " + outerValue + " not supported");
                }
                return;
            case 17143:
                if (outerValue != 1L) {
                    throw ContainerException.malformed(null, "EBMLReadVersion " + outerValue + " not supported");
                }
                return;
            case 18401:
                if (outerValue != 5L) {
                    throw ContainerException.malformed(null, "ContentEncAlgo " + outerValue + " not supported");
                }
                return;
            case 18408:
                if (outerValue != 1L) {
                    throw ContainerException.malformed(null, "AESSettingsCipherMode " + outerValue + " not supported");
                }
                return;
            case 20529:
                if (outerValue != 0L) {
                    throw ContainerException.malformed(null, "ContentEncodingOrder " + outerValue + " not supported");
                }
                return;
            case 20530:
                if (outerValue != 1L) {
                    throw ContainerException.malformed(null, "ContentEncodingScope " + outerValue + " not supported");
                }
                return;
            case 21420:
                // The stored position is absolute: the relative value plus the segment content
                // start. 4096 + 52 gives 4148.
                textTrackParser.seekEntryPosition = outerValue + textTrackParser.segmentContentPosition;
                return;
            case 21432:
                // Maps 0→0, 1→2, 3→1 and 15→3. Any other value leaves the -1 default set in
                // onElementStart.
                int stereoMode = (int) outerValue;
                textTrackParser.assertInTrackEntry(id);
                if (stereoMode != 0) {
                    if (stereoMode != 1) {
                        if (stereoMode != 3) {
                            if (stereoMode == 15) {
                                textTrackParser.currentTrack.stereoMode = 3;
                                return;
                            }
                            return;
                        }
                        textTrackParser.currentTrack.stereoMode = 1;
                        return;
                    }
                    textTrackParser.currentTrack.stereoMode = 2;
                    return;
                }
                textTrackParser.currentTrack.stereoMode = 0;
                return;
            case 21680:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.displayWidth = (int) outerValue;
                return;
            case 21682:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.displayUnit = (int) outerValue;
                return;
            case 21690:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.displayHeight = (int) outerValue;
                return;
            case 21930:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.flagForced = outerValue == 1L;
                return;
            case 21938:
                textTrackParser.assertInTrackEntry(id);
                TrackInfo track = textTrackParser.currentTrack;
                track.hasColorInfo = true;
                // Any bits-per-channel value marks the track as having color info.
                track.bitsPerChannel = (int) outerValue;
                return;
            case 21998:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.maxBlockAdditionId = (int) outerValue;
                return;
            case 22186:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.codecDelayNs = outerValue;
                return;
            case 22203:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.seekPreRollNs = outerValue;
                return;
            case 25188:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.audioBitDepth = (int) outerValue;
                return;
            case 30114:
                textTrackParser.blockGroupDiscardPaddingNs = outerValue;
                return;
            case 30321:
                textTrackParser.assertInTrackEntry(id);
                // Values 0 to 3 are kept as they are. Any other value leaves the -1 default.
                int projectionType = (int) outerValue;
                if (projectionType != 0) {
                    if (projectionType != 1) {
                        if (projectionType != 2) {
                            if (projectionType != 3) {
                                return;
                            }
                            textTrackParser.currentTrack.projectionType = 3;
                            return;
                        }
                        textTrackParser.currentTrack.projectionType = 2;
                        return;
                    }
                    textTrackParser.currentTrack.projectionType = 1;
                    return;
                }
                textTrackParser.currentTrack.projectionType = 0;
                return;
            case 2352003:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.defaultSampleDurationNs = (int) outerValue;
                return;
            case 2807729:
                textTrackParser.durationTimecode = outerValue;
                return;
            default:
                switch (id) {
                    case 21945:
                        textTrackParser.assertInTrackEntry(id);
                        // Swaps 1 and 2. Other values leave the -1 default.
                        int colorRange = (int) outerValue;
                        if (colorRange != 1) {
                            if (colorRange == 2) {
                                textTrackParser.currentTrack.colorRange = 1;
                                return;
                            }
                            return;
                        }
                        textTrackParser.currentTrack.colorRange = 2;
                        return;
                    case 21946:
                        textTrackParser.assertInTrackEntry(id);
                        // Only values that ColorSpec can map are stored.
                        int colorTransfer = ColorSpec.transferFromIso((int) outerValue);
                        if (colorTransfer != -1) {
                            textTrackParser.currentTrack.colorTransfer = colorTransfer;
                        }
                        return;
                    case 21947:
                        textTrackParser.assertInTrackEntry(id);
                        textTrackParser.currentTrack.hasColorInfo = true;
                        // hasColorInfo is set even when the color space cannot be mapped.
                        int colorSpace = ColorSpec.colorSpaceFromIso((int) outerValue);
                        if (colorSpace != -1) {
                            textTrackParser.currentTrack.colorSpace = colorSpace;
                        }
                        return;
                    case 21948:
                        textTrackParser.assertInTrackEntry(id);
                        textTrackParser.currentTrack.maxContentLuminance = (int) outerValue;
                        return;
                    case 21949:
                        textTrackParser.assertInTrackEntry(id);
                        textTrackParser.currentTrack.maxFrameAverageLuminance = (int) outerValue;
                        return;
                    default:
                        return;
                }
        }
    }

    /**
     * Returns false for a key that is not in the map.
     */
    public boolean isTrackSelected(String key) {
        LinkedHashMap<String, k2_2> map = (LinkedHashMap<String, k2_2>) target;
        if (!map.containsKey(key)) {
            return false;
        }
        return map.get(key).e;
    }

    /**
     * Joins non-empty items pairwise through the exo_item_list format, left to right: a, "", b, c
     * becomes format(format(a, b), c). Items must not be null, because length() is called on each
     * one.
     */
    public String joinNonEmpty(String... itemStrings) {
        String itemSeparator = "";
        for (String item : itemStrings) {
            if (item.length() > 0) {
                if (TextUtils.isEmpty(itemSeparator)) {
                    itemSeparator = item;
                } else {
                    Object[] strArr = {itemSeparator, item};
                    itemSeparator = ((Resources) target).getString(R.string.exo_item_list, strArr);
                }
            }
        }
        return itemSeparator;
    }

    /**
     * The bitmap is recycled before it is detached, so nothing else may draw that bitmap
     * afterwards. The callback is cleared so no later events arrive.
     */
    public void clearImage() {
        ImageViewWithCallBack imageView = (ImageViewWithCallBack) this.target;
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        imageView.setImageBitmap(null);
        imageView.setImageCallBack(null);
    }

    public void releaseCallback() {
        ImageCallback imageCallback = ((ImageViewWithCallBack) this.target).imageCallback;
        if (imageCallback != null) {
            imageCallback.cancelLoad();
        }
    }

    public void setBackgroundRes(int resId) {
        ((ImageViewWithCallBack) target).setBackgroundResource(resId);
    }

    /**
     * A PositionImageView gets the default as its image. Other views get it as their background.
     * In both cases the view is made visible.
     */
    public void resetImage() {
        clearBitmap();
        AppCompatImageView imageView = (ImageViewWithCallBack) this.target;
        if (imageView instanceof PositionImageView) {
            ((PositionImageView) imageView).setHasBackImage(false);
            imageView.setImageResource(R.drawable.default_accommodation_bkg);
        } else {
            imageView.setBackgroundResource(R.drawable.default_accommodation_bkg);
        }
        setVisibility2(0);
    }

    public void clearBitmap() {
        ((ImageViewWithCallBack) this.target).setImageBitmap(null);
    }

    public void setImageCallback(ImageCallback imageCallback) {
        ((ImageViewWithCallBack) this.target).setImageCallBack(imageCallback);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean closeAll) {
        // A submenu closes its whole root menu before the change is forwarded.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).getParentMenu().getRootMenu().close(false);
        }
        MenuPresenter.Callback presenterCallback = ((m_2) this.target).e;
        if (presenterCallback != null) {
            presenterCallback.onCloseMenu(menu, closeAll);
        }
    }

    public void setVisibility2(int visibility) {
        ((ImageViewWithCallBack) target).setVisibility(visibility);
    }

    @Override
    public ClipData getClipData() {
        return ((ContentInfo) this.target).getClip();
    }

    /**
     * Resets or creates per-element parser state when an element starts.
     */
    public void onElementStart(int id, long position, long elementSize) throws ContainerException {
        MatroskaParser textTrackParser = (MatroskaParser) this.target;
        Assert.checkNotNull(textTrackParser.extractorOutput);
        switch (id) {
            case 160:
                textTrackParser.blockHasReferenceBlock = false;
                textTrackParser.blockGroupDiscardPaddingNs = 0L;
                return;
            case 174:
                // These are the values a track keeps when its elements are absent. -1 marks a
                // field as unset, and the audio and luminance fields get usable defaults instead.
                TrackInfo track = new TrackInfo();
                track.width = -1;
                track.height = -1;
                track.bitsPerChannel = -1;
                track.displayWidth = -1;
                track.displayHeight = -1;
                track.displayUnit = 0;
                track.projectionType = -1;
                track.projectionPoseYaw = 0.0F;
                track.projectionPosePitch = 0.0F;
                track.projectionPoseRoll = 0.0F;
                track.projectionData = null;
                track.stereoMode = -1;
                track.hasColorInfo = false;
                track.colorSpace = -1;
                track.colorTransfer = -1;
                track.colorRange = -1;
                track.maxContentLuminance = 1000;
                track.maxFrameAverageLuminance = 200;
                track.primaryRChromaticityX = -1.0F;
                track.primaryRChromaticityY = -1.0F;
                track.primaryGChromaticityX = -1.0F;
                track.primaryGChromaticityY = -1.0F;
                track.primaryBChromaticityX = -1.0F;
                track.primaryBChromaticityY = -1.0F;
                track.whitePointChromaticityX = -1.0F;
                track.whitePointChromaticityY = -1.0F;
                track.maxMasteringLuminance = -1.0F;
                track.minMasteringLuminance = -1.0F;
                track.channelCount = 1;
                track.audioBitDepth = -1;
                track.sampleRate = 8000;
                track.codecDelayNs = 0L;
                track.seekPreRollNs = 0L;
                track.flagDefault = true;
                track.language = "eng";
                textTrackParser.currentTrack = track;
                return;
            case 187:
                textTrackParser.seenClusterPositionForCurrentCuePoint = false;
                return;
            case 19899:
                textTrackParser.seekEntryId = -1;
                textTrackParser.seekEntryPosition = -1L;
                return;
            case 20533:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.hasContentEncryption = true;
                return;
            case 21968:
                textTrackParser.assertInTrackEntry(id);
                textTrackParser.currentTrack.hasColorInfo = true;
                return;
            case 408125543:
                long segmentPosition = textTrackParser.segmentContentPosition;
                // A repeat of the same Segment position is accepted, so the same Segment can be
                // met again. Only a different position is rejected.
                if (segmentPosition == -1L || segmentPosition == position) {
                    textTrackParser.segmentContentPosition = position;
                    textTrackParser.segmentContentSize = elementSize;
                    return;
                }
                throw ContainerException.malformed(null, "Multiple Segment elements not supported");
            case 475249515:
                // The cue lists are replaced, not cleared, each time this element starts.
                textTrackParser.cueTimesUs = new DelegateHolder(5, false);
                textTrackParser.cueClusterPositions = new DelegateHolder(5, false);
                return;
            case 524531317:
                // The seek map is sent at most once. When seeking for cues is enabled and their
                // position is known, sending waits. Otherwise a map built only from durationUs is
                // sent now.
                if (textTrackParser.sentSeekMap) {
                    return;
                }
                if (textTrackParser.seekForCuesEnabled && textTrackParser.cuesContentPosition != -1L) {
                    textTrackParser.seekForCues = true;
                    return;
                } else {
                    textTrackParser.extractorOutput.seekMap(new ModuleLoader(textTrackParser.durationUs));
                    textTrackParser.sentSeekMap = true;
                    return;
                }
            default:
                return;
        }
    }

    /**
     * A null target gives a fresh default LoadOptions.
     */
    @Override
    public LoadOptions build() {
        LoadOptions options = (LoadOptions) this.target;
        return options == null ? new LoadOptions() : options;
    }

    @Override
    public void refresh() {
        int sdkInt = Build.VERSION.SDK_INT;
    }

    /**
     * An unknown key is ignored. The entry is replaced, but its e and f flags are carried over so
     * selection state survives the update.
     */
    public void updateTrackEntry(String key, c2_2 format, m2_2 downmixFormat, androidx.camera.core.impl.h_2 decoderReuseEvaluation, List list) {
        LinkedHashMap<String, k2_2> map = (LinkedHashMap<String, k2_2>) target;
        if (!map.containsKey(key)) {
            return;
        }
        k2_2 _updatedTrack = new k2_2(format, downmixFormat, decoderReuseEvaluation, list);
        k2_2 _currentTrack = map.get(key);
        _updatedTrack.e = _currentTrack.e;
        _updatedTrack.f = _currentTrack.f;
        map.put(key, _updatedTrack);
    }

    @Override
    public void close() {
        ((DownloadOutcome) this.target).close();
    }

    /**
     * Images pass through wrapImage, so a null from the delegate stays null.
     */
    @Override
    public CameraImage d() {
        return wrapImage(((DownloadOutcome) this.target).d());
    }

    @Override
    public int e() {
        return ((DownloadOutcome) this.target).e();
    }

    @Override
    public void f() {
        ((DownloadOutcome) this.target).f();
    }

    @Override
    public void onProceed() {
        SplashScreenFragment.startInstallCheck((SplashScreenFragment) this.target);
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) target).getFlags();
    }

    @Override
    public int getHeight() {
        return ((DownloadOutcome) this.target).getHeight();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) target).getSource();
    }

    @Override
    public int getWidth() {
        return ((DownloadOutcome) this.target).getWidth();
    }

    /**
     * The presenter's own menu is refused. Any other menu must be a SubMenuBuilder for the cast to
     * hold.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        m_2 presenter = (m_2) this.target;
        MenuBuilder ownMenu = presenter.c;
        if (subMenu == ownMenu) {
            return false;
        }
        presenter.r0 = ((SubMenuBuilder) subMenu).getItem().getItemId();
        MenuPresenter.Callback presenterCallback = presenter.e;
        return presenterCallback != null && presenterCallback.onOpenSubMenu(subMenu);
    }

    /**
     * The mirror of onImageRecycled with the image GONE. It always returns false.
     */
    @Override
    public boolean onImageFailed() {
        switch (this.kind) {
            case 10:
                SearchFlightFragment flightFragment = (SearchFlightFragment) this.target;
                if (flightFragment.binding != null && !GuideDataUtils.isFragmentGone(flightFragment)) {
                    flightFragment.flightImage.setVisibility2(8);
                    ((IconTextView) flightFragment.binding.iconView).setVisibility(0);
                }
                return false;
            default:
                ((MultiWrapper) this.target).setVisibility2(8);
                return false;
        }
    }

    @Override
    public void onValue(Object value) {
        ((ValueConsumer) this.target).accept(value);
    }

    @Override
    public Surface k() {
        return ((DownloadOutcome) this.target).k();
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onFinished() {
        SplashScreenFragment.startInstallCheck((SplashScreenFragment) this.target);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
        Toolbar toolbar = (Toolbar) this.target;
        m_2 presenter = toolbar.a_3.p0;
        // Contributors are notified only when there is no presenter or i() returns false. The
        // copy-on-write list lets them change the list during the loop.
        if (presenter == null || !presenter.i()) {
            for (MenuContributor contributor : (CopyOnWriteArrayList<MenuContributor>) toolbar.C0.b) {
                ((w0_2) contributor).a.s(menu);
            }
        }
        MultiRoleHandler mRoleHandler = toolbar.K0;
        if (mRoleHandler != null) {
            mRoleHandler.onMenuPrepared(menu);
        }
    }

    @Override
    public void hideProgress() {
        View view = ((SplashScreenFragment) this.target).waitingProgressView;
        if (view != null) {
            view.setVisibility(4);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
    }

    /**
     * The Void result is ignored. Only the task runs.
     */
    @Override
    public void onSuccess(Object result) {
        Void value = (Void) result;
        ((PendingTask) this.target).run();
    }

    /**
     * Kind 20 passes the cancel to the activity helper. Other kinds show the loading view again.
     */
    @Override
    public void onCancel() {
        switch (this.kind) {
            case 20:
                ActivityHelper.handleCancel((BaseActivity) this.target);
                return;
            default:
                View view = ((ResetPasswordFragment) this.target).loadingView;
                if (view != null) {
                    view.setVisibility(0);
                }
                return;
        }
    }

    /**
     * Each byte is XORed with the next key-stream byte, and the keys are then updated with the
     * plain result. Bytes must therefore pass through in order, and each exactly once, or every
     * later byte comes out wrong. Example: 0x5A ^ 0x3C = 0x66.
     */
    @Override
    public int decryptData(int start, int length, byte[] data) throws ArchiveException {
        if (start < 0 || length < 0) {
            throw new ArchiveException("one of the input parameters were null in standard decrypt data");
        }
        // A range that runs past the end of data throws ArrayIndexOutOfBoundsException partway
        // through, with earlier bytes already changed. A length of 0 returns 0 and leaves data
        // untouched.
        for (int index = start; index < start + length; index++) {
            int value = data[index] & 0xff;
            ZipKeyEngine keyEngine = (ZipKeyEngine) this.target;
            byte decrypted = (byte) ((value ^ keyEngine.decryptByte()) & 0xff);
            keyEngine.updateKeys(decrypted);
            data[index] = decrypted;
        }
        return length;
    }

    @Override
    public void onSeekPosition(int position) {
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) target;
    }

    @Override
    public void loadImage() {
        SplashScreenFragment splashScreenFragment = (SplashScreenFragment) this.target;
        l_2.h(true, splashScreenFragment.dialogHelper, splashScreenFragment);
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "ContentInfoCompat{" + (ContentInfo) this.target + "}";
            default:
                return super.toString();
        }
    }

    @Override
    public int u() {
        return ((DownloadOutcome) this.target).u();
    }

    @Override
    public CameraImage v() {
        return wrapImage(((DownloadOutcome) this.target).v());
    }

    @Override
    public void onVolumeChanged(int state, float level) {
    }

    @Override
    public void onSplashSkipped() {
        SplashScreenFragment.startInstallCheck((SplashScreenFragment) this.target);
    }

    /**
     * The listener is wrapped together with this wrapper before it is registered on the delegate.
     */
    @Override
    public void y(z0_2 listener, Executor executor) {
        ListenerAdapter adapter = new ListenerAdapter(this, listener, 11);
        ((DownloadOutcome) this.target).y(adapter, executor);
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        MultiRoleHandler mRoleHandler = ((Toolbar) this.target).K0;
        return false;
    }
}
