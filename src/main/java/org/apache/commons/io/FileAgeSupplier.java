package org.apache.commons.io;

import java.io.File;
import java.time.Instant;

import org.apache.commons.io.function.IOSupplier;

/**
 * Supplies the result of a {@link FileUtils} call on a file and an instant, chosen by {@link #a}.
 */
public final class FileAgeSupplier implements IOSupplier {

    public final int a;
    /**
     * The File argument
     */
    public final File b;
    /**
     * The Instant argument
     */
    public final Instant c;

    /**
     * The argument order differs from the field order: type goes to a, file to b, time to c.
     */
    public FileAgeSupplier(final File file, final Instant time, int type) {
        this.a = type;
        this.b = file;
        this.c = time;
    }

    @Override
    public final Object get() {
        // Type 0 tells whether the file is newer than the instant. Every other value, negatives
        // included, tells whether it is older.
        switch (a){
            case 0:{
                return FileUtils.isFileNewer(b, c);
            }
            default:{
                return FileUtils.isFileOlder(b, c);
            }
        }
    }
}
