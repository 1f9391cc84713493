/*
 * Converts a Glide Resource. Mode 0, as used by IDENTITY, returns the resource unchanged. Any
 * other mode reads a GifDrawable's buffer into a byte array and wraps it in a BytesResource.
 */
package app.transform;

import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;


import java.nio.ByteBuffer;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayTransformer implements Transformer {
    public static final ByteArrayTransformer IDENTITY = new ByteArrayTransformer(0);
    public final int mode;

    public ByteArrayTransformer(int mode) {
        this.mode = mode;
    }

    @Override
    public final Resource transform(Resource source, Options options) {
        switch (mode) {
            case 0:
                return source;
            default: {
                // The read-only view has its own position and limit, so reading from it does not
                // move the drawable's buffer.
                ByteBuffer byteBuffer = ((GifDrawable) source.get()).getBuffer().asReadOnlyBuffer();
                byte[] imageBytes;
                // Reuse the backing array directly when it is writable and covers exactly the whole
                // buffer.
                if (!byteBuffer.isReadOnly() && byteBuffer.hasArray() && byteBuffer.arrayOffset() == 0
                        && byteBuffer.limit() == byteBuffer.array().length) {
                    imageBytes = byteBuffer.array();
                } else {
                    ByteBuffer copy = byteBuffer.asReadOnlyBuffer();
                    // The copy runs from index 0 to the limit, whatever the buffer's current
                    // position is.
                    imageBytes = new byte[copy.limit()];
                    copy.position(0);
                    copy.get(imageBytes);
                }
                return new BytesResource(imageBytes);
            }
        }
    }
}
