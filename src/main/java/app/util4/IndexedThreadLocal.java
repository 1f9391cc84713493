package app.util4;

/**
 * A per-thread value made on the thread's first get; kind 1 gives the 1024-char scratch buffer
 * that the text escapers write into.
 */
public final class IndexedThreadLocal extends ThreadLocal<Object> {

    public final int kind;

    public IndexedThreadLocal(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        if (kind == 1) {
            return new char[1024];
        }
        return null;
    }
}
