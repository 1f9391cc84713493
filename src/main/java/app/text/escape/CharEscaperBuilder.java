/*
 * Holds an empty character-to-replacement map and an upper bound of 65535, the largest char value.
 */
package app.text.escape;

import java.util.HashMap;

public final class CharEscaperBuilder {
    public final HashMap<Character, String> replacementMap;
    public final char maxChar;

    public CharEscaperBuilder() {
        this.replacementMap = new HashMap();
        this.maxChar = 65535;
    }

}
