package org.apache.commons.io;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.function.IOFunction;

/**
 * Applies a {@link FileUtils} call with two file filters to a {@link File}, chosen by {@link #type}.
 */
public final class FileListFunction implements IOFunction {

    public final int type;
    public final IOFileFilter fileFilter;
    public final IOFileFilter dirFilter;

    /**
     * The argument order differs from the field order: type goes first.
     */
    public FileListFunction(IOFileFilter filter, IOFileFilter otherFilter, int type) {
        this.type = type;
        this.fileFilter = filter;
        this.dirFilter = otherFilter;
    }

    @Override
    public final Object apply(final Object source) {
        File file = (File) source;
        // source must be a File, the directory to list with the file filter fileFilter and the directory
        // filter dirFilter. Type 0 lists its files, and every other value its files and directories.
        switch (type){
            case 0:{
                return FileUtils.listFiles(file, fileFilter, dirFilter);
            }
            default:{
                return FileUtils.listFilesAndDirs(file, fileFilter, dirFilter);
            }
        }
    }
}
