package imaging;

/**
 * The rendering options a PDF page keeps while it is shown, chosen by their kind (a page uses kind
 * 19); the page drops them when it is destroyed.
 */
public final class RenderOptions {
    public final int kind;

    public RenderOptions(int kind) {
        this.kind = kind;
    }
}
