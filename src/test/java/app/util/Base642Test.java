package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/** The Base64 codec that the uploads and the dictionaries go through. */
public class Base642Test {

    @Test
    public void encodesAndDecodesLikeTheStandardCodec() {
        // 0 to 3 bytes cover each padding case; 130 bytes cross the 57-byte chunks of encode
        for (int length : new int[] {0, 1, 2, 3, 130}) {
            byte[] data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = (byte) (i * 37 + 11);
            }
            String encoded = Base642.encode(data);
            assertEquals(Base64.getEncoder().encodeToString(data), encoded);
            assertArrayEquals(data, Base642.decode(encoded));
        }
    }

    @Test
    public void decodeSkipsWhitespaceAndRejectsMalformedInput() {
        assertArrayEquals("travel".getBytes(StandardCharsets.UTF_8), Base642.decode("dHJh\r\ndmVs "));
        assertThrows(IllegalArgumentException.class, () -> Base642.decode("dHJhd"));
        assertThrows(IllegalArgumentException.class, () -> Base642.decode("dH*h"));
        assertThrows(IllegalArgumentException.class, () -> Base642.decode("dH\u00e9h"));
    }
}
