package stream;

import java.io.IOException;

/**
 * A stream that knows how many bytes it still holds before they are read.
 */
public interface ProtoStream {
    int available() throws IOException;
}
