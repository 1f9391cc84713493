package androidx.camera.core.impl;

import java.util.Comparator;

import app.target.ArItem;

/**
 * The order of a list by kind. Kind 26: the augmented-reality items, farthest first by their depth,
 * so that a nearer marker is drawn over a farther one (ItemRegistry.sortItems). Kind 3, the order of
 * a trip map's destinations (ItineraryTask), waits on the class of those destinations.
 */
public final class KindComparator implements Comparator {
    public final int kind;

    public KindComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        return Float.compare(((ArItem) second).depth, ((ArItem) first).depth);
    }
}
