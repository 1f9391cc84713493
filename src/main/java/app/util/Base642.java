/*
 * Converts between bytes and Base64 text using the standard alphabet with '=' padding. The static
 * block builds ALPHABET and its inverse DECODE_TABLE once. decode looks up each character's 6-bit
 * value in DECODE_TABLE, and encode indexes ALPHABET, both working on groups of three bytes and
 * four characters.
 */
package app.util;

public abstract class Base642 {
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public static final char[] ALPHABET = new char[64];
    /**
     * Indexed by character code below 128, each entry holds the 6-bit value or -1 for any
     * character outside the alphabet, including '='.
     */
    public static final byte[] DECODE_TABLE = new byte[128];

    static {
        int index = 0;
        for (char ch = 'A'; ch <= 'Z'; ch++) {
            ALPHABET[index] = ch;
            index++;
        }
        for (char ch = 'a'; ch <= 'z'; ch++) {
            ALPHABET[index] = ch;
            index++;
        }
        for (char ch = '0'; ch <= '9'; ch++) {
            ALPHABET[index] = ch;
            index++;
        }
        ALPHABET[index] = '+';
        ALPHABET[index + 1] = '/';

        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            DECODE_TABLE[ALPHABET[i]] = (byte) i;
        }
    }

    // Whitespace in the input is skipped
    public static byte[] decode(String input) {
        char[] chars = new char[input.length()];
        int length = 0;
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch != ' ' && ch != '\r' && ch != '\n' && ch != '\t') {
                chars[length] = ch;
                length++;
            }
        }
        // Checked after whitespace is removed but before padding is stripped, so "TWE=" passes
        // while "TWE" fails.
        if (length % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }
        while (length > 0 && chars[length - 1] == '=') {
            length--;
        }
        // Each 4 characters give 3 bytes: "TWE=" leaves 3 characters after stripping, and 3*3/4
        // gives 2 bytes.
        int outLength = length * 3 / 4;
        byte[] out = new byte[outLength];
        int in = 0;
        int op = 0;
        while (in < length) {
            char c0 = chars[in++];
            char c1 = chars[in++];
            // A short last group is filled with 'A', whose value is 0, and the op < outLength
            // checks below drop the extra bytes.
            char c2 = in < length ? chars[in++] : 'A';
            char c3 = in < length ? chars[in++] : 'A';
            // Characters above 127 are rejected before indexing because DECODE_TABLE has only 128
            // entries.
            if (c0 > '\u007f' || c1 > '\u007f' || c2 > '\u007f' || c3 > '\u007f') {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            byte b0 = DECODE_TABLE[c0];
            byte b1 = DECODE_TABLE[c1];
            byte b2 = DECODE_TABLE[c2];
            byte b3 = DECODE_TABLE[c3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o0 = b0 << 2 | b1 >>> 4;
            int o1 = (b1 & 0xf) << 4 | b2 >>> 2;
            int o2 = (b2 & 3) << 6 | b3;
            out[op++] = (byte) o0;
            if (op < outLength) {
                out[op++] = (byte) o1;
            }
            if (op < outLength) {
                out[op++] = (byte) o2;
            }
        }
        return out;
    }

    public static String encode(byte[] data) {
        int length = data.length;
        // 57 input bytes make 76 characters, and lineCount, the rounded-up number of such blocks,
        // is used here only for the builder's capacity.
        int lineCount = (length + 56) / 57;
        int encodedLength = (length + 2) / 3 * 4;
        StringBuilder builder = new StringBuilder(LINE_SEPARATOR.length() * lineCount + encodedLength);
        int chunk;
        // Every chunk but the last holds 57 bytes, a multiple of 3, so padding occurs only at the
        // end and the chunks join into one unbroken string, or "" for an empty array.
        for (int start = 0; start < length; start += chunk) {
            chunk = Math.min(length - start, 57);
            // This counts the characters that carry data: 1 byte gives 2, so "==" follows, and 2
            // bytes give 3, so one '=' follows.
            int dataChars = (chunk * 4 + 2) / 3;
            char[] out = new char[(chunk + 2) / 3 * 4];
            int end = start + chunk;
            int op = 0;
            int ip = start;
            while (ip < end) {
                int i0 = data[ip++] & 0xff;
                int i1 = ip < end ? data[ip++] & 0xff : 0;
                int i2 = ip < end ? data[ip++] & 0xff : 0;
                int o0 = i0 >>> 2;
                int o1 = (i0 & 3) << 4 | i1 >>> 4;
                int o2 = (i1 & 0xf) << 2 | i2 >>> 6;
                int o3 = i2 & 0x3f;
                out[op] = ALPHABET[o0];
                out[op + 1] = ALPHABET[o1];
                out[op + 2] = op + 2 < dataChars ? ALPHABET[o2] : '=';
                out[op + 3] = op + 3 < dataChars ? ALPHABET[o3] : '=';
                op += 4;
            }
            builder.append(out);
        }
        return builder.toString();
    }
}
