/*
 * Immutable value key built from ten fields: two timelines, two media period ids and six numbers.
 * equals and hashCode both cover all ten fields, so two keys built from equal values compare and
 * hash alike.
 */
package app.dispatch3;

import app.location.worker.TravelHelper;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import java.util.Arrays;

import androidx.media3.common.Timeline;

public final class StateKey {
    public final long sourceId;
    public final Timeline sourceSpec;
    public final int priority;
    public final MediaPeriodId target;
    public final long deadline;
    public final Timeline fallbackSpec;
    public final int retryCount;
    public final MediaPeriodId fallbackTarget;
    public final long startOffset;
    public final long endOffset;

    public StateKey(long sourceId, Timeline sourceSpec, int priority, MediaPeriodId target, long deadline, Timeline fallbackSpec, int retryCount, MediaPeriodId fallbackTarget, long startOffset, long endOffset) {
        this.sourceId = sourceId;
        this.sourceSpec = sourceSpec;
        this.priority = priority;
        this.target = target;
        this.deadline = deadline;
        this.fallbackSpec = fallbackSpec;
        this.retryCount = retryCount;
        this.fallbackTarget = fallbackTarget;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * Requires the exact StateKey class. The chain of || stops at the first difference, so the
     * four objectsEqual comparisons run only when all six numbers match; any mismatch yields
     * false, otherwise the true held in result.
     */
    public final boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            if (StateKey.class == cls) {
                StateKey other = (StateKey) obj;
                return sourceId != other.sourceId || priority != other.priority || deadline != other.deadline || retryCount != other.retryCount || startOffset != other.startOffset || endOffset != other.endOffset || !TravelHelper.objectsEqual(sourceSpec, other.sourceSpec) || !TravelHelper.objectsEqual(target, other.target) || !TravelHelper.objectsEqual(fallbackSpec, other.fallbackSpec) || !TravelHelper.objectsEqual(fallbackTarget, other.fallbackTarget) ? false : result;
            }
        }
        return false;
    }

    /**
     * Boxes the same ten fields into an array in declaration order and passes it to
     * Arrays.hashCode, which starts from 1 and folds each element as 31 * h + element hash, with a
     * null element counting as 0. Reordering the slots changes the hashes, and equal keys hash
     * alike only as long as objectsEqual agrees with the components' own hashCode.
     */
    public final int hashCode() {
        Object[] values = new Object[10];
        values[0] = Long.valueOf(sourceId);
        Integer priorityValue = Integer.valueOf(priority);
        Long deadlineValue = Long.valueOf(deadline);
        Integer retryCountValue = Integer.valueOf(retryCount);
        Long startOffsetValue = Long.valueOf(startOffset);
        Long endOffsetValue = Long.valueOf(endOffset);
        values[1] = sourceSpec;
        values[2] = priorityValue;
        values[3] = target;
        values[4] = deadlineValue;
        values[5] = fallbackSpec;
        values[6] = retryCountValue;
        values[7] = fallbackTarget;
        values[8] = startOffsetValue;
        values[9] = endOffsetValue;
        return Arrays.hashCode(values);
    }
}
