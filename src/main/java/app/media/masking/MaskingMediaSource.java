/*
 * Wraps another media source and publishes a placeholder timeline until the wrapped source reports
 * its own. The constructor seeds the placeholder from the wrapped source's initial timeline, or
 * from its media item with fixed window and period uids. createPeriod creates the child period at
 * once when a real timeline is known. Otherwise it keeps the period as pendingPeriod and starts
 * preparing the wrapped source. onChildSourceInfoRefreshed rebuilds the placeholder around the new
 * timeline, maps the pending period's position into it, publishes it, and then creates the pending
 * child period. Period uids are swapped between PLACEHOLDER_UID and the real uid held in
 * placeholderTimeline.uid: one way for ids sent to the child, the other way for ids coming back.
 */
package app.media.masking;

import android.util.Pair;

import androidx.recyclerview.widget.b2_2;

import app.mediacore.DateUtils;
import app.mediacore.MediaItem;
import app.mediacore.PeriodHolder;
import app.mediacore.WindowHolder;
import app.mediautil.Assert;

/**
 * A media source that wraps another source and exposes a {@link PlaceholderTimeline} until the
 * wrapped source reports a real timeline. A period created before that is kept pending and is
 * created in the wrapped source once the real timeline is known.
 */
@SuppressWarnings("rawtypes")
public final class MaskingMediaSource extends BaseMediaSource {

    /**
     * True only when the constructor flag is set and the wrapped source is single-window. When
     * true, preparing the child waits until the first createPeriod call.
     */
    public final boolean allowPlaceholder;
    public final WindowHolder windowHolder;
    public final PeriodHolder periodHolder;

    /**
     * Keeps prepareChildSource from running twice. Either prepareSourceInternal or createPeriod
     * sets it, and release clears it.
     */
    public boolean prepareStarted;

    /**
     * The timeline handed to refreshSourceInfo. Its windowUid and uid are the real identifiers
     * that replace the placeholder ones, or null when the source started with an initial timeline.
     */
    public PlaceholderTimeline placeholderTimeline;
    /**
     * Only the latest period created before the timeline arrived is kept here.
     */
    public MaskingMediaPeriod pendingPeriod;
    /**
     * Once true, later rebuilds reuse the current windowUid and uid instead of taking new ones
     * from the reported timeline.
     */
    public boolean hasInitialTimeline;
    /**
     * Set by every child timeline report, including an empty one, and cleared on release.
     */
    public boolean hasTimeline;
    
    /**
     * Creates a new masking media source.
     *
     * @param mediaSource      The {@link MediaSource} to wrap.
     * @param allowPlaceholder Whether preparing the wrapped source may wait until the first period
     *                         is created.
     */
    public MaskingMediaSource(MediaSource mediaSource, boolean allowPlaceholder) {
        super(mediaSource);
        this.allowPlaceholder = allowPlaceholder && mediaSource.isSingleWindow();
        windowHolder = new WindowHolder();
        periodHolder = new PeriodHolder();
        // With an initial timeline both uids are null, so the uid swaps in createPeriod and
        // getMediaPeriodIdForChildMediaPeriodId never apply.
        DateUtils currentTimeline = mediaSource.getInitialTimeline();
        if (currentTimeline != null) {
            placeholderTimeline =
                    new PlaceholderTimeline(currentTimeline, null, null);
            hasInitialTimeline = true;
        } else {
            MediaItem mediaItem = mediaSource.getMediaItem();
            placeholderTimeline =
                    new PlaceholderTimeline(
                            new ArticleModel(mediaItem), WindowHolder.SINGLE_WINDOW_UID, PlaceholderTimeline.PLACEHOLDER_UID);
        }
    }

    /**
     * Nothing is prepared here when placeholders are allowed; createPeriod starts it on demand.
     */
    @Override
    public final void prepareSourceInternal() {
        if (!allowPlaceholder) {
            prepareStarted = true;
            prepareChildSource(/* id= */ null, mediaSource);
        }
    }

    @Override
    public final MaskingMediaPeriod createPeriod(MediaFiles id, b2_2 allocator, long startPositionUs) {
        MaskingMediaPeriod mediaPeriod = new MaskingMediaPeriod(id, allocator, startPositionUs);
        // The period records the wrapped source so that releasePeriod can release its child period
        // through that same source.
        Assert.checkState(mediaPeriod.mediaSource == null);
        mediaPeriod.mediaSource = this.mediaSource;
        if (hasTimeline) {
            Object placeholderPeriodUid = placeholderTimeline.uid;
            Object actualPeriodUid = id.periodUid;
            // Example: an id with PLACEHOLDER_UID while placeholderTimeline.uid is "p0" creates
            // the child period with "p0".
            if (placeholderPeriodUid != null && actualPeriodUid.equals(PlaceholderTimeline.PLACEHOLDER_UID)) {
                actualPeriodUid = placeholderTimeline.uid;
            }
            mediaPeriod.createPeriod(id.withPeriodUid(actualPeriodUid));
        } else {
            // A second call before the timeline arrives replaces the earlier pending period.
            pendingPeriod = mediaPeriod;
            if (!prepareStarted) {
                prepareStarted = true;
                prepareChildSource(/* id= */ null, this.mediaSource);
            }
        }
        return mediaPeriod;
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        MaskingMediaPeriod maskingPeriod = (MaskingMediaPeriod) mediaPeriod;
        // The child period exists only after the masking period's createPeriod ran, so a
        // still-pending period has nothing to release in the child.
        if (maskingPeriod.mediaPeriod != null) {
            MediaSource mediaSource = maskingPeriod.mediaSource;
            mediaSource.releasePeriod(maskingPeriod.mediaPeriod);
        }
        // Clearing this keeps a later refresh from creating a child period for a released masking
        // period.
        if (mediaPeriod == pendingPeriod) {
            pendingPeriod = null;
        }
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {}

    @Override
    public final void releaseSourceInternal() {
        // hasInitialTimeline and placeholderTimeline survive, so a re-prepare keeps the current
        // uids.
        prepareStarted = false;
        hasTimeline = false;
        super.releaseSourceInternal();
    }

    @Override
    public final boolean canUpdateMediaItem(MediaItem mediaItem) {
        return mediaSource.canUpdateMediaItem(mediaItem);
    }

    @Override
    public final void updateMediaItemInternal(MediaItem mediaItem) {
        // With a known timeline, it keeps that timeline and its uids and only swaps the media
        // item. Otherwise it rebuilds the item-based placeholder.
        if (hasInitialTimeline) {
            placeholderTimeline = new PlaceholderTimeline(new ForwardingTimeline(placeholderTimeline.timeline, mediaItem),
                    placeholderTimeline.windowUid, placeholderTimeline.uid);
        } else {
            placeholderTimeline =
                    new PlaceholderTimeline(
                            new ArticleModel(mediaItem),
                            WindowHolder.SINGLE_WINDOW_UID, PlaceholderTimeline.PLACEHOLDER_UID);
        }
        mediaSource.updateMediaItemInternal(mediaItem);
    }

    @Override
    public final MediaFiles getMediaPeriodIdForChildMediaPeriodId(MediaFiles id) {
        // Reverse of the swap in createPeriod: a child uid equal to the real uid goes back to
        // PLACEHOLDER_UID. Example: "p0" becomes PLACEHOLDER_UID.
        Object placeHolderPeriodUid = placeholderTimeline.uid;
        Object actualPeriodUid = id.periodUid;
        if (placeHolderPeriodUid != null && placeHolderPeriodUid.equals(actualPeriodUid)) {
            actualPeriodUid = PlaceholderTimeline.PLACEHOLDER_UID;
        }

        return id.withPeriodUid(actualPeriodUid);
    }

    @Override
    public final void onChildSourceInfoRefreshed(DateUtils newTimeline) {
        MediaFiles childAwaitingPrepareId;
        // Later reports keep the existing uids and only re-clamp the pending position; no child
        // period is created here.
        if (hasTimeline) {
            placeholderTimeline = new PlaceholderTimeline(newTimeline, placeholderTimeline.windowUid, placeholderTimeline.uid);
            if (pendingPeriod != null) {
                setPendingPosition(pendingPeriod.pendingPositionUs);
            }
            childAwaitingPrepareId = null;
        } else if (newTimeline.isEmpty()) {
            PlaceholderTimeline placeholderTimeline;
            if (hasInitialTimeline) {
                placeholderTimeline = new PlaceholderTimeline(newTimeline,
                        this.placeholderTimeline.windowUid, this.placeholderTimeline.uid);
            } else {
                placeholderTimeline =
                        new PlaceholderTimeline(newTimeline, WindowHolder.SINGLE_WINDOW_UID, PlaceholderTimeline.PLACEHOLDER_UID);
            }
            this.placeholderTimeline = placeholderTimeline;
            childAwaitingPrepareId = null;
        } else {
            // Set period uid for default position.
            WindowHolder window = windowHolder;
            newTimeline.getWindow(/* windowIndex= */ 0, window);
            // windowDurationUs holds the new window's default position, not its duration.
            long windowDurationUs = window.defaultPositionUs;
            Object windowUid = window.uid;
            long periodPositionUs = windowDurationUs;
            if (pendingPeriod != null) {
                // Map pending position to new timeline.
                DateUtils oldTimeline = placeholderTimeline;
                Object periodUid = pendingPeriod.id.periodUid;
                oldTimeline.getPeriodByUid(periodUid, periodHolder);
                // Window position = the pending period's offset in the window + its prepare
                // position, both read from the old placeholder timeline.
                long windowPositionUs = periodHolder.positionInWindowUs + pendingPeriod.preparePositionUs;
                placeholderTimeline.getWindowWithProjection(/* windowIndex= */ 0, windowHolder, /* defaultPositionProjectionUs= */ 0L);
                // Example: offset 0, prepare position 0 and old default 0 match, so the new
                // default (say 5000000) is used. Any other value is kept as is.
                if (windowPositionUs == windowHolder.defaultPositionUs) {
                    // The pending position is the old default position, so use the new default position.
                    periodPositionUs = windowDurationUs;
                } else {
                    periodPositionUs = windowPositionUs;
                }
            }
            // Turns the window position into a period uid and a position inside that period of the
            // new timeline.
            Pair<Object, Long> periodPositionUsPair =
                    newTimeline.getPeriodPositionUs(
                            this.windowHolder,
                            this.periodHolder, /* windowIndex= */
                            0,
                            periodPositionUs);
            Object periodUid = periodPositionUsPair.first;
            PlaceholderTimeline placeholderTimeline;
            if (hasInitialTimeline) {
                placeholderTimeline = new PlaceholderTimeline(newTimeline,
                        this.placeholderTimeline.windowUid, this.placeholderTimeline.uid);
            } else {
                // Without an earlier timeline, the real window uid and the uid of the period at
                // the mapped position become the replacements.
                placeholderTimeline = new PlaceholderTimeline(newTimeline, windowUid, periodUid);
            }
            this.placeholderTimeline = placeholderTimeline;
            MaskingMediaPeriod awaitingPrepare = pendingPeriod;
            // If setPendingPosition cannot find the pending period's uid in the new timeline, no
            // child period is created yet.
            if (awaitingPrepare != null && setPendingPosition(periodPositionUsPair.second)) {
                Object childAwaitingPreparePeriodUid = awaitingPrepare.id.periodUid;
                Object childAwaitingPrepareRealPeriodUid = childAwaitingPreparePeriodUid;
                if (placeholderTimeline.uid != null && childAwaitingPreparePeriodUid.equals(PlaceholderTimeline.PLACEHOLDER_UID)) {
                    childAwaitingPrepareRealPeriodUid = this.placeholderTimeline.uid;
                }
                childAwaitingPrepareId = awaitingPrepare.id.withPeriodUid(childAwaitingPrepareRealPeriodUid);
            } else {
                childAwaitingPrepareId = null;
            }
        }
        hasInitialTimeline = true;
        hasTimeline = true;
        // The new timeline is published before the pending child period is created.
        refreshSourceInfo(placeholderTimeline);
        if (childAwaitingPrepareId != null) {
            // Re-prepare the masking media period with the new real timeline.
            pendingPeriod.createPeriod(childAwaitingPrepareId);
        }
    }

    /**
     * Requires a non-null pendingPeriod. It returns false with no change when the period's uid is
     * not in the timeline. Otherwise it clamps the position to one microsecond before the end
     * unless the duration is the sentinel. Example: duration 10000000 and position 12000000 give
     * 9999999.
     */
    public final boolean setPendingPosition(long positionUs) {
        MaskingMediaPeriod mediaPeriod = pendingPeriod;
        int periodIndex = placeholderTimeline.getIndexOfPeriod(mediaPeriod.id.periodUid);
        if (periodIndex == -1) {
            return false;
        }
        PlaceholderTimeline placeholderTimeline = this.placeholderTimeline;
        PeriodHolder period = periodHolder;
        placeholderTimeline.getPeriod(
                /* periodIndex= */ periodIndex,
                period,
                /* setIds= */ false);
        long windowPositionUs = period.durationUs;
        long periodDurationUs = windowPositionUs;
        if (periodDurationUs != -9223372036854775807L && positionUs >= periodDurationUs) {
            // Ensure position is before end.
            positionUs = Math.max(0, periodDurationUs - 1);
        }
        mediaPeriod.pendingPositionUs = positionUs;
        return true;
    }
}
