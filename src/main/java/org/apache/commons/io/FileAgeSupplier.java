package org.apache.commons.io;

import java.io.File;
import java.time.Instant;

import org.apache.commons.io.function.IOSupplier;

/**
 * Supplies the result of a {@link FileUtils} call on a file and an instant, chosen by {@link #type}.
 */
public final class FileAgeSupplier implements IOSupplier {

    public final int type;
    /**
     * The File argument
     */
    public final File file;
    /**
     * The Instant argument
     */
    public final Instant time;

    /**
     * The argument order differs from the field order, which puts type first.
     */
    public FileAgeSupplier(final File file, final Instant time, int type) {
        this.type = type;
        this.file = file;
        this.time = time;
    }

    @Override
    public final Object get() {
        // Type 0 tells whether the file is newer than the instant. Every other value, negatives
        // included, tells whether it is older.
        switch (type){
            case 0:{
                return FileUtils.isFileNewer(file, time);
            }
            default:{
                return FileUtils.isFileOlder(file, time);
            }
        }
    }
}
