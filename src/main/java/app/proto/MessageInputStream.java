/*
 * Presents one protobuf message as an InputStream of its serialized bytes, and serializes it only
 * when first read. While message is set, available reports its serialized size. The first
 * single-byte read, or a bulk read whose buffer is too small, serializes the message into
 * fallbackStream and clears message, and later reads drain that stream. A bulk read with room for
 * the whole message encodes it straight into the caller's buffer and ends the stream at once.
 */
package app.proto;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.CodedOutputStream;

import stream.ProtoStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

public final class MessageInputStream extends InputStream implements ProtoStream {
    public MessageLite message;
    public ByteArrayInputStream fallbackStream;
    public final Parser registry;

    public MessageInputStream(MessageLite message, Parser registry) {
        this.message = message;
        this.registry = registry;
    }

    @Override
    public final int available() {
        MessageLite current = this.message;
        if (current != null) {
            return current.getSerializedSize();
        }
        ByteArrayInputStream byteArrayInputStream = this.fallbackStream;
        if (byteArrayInputStream != null) {
            return byteArrayInputStream.available();
        }
        return 0;
    }

    @Override
    public final int read() {
        if (this.message != null) {
            // Serializing once and then dropping message sends every later call to fallbackStream,
            // so available then counts only the unread bytes.
            this.fallbackStream = new ByteArrayInputStream(this.message.toByteArray());
            this.message = null;
        }
        ByteArrayInputStream byteArrayInputStream = this.fallbackStream;
        if (byteArrayInputStream != null) {
            return byteArrayInputStream.read();
        }
        // Reached when neither source is set, as after a direct bulk read or an empty message.
        return -1;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        MessageLite current = this.message;
        if (current != null) {
            int serializedSize = current.getSerializedSize();
            // An empty message gives end of stream at once and clears both sources.
            if (serializedSize == 0) {
                this.message = null;
                this.fallbackStream = null;
                return -1;
            } else if (length >= serializedSize) {
                // The whole message fits, so it is written straight into the caller's buffer.
                Logger logger = Logger.getLogger(CodedOutputStream.class.getName());
                // Exactly serializedSize bytes are written at offset. A non-zero encoder.spaceLeft()
                // afterwards throws instead of returning a short count.
                CodedOutputStream encoder = CodedOutputStream.newInstance(buffer, offset, serializedSize);
                this.message.writeTo(encoder);
                if (encoder.spaceLeft() == 0) {
                    this.message = null;
                    this.fallbackStream = null;
                    return serializedSize;
                }
                throw new IllegalStateException("Did not write as much data as expected.");
            } else {
                // Example: with a 300-byte message and length 100, the message is serialized here,
                // this call returns up to 100 bytes, and later calls return the rest.
                this.fallbackStream = new ByteArrayInputStream(this.message.toByteArray());
                this.message = null;
            }
        }
        ByteArrayInputStream byteArrayInputStream = this.fallbackStream;
        if (byteArrayInputStream != null) {
            // Delegating means partial reads and the final -1 follow ByteArrayInputStream rules.
            return byteArrayInputStream.read(buffer, offset, length);
        }
        return -1;
    }
}
