package app.poi2;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Types 0 to 2 accept names contained in the given list; any other type accepts names that start
 * with the given String.
 */
public final class NameFilter implements FilenameFilter {
    public final int type;
    public final Serializable value;

    /**
     * value must be an ArrayList for types 0 to 2 and a String for any other type. Otherwise
     * accept throws ClassCastException.
     */
    public NameFilter(int type, Serializable value) {
        this.type = type;
        this.value = value;
    }

    @Override // java.io.FilenameFilter
    public final boolean accept(File file, String str) {
        switch (type) {
            case 0:
                return ((ArrayList) this.value).contains(str);
            case 1:
                return ((ArrayList) this.value).contains(str);
            case 2:
                return ((ArrayList) this.value).contains(str);
            default:
                return str.startsWith((String) this.value);
        }
    }
}
