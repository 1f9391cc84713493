package format;

import java.util.function.IntFunction;

/** A day's index moved by the offset, as the day number stored with an item. */
public final class IndexMapper implements IntFunction<Integer> {
    private final int offset;

    public IndexMapper(int offset) {
        this.offset = offset;
    }

    @Override
    public Integer apply(int index) {
        return index + offset;
    }
}
