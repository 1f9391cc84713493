package org.apache.commons.io;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.function.IOFunction;

/**
 * Applies a {@link FileUtils} call with two file filters to a {@link File}, chosen by {@link #a}.
 */
public final class FileListFunction implements IOFunction {

    public final int a;
    public final IOFileFilter b;
    public final IOFileFilter c;

    /**
     * The argument order differs from the field order: type goes to a.
     */
    public FileListFunction(IOFileFilter filter, IOFileFilter otherFilter, int type) {
        this.a = type;
        this.b = filter;
        this.c = otherFilter;
    }

    @Override
    public final Object apply(final Object source) {
        File file = (File) source;
        // source must be a File, the directory to list with the file filter b and the directory
        // filter c. Type 0 lists its files, and every other value its files and directories.
        switch (a){
            case 0:{
                return FileUtils.listFiles(file, b, c);
            }
            default:{
                return FileUtils.listFilesAndDirs(file, b, c);
            }
        }
    }
}
