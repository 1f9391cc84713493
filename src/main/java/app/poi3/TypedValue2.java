/*
 * Immutable pair holding an arbitrary value together with an integer type tag.
 */
package app.poi3;

public final class TypedValue2
{
    public final int type;
    public final Object value;

    public TypedValue2(final Object object, final int type) {
        this.type = type;
        this.value = object;
    }
}
