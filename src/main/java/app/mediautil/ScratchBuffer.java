package app.mediautil;

/**
 * A reusable byte buffer of a fixed size that a reader fills before it decodes.
 */
public final class ScratchBuffer {

    public final byte[] data;

    public ScratchBuffer(int size) {
        this.data = new byte[size];
    }
}
