package scoring;

/**
 * An item with a score that orders it among its peers, the lower score first.
 */
public final class ScoredItem {

    public final Object item;
    public final double score;

    public ScoredItem(Object item, double score) {
        this.item = item;
        this.score = score;
    }
}
