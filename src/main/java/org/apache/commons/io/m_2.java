package org.apache.commons.io;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.concurrent.futures.p_2;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.DocumentReference;
import com.velbevik.view.journal.JournalViewFragment;
import com.velbevik.view.travel.destination.document.TalbeVoActivity;
import com.velbevik.workers.BaseWorker;
import com.velbevik.workers.travel.PeriodicTripSyncWorker;
import com.velbevik.workers.travel.TravelWorker;

import callback.AsyncMapper;

import extractor.OutputWriter;
import extractor.SampleOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import trip.TripCache;
import trip.TripConfig;
import trip.TripState;

import color.ColorUtils;

import event.ListenerEvent;

import app.dispatch3.ActionTarget;
import app.dispatch3.StateKey;
import app.tasks2.DispatchTask;
import app.media.ExecutorHub;
import app.journal.ui.JournalLoadTask;
import app.contacts.list.ContactsListDialog;
import app.guide.util.GuideDataUtils;
import app.chat2.ConversationDialogFragment;
import app.journal4.Refreshable;
import adapter.BaseFragmentPagerAdapter;
import capture.CaptureOutcome;
import documents.DocumentPagerAdapter;
import function.Mapper;
import layout.LayoutState;
import layout.PositionOffset;
import parser.ParsableData;
import parser.TimedDataConsumer;
import preview.TexturePreview;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import tripdocs.DocumentItem;

import org.apache.commons.io.filefilter.MagicNumberFileFilter;
import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.function.IOTriConsumer;
import org.apache.commons.io.function.IOTriFunction;
import org.apache.commons.io.input.CharSequenceInputStream;
import org.apache.commons.io.input.SequenceReader;
import org.apache.commons.io.input.UncheckedBufferedReader;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.input.UncheckedFilterReader;
import org.apache.commons.io.output.ThresholdingOutputStream;
import org.apache.commons.io.output.UncheckedFilterOutputStream;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;
import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.reflect.TypeUtils;
import org.apache.commons.lang3.reflect.Typed;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;
import org.jsoup.select.NodeVisitor;

import dialog.DialogHolder;

import data.LocationError;

/**
 * Implements many callback interfaces at once; each call is handed to the target {@link #b}
 * in the way chosen by {@link #a}.
 */
public final class m_2 implements
        IOTriFunction,
        IOFunction,
        IOSupplier,
        IOTriConsumer,
        Functions.FailableSupplier,
        Typed,
        NodeVisitor,
        NodeFilter,
        CallbackToFutureAdapter.Resolver,
        ListenerEvent,
        TabLayoutMediator.TabConfigurationStrategy,
        AsyncMapper,
        Mapper,
        TimedDataConsumer,
        OnCompleteListener,
        Refreshable {

    public final int a;
    public final Object b;

    /**
     * type selects the branch only in methods that switch on a. The others ignore it.
     */
    public m_2(final Object targetObject, int type) {
        this.a = type;
        this.b = targetObject;
    }

    /**
     * Always uses type 29, which invoke handles in its default branch to shift an ActionTarget.
     * The state key is not stored.
     */
    public m_2(final StateKey stateKey, final PositionOffset offset) {
        this.a = 29;
        this.b = offset;
    }

    @Override
    public ListenableFuture apply(Object input) {
        // Ignores a. b must be a p_2.
        return (ListenableFuture) ((p_2) b).invoke(input);
    }

    @Override
    public NodeFilter.FilterResult head_2(Node node, int depth) {
        // Ignores a. Both head methods use b directly, as a flag or a builder.
        return (Element.a((AtomicBoolean) b, node, depth));
    }

    @Override
    public void head(Node node, int depth) {
        Element.c((StringBuilder) b, node, depth);
    }

    @Override
    public Object apply_2(Object target) {
        // Only types 1 and 3 are special. Every other type treats b as a p_2 and casts its result
        // to CaptureOutcome.
        switch (a){
            case 1: {
                return IOUtils.b((UnsynchronizedByteArrayOutputStream) b, (ThresholdingOutputStream) target);
            }
            case 3: {
                return MagicNumberFileFilter.a((MagicNumberFileFilter) b, (RandomAccessFile) target);
            }
            default: {
                return (CaptureOutcome) ((p_2) b).invoke(target);
            }
        }
    }

    @Override
    public Object apply(Object t, Object arg1, Object arg2) throws IOException {
        // t is the buffer, arg1 the offset and arg2 the length. Type 0 reads from an InputStream,
        // every other type from a RandomAccessFile. Both return the byte count, or -1 at end of
        // input.
        switch (a){
            case 0: {
                return ((InputStream) b).read((byte[]) t, (int) arg1, (int) arg2);
            }
            default: {
                return ((RandomAccessFile) b).read((byte[]) t, (int) arg1, (int) arg2);
            }
        }
    }

    @Override
    public void consume(long timeUs, ParsableData data) {
        // Ignores a. b must be a DialogHolder whose outputs array holds SampleOutput items.
        OutputWriter.consume(timeUs, data, (SampleOutput[]) ((DialogHolder) b).outputs);
    }

    @Override
    public void accept(Object buffer, Object offset, Object length) {
        UncheckedFilterOutputStream.d((UncheckedFilterOutputStream) b, (byte[]) buffer, (int) offset, (int) length);
    }

    @Override
    public Object get() {
        // Types 4 to 8 build from a builder or reader. Any other type falls through to calling b
        // as a FailableCallable, which may throw.
        switch (a){
            case 6:{
                return UncheckedBufferedReader.Builder.b((UncheckedBufferedReader.Builder) b);
            }
            case 7:{
                return UncheckedFilterInputStream.Builder.b((UncheckedFilterInputStream.Builder) b);
            }
            case 8:{
                return UncheckedFilterReader.Builder.b((UncheckedFilterReader.Builder) b);
            }
            case 5:{
                return SequenceReader.a((SequenceReader) b);
            }
            case 4: {
                return CharSequenceInputStream.Builder.b((CharSequenceInputStream.Builder) b);
            }
        }
        return ((Functions.FailableCallable) b).call();
    }

    @Override
    public Type getType() {
        return TypeUtils.c((Type) b);
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The returned string is only a label for the future. The completer is what carries the
        // result.
        switch (a){
            case 14: {
                PeriodicTripSyncWorker worker = (PeriodicTripSyncWorker) b;
                // When work is skipped no task is submitted, and the future completes at once with
                // LocationError.create().
                if (!BaseWorker.shouldSkipWork(worker.context, true)) {
                    worker.future = ExecutorHub.submitRelease(new DispatchTask(worker, completer, 20));
                } else {
                    completer.set(LocationError.create());
                }
                return "startWork: " + worker.getClass().getSimpleName();
            }
            case 15: {
                // Unlike type 14, this type submits without checking whether work should be
                // skipped.
                BaseWorker worker = (TravelWorker) b;
                worker.future = ExecutorHub.submitRelease(new DispatchTask(worker, completer, 21));
                return "startWork: " + worker.getClass().getSimpleName();
            }
            default: {
                ((TexturePreview) b).frameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            }
        }
    }

    @Override
    public void invoke(Object c) {
        // c is the object acted on and b the value applied. Types 21 to 24 each expect a
        // TripCache.
        switch (a){
            case 23:{
                TripCache tripCache = (TripCache) c;
                // The mode is read through b.owner at call time, not when this object was built.
                tripCache.applyMode(((LayoutState) b).owner.mode);
                break;
            }
            case 21:{
                TripCache tripCache = (TripCache) c;
                tripCache.applyConfig((TripConfig) b);
                break;
            }
            case 22:{
                TripCache tripCache = (TripCache) c;
                tripCache.applyColors((ColorUtils) b);
                break;
            }
            case 24:{
                TripCache tripCache = (TripCache) c;
                tripCache.applyState((TripState) b);
                break;
            }
            // Reached by type 29 from the two-argument constructor and by any unlisted type.
            // Example: x 10, y 3 with offset (5, -2) becomes x 15, y 1.
            default:{
                // shift the target by the offset
                ActionTarget target = (ActionTarget) c;
                int x = target.x ;
                PositionOffset offset = (PositionOffset) b;
                target.x =   x+ offset.offsetX;
                target.y += offset.offsetY;
                break;
            }
        }
   }

    @Override
    public void refresh() {
        Fragment fragment = ((JournalLoadTask) b).fragment;
        // The parent is dismissed only when it is a JournalViewFragment.
        if (fragment.getParentFragment() instanceof JournalViewFragment) {
            ((JournalViewFragment) fragment.getParentFragment()).dismiss();
        } else {
            fragment.getActivity();
        }
    }

    @Override
    public void onComplete(Task task) {

        ContactsListDialog target=(ContactsListDialog) b;
        // The task result is read only while the dialog is still present. It must be a
        // DocumentReference, whose id selects the conversation.
        if (!GuideDataUtils.isFragmentGone(target)) {
            ConversationDialogFragment.showConversation(
                    ((DocumentReference) task.getResult()).getId(),
                    target.filter,
                    target.getChildFragmentManager());
        }
    }
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        TalbeVoActivity activity = (TalbeVoActivity) b;
        BaseFragmentPagerAdapter adapter = (DocumentPagerAdapter) activity.viewPager.getAdapter();
        // With no adapter yet the tab is left unchanged.
        if (adapter != null) {
            DocumentItem item = (DocumentItem) adapter.getItemAt(position);
            // The title view is inflated once per tab. Later calls reuse it and only set the text.
            if (tab.getCustomView() == null) {
                View view = LayoutInflater.from(activity).inflate(com.ceag.app.R.layout.tab_title_small_layout, null);
                ((TextView) view.findViewById(android.R.id.text1)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                tab.setCustomView(view);
            }
            // Set on every call, so a reused tab shows the title for its current position.
            tab.setText(item.title);
        }
    }

}
