package app.database;

// The first commit's MultiWrapper.java held these pieces too: copies of a library's internals that the
// shrinker merged into it and that nothing in the program makes. They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// first commit, lines 23-37:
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

// first commit, lines 57-78:
import app.media.ColorSpec;
import app.media.ContainerException;
import app.media.ItemRecord;
import app.media.TrackFormat;
import app.mediautil.Assert;
import app.mediautil.ByteCursor;
import app.mediautil.TimeUtil;
import app.menu.MenuBuilder;
import app.menu.MenuBuilderCallback;
import app.menu.MenuPresenterCallback;
import app.menu.SubMenuBuilder;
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

// first commit, lines 80-89:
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

// first commit, lines 137-145:
    /**
     * The map is copied, so later changes to state.a don't show here, and the copy cannot be
     * changed through this wrapper.
     */
    public MultiWrapper(e0_2 state) {
        this.kind = 18;
        this.target = Collections.unmodifiableMap(new HashMap<>(state.a));
    }


// first commit, lines 163-229:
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


// first commit, lines 350-688:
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


// first commit, lines 1180-1191:
    @Override
    public void onMenuModeChanged(MenuBuilder menu, boolean closeAll) {
        // A submenu closes its whole root menu before the change is forwarded.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).parentMenu.getRootMenu().close(false);
        }
        MenuPresenterCallback presenterCallback = ((m_2) this.target).e;
        if (presenterCallback != null) {
            presenterCallback.onMenuModeChanged(menu, closeAll);
        }
    }


// first commit, lines 1460-1523:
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
