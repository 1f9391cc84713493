package app.parser;

import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

/**
 * Reads the variable-length integers of EBML: the count of leading zero bits of the first byte
 * gives the number of bytes that follow, and the first set bit is the length marker. length holds
 * the byte count of the last integer read.
 */
public final class VarintReader {

    public final byte[] scratch = new byte[8];
    public int length;

    /**
     * The byte count of the integer that starts with firstByte, from 1 to maximumLength, or -1
     * when no marker bit is found within that many bits.
     */
    public static int parseUnsignedVarintLength(int firstByte, int maximumLength) {
        for (int i = 0; i < maximumLength; i++) {
            if ((firstByte & (0x80 >> i)) != 0) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Joins the bytes big-endian, without the length marker when removeLengthMask is set.
     */
    public static long assembleVarint(byte[] bytes, int length, boolean removeLengthMask) {
        long value = bytes[0] & 0xFFL;
        if (removeLengthMask) {
            value &= ~(0x80L >> (length - 1));
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (bytes[i] & 0xFFL);
        }
        return value;
    }

    /**
     * Reads one integer of at most maximumLength bytes. Returns -1 when the input ends before it
     * starts and allowEndOfInput is set, and -2 when its first byte has no marker within
     * maximumLength bits.
     */
    public long readUnsignedVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask, int maximumLength) throws IOException {
        if (!input.readFully(scratch, 0, 1, allowEndOfInput)) {
            return -1;
        }
        int varintLength = parseUnsignedVarintLength(scratch[0] & 0xFF, maximumLength);
        if (varintLength == -1) {
            return -2;
        }
        if (varintLength > 1) {
            input.readFully(scratch, 1, varintLength - 1);
        }
        length = varintLength;
        return assembleVarint(scratch, varintLength, removeLengthMask);
    }
}
