package org.apache.commons.io;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.function.IOFunction;

/**
 * Applies a {@link FileUtils} call with two file filters to a {@link File}, chosen by {@link #a}.
 */
public final class j_2 implements IOFunction {

    public final int a;
    public final IOFileFilter b;
    public final IOFileFilter c;

    /**
     * The argument order differs from the field order: type goes to a.
     */
    public j_2(IOFileFilter filter, IOFileFilter otherFilter, int type) {
        this.a = type;
        this.b = filter;
        this.c = otherFilter;
    }

    @Override
    public final Object apply(final Object source) {
        File file = (File) source;
        // source must be a File. Type 0 selects FileUtils.s, and every other value selects
        // FileUtils.u.
        switch (a){
            case 0:{
                return FileUtils.s(b, c, file);
            }
            default:{
                return FileUtils.u(b, c, file);
            }
        }
    }
}
