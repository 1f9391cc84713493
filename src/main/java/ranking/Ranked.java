package ranking;

/**
 * Something listed by its rank; a lower rank comes first.
 */
public interface Ranked {

    int rank();
}
