/*
 * Routes each value given to accept into one of nineteen operations that use the target b, picked
 * by the number a. Cases 0 through 17 are listed explicitly, and any other value, negatives
 * included, falls to the final Tag branch. Each branch casts b and the argument to the types it
 * needs, so a mismatched pair throws ClassCastException. Case 10 does nothing.
 */
package org.apache.commons.io;

// The first commit's i.java, whole and unchanged: a Consumer into which the shrinker merged commons-io,
// commons-lang and commons-text internals by type. Nothing in the program makes one, so it stands here as a
// library copy and this file stays on the exclude list.

import java.io.IOException;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.OrFileFilter;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.lang3.ArchUtils;
import org.apache.commons.lang3.CharSet;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.arch.Processor;
import org.apache.commons.lang3.concurrent.BackgroundInitializer;
import org.apache.commons.lang3.concurrent.MultiBackgroundInitializer;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableConsumer;
import org.apache.commons.lang3.text.StrBuilder;
import org.apache.commons.text.TextStringBuilder;
import org.apache.commons.text.diff.CommandVisitor;
import org.apache.commons.text.diff.EditCommand;
import org.apache.commons.text.diff.EditScript;
import org.jsoup.parser.Tag;

/**
 * Passes each accepted value to the target {@link #b}, in the way chosen by {@link #a}.
 */
public final class i implements Consumer {

    /**
     * Selects the branch. Values 0 to 17 pick a listed case, and every other value picks the
     * default.
     */
    public final int a;
    /**
     * The receiver or first argument of the chosen branch. Its runtime type must match that
     * branch's cast.
     */
    public final Object b;

    public i(Object target, int type) {
        this.a = type;
        this.b = target;
    }

    @Override
    public final void accept(Object arg) {
        switch (a) {
            // Cases 0 and 1 both attach arg as a suppressed exception. Case 0 accepts any
            // Exception as the target, while case 1 requires an IOException.
            case 0:
                ((Exception) b).addSuppressed((IOException) arg);
                break;
            case 1:
                ((IOException) b).addSuppressed((IOException) arg);
                break;
            // Cases 2 and 3 add arg to a combining filter, an And filter in case 2 and an Or
            // filter in case 3.
            case 2:
                ((AndFileFilter) b).addFileFilter((IOFileFilter) arg);
                break;
            case 3:
                ((OrFileFilter) b).addFileFilter((IOFileFilter) arg);
                break;
            case 4:
                ((FileAlterationMonitor) b).addObserver((FileAlterationObserver) arg);
                break;
            case 5:
                ArchUtils.a((Processor) b, (String) arg);
                break;
            case 6:
                ((CharSet) b).add((String) arg);
                break;
            case 7:
                EnumUtils.a((EnumSet) b, (Enum) arg);
                break;
            case 8:
                Functions.i((Functions.FailableConsumer) b, arg);
                break;
            case 9:
                MultiBackgroundInitializer.b((ExecutorService) b, (BackgroundInitializer) arg);
                break;
            case 10:
                // nothing is written to the print stream
                break;
            case 11:
                ((PrintWriter) b).println((String) arg);
                break;
            // The function's return value is discarded, so only its side effects matter.
            case 12:
                ((Function) b).apply(arg);
                break;
            case 13:
                Failable.c((FailableConsumer) b, arg);
                break;
            // Cases 14 to 16 append to three different builder types. Case 15 spells out its
            // package because the short name StrBuilder refers to the lang3 class imported above.
            case 14:
                ((StrBuilder) b).append(arg);
                break;
            case 15:
                ((org.apache.commons.text.StrBuilder) b).append(arg);
                break;
            case 16:
                ((TextStringBuilder) b).append(arg);
                break;
            case 17:
                EditScript.a((CommandVisitor) b, (EditCommand) arg);
                break;
            // The catch-all: any unlisted a, such as 18 or -1, ends up here.
            default:
                Tag.d((Map.Entry) b, (Tag) arg);
                break;
        }
    }
}
