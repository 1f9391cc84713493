/*
 * Escapes strings by swapping each character that has an entry in a table indexed by char code for
 * that entry's replacement chars. The constructor builds the table from a Character-to-String map
 * and fixes the range minChar..maxChar. escape returns the input itself when no character matches.
 * Otherwise it builds the result in a buffer taken from EscaperBuffers.BUFFER and grows that
 * buffer as needed. A character outside the range that has no table entry starts the copying path
 * but is copied unchanged.
 */
package app.text.escape;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public final class ArrayCharEscaper extends CharEscaper {
    public final char[][] table;
    public final char minChar;
    public final char maxChar;
    public final int tableSize;

    public ArrayCharEscaper(CharEscaperBuilder builder, HashMap replacements, char maxChar) {
        super();
        char[][] mutableTable = CharTableConstants.EMPTY_TABLE;
        Objects.requireNonNull(replacements);

        if (replacements.isEmpty()) {

            this.table = CharTableConstants.EMPTY_TABLE;
        } else {

            // The table is only as long as the largest key plus one. For keys '&' (38) and '<'
            // (60) it has 61 slots, and all are null except those two.
            char[][] table =
                    new char[(Character) Collections.max(replacements.keySet()) + 1][];
            for (Character key : (Set<Character>) replacements.keySet()) {
                table[key] = ((String) replacements.get(key)).toCharArray();

            }

            this.table = table;
        }
        // tableSize lets escape bounds-check a char before indexing, because chars above the
        // largest key have no slot.
        this.tableSize = this.table.length;
        char minChar = 0;
        if (maxChar < minChar) {
            maxChar = 0;
            minChar = 65535;
        }
        this.minChar = minChar;
        this.maxChar = maxChar;
    }

    @Override
    public final String escape(String s) {
        Objects.requireNonNull(s);
        String sDest = s;

        // Scan for the first character that needs escaping; if there is none,
        // the input string is returned as it is.
        for (int index = 0; index < s.length(); index++) {
            char c = s.charAt(index);

            // With minChar 0 and a maxChar of 65535, only characters that have a table entry take
            // this branch.
            if ((c < tableSize && table[c] != null) || c > maxChar || c < minChar) {

                // This is the first character needing escaping: take a buffer and
                // escape the rest of the string from here, copying the unescaped
                // characters before it as well.
                int charsSkipped = 0;
                int sSize = s.length();
                char[][] localTable = table;

                int localTableSize = tableSize;
                char[] tempBuffer;
                {
                    // requireNonNull throws if the buffer source yields null.
                    tempBuffer = (char[]) Objects.requireNonNull(
                            (char[]) EscaperBuffers.BUFFER.get());
                }

                int charsWritten = 0;
                int tempBufferSize = tempBuffer.length;
                int c2;

                for (int i = index; i < sSize; i++) {
                    char[] replacementChars;
                    c2 = i;
                    c = s.charAt(c2);

                    replacementChars = null;
                    if (c < localTableSize) {
                        replacementChars = localTable[c];
                    }

                    if (replacementChars != null) {
                        int charsToCopy = replacementChars.length;

                        // charsSkipped is where the run of unchanged characters since the last
                        // replacement starts, so this is that run's length. On the first
                        // replacement the run also covers the prefix before index.
                        int charsSkipped2 = c2 - charsSkipped;
                        // Example: "a<b" with '<' mapped to "&lt;": at i=1 one skipped char "a"
                        // plus four replacement chars give charsWritten 5, and charsSkipped
                        // becomes 2.
                        int spaceNeeded = charsWritten + charsSkipped2 + charsToCopy;

                        if (tempBufferSize < spaceNeeded) {
                            // The grown size comes from SharedHelpers.grownBufferSize, and a
                            // negative result raises AssertionError. Only the charsWritten chars
                            // already produced are carried into the new buffer.
                            tempBufferSize = com.google.android.gms.maps.model.SharedHelpers.grownBufferSize(sSize, c2, 2, spaceNeeded);
                            {
                                if (tempBufferSize < 0) {
                                    throw new AssertionError("Cannot increase internal buffer any further");
                                }

                                char[] newBuffer = new char[tempBufferSize];
                                if (charsWritten > 0) {

                                    System.arraycopy(tempBuffer, 0, newBuffer, 0, charsWritten);
                                }

                                tempBuffer = newBuffer;
                            }
                        }

                        // Copy the chars skipped previously into the temp buffer and update
                        // with
                        // this replacement.
                        if (charsSkipped2 > 0) {
                            s.getChars(charsSkipped, c2, tempBuffer, charsWritten);
                            charsWritten += charsSkipped2;

                        }
                        if (charsToCopy > 0) {
                            System.arraycopy(replacementChars, 0, tempBuffer, charsWritten, charsToCopy);
                            charsWritten += charsToCopy;
                        }
                        // The next unchanged run starts just past the replaced character.
                        charsSkipped = c2 + 1;
                    }
                }

                // Copy over any remaining unescaped characters
                int charsLeft = sSize - charsSkipped;
                if (charsLeft > 0) {
                    int charsNeeded = charsWritten + charsLeft;
                    if (tempBufferSize < charsNeeded) {

                        // A negative charsNeeded means the int sum wrapped around.
                        if (charsNeeded < 0) {
                            throw new AssertionError("Cannot increase internal buffer any further");
                        }

                        char[] newBuffer = new char[charsNeeded];
                        if (charsWritten > 0) {

                            System.arraycopy(tempBuffer, 0, newBuffer, 0, charsWritten);
                        }

                        tempBuffer = newBuffer;
                    }

                    s.getChars(charsSkipped, sSize, tempBuffer, charsWritten);
                    charsWritten = charsNeeded;

                }
                // The String constructor copies the chars, so later reuse of the buffer does not
                // change the result.
                sDest = new String((char[]) tempBuffer, 0, charsWritten);

                // The inner loop has already handled the rest of the string, so the outer scan
                // stops here.
                break;
            }
        }
        return sDest;
    }
}
