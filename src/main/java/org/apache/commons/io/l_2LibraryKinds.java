package org.apache.commons.io;

// The first commit's l_2.java (of commons-io), whole and unchanged: a consumer into which the shrinker
// merged commons-io and commons-lang internals by type. Nothing in the program makes one, so it stands here
// as a library copy and this file stays on the exclude list.

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Method;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Consumer;

import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.io.monitor.FileEntry;
import org.apache.commons.lang3.builder.Diff;
import org.apache.commons.lang3.builder.DiffBuilder;
import org.apache.commons.lang3.builder.DiffResult;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.reflect.MethodUtils;

/**
 * Passes each accepted value together with two fixed arguments to a call chosen by {@link #a}.
 */
public final class l_2 implements Consumer {

    public final int a;
    /**
     * First argument.
     */
    public final Object b;
    /**
     * Second argument.
     */
    public final Object c;

    /**
     * type selects the branch in accept. The roles of the two fixed objects depend on it.
     */
    public l_2(final Object targetObject, final Object otherObject, int type) {
        this.a = type;
        this.b = targetObject;
        this.c = otherObject;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void accept(final Object item) {
        // Argument roles vary by case. In case 1 the accepted item is the listener, while b and c
        // are the fixed entry and file. In the other cases the item is the element being
        // processed.
        switch (a){
            case 0:{
                FileUtils.o((List<File>) b, (FilenameFilter) c, (File) item);
                break;
            }
            case 1: {
                FileAlterationObserver.d((FileEntry) b, (File) c, (FileAlterationListener) item);
                break;
            }
            case 2:{
                DiffBuilder.E((DiffBuilder) b, (String) c, (Diff) item);
                break;
            }
            case 3:{
                DiffResult.b((ToStringBuilder) b, (ToStringBuilder) c, (Diff) item);
                break;
            }
            default:{
                // Reached by every type outside 0 to 3. b must be a Class array and c a TreeMap.
                MethodUtils.b((Class<?>[]) b, (TreeMap) c, (Method) item);
                break;
            }
        }
    }
}
