package androidx.camera.core.impl;

public final class Identifier {
    public final Object value;

    public Identifier(final Object value) {
        this.value = value;
    }

    /**
     * This class stands in the build in place of camera-core's Identifier, whose callers make and
     * read identifiers through these two; without them CameraX cannot start its cameras.
     */
    public static Identifier create(final Object value) {
        return new Identifier(value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Identifier) {
            final Object value = ((Identifier)o).value;
            // A null value throws a NullPointerException here and in hashCode.
            return this.value.equals(value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The fixed XOR keeps equal values hashing equally, as equals requires.
        return this.value.hashCode() ^ 0xF4243;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Identifier{value=");
        sb.append(this.value);
        sb.append("}");
        return sb.toString();
    }
}
