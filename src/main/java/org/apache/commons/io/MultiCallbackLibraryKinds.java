package org.apache.commons.io;

// The first commit's m_2.java held these pieces too: copies of libraries' internals that the shrinker merged
// into it and that nothing in the program makes (commons-io's stream, reader and builder callbacks,
// commons-lang's suppliers and types, jsoup's node visitors, an extractor's sample output, CameraX's
// provider set up from its initialised instance (type 19: real CameraX's ProcessCameraProvider.getInstance
// does it) and its preview's wait for a frame, a list state's shift by an offset, the trip cache's
// settings), with the interfaces it declared for them, and a conversation opened from a contact list that
// nothing hands an m_2. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.

// from m_2.java:
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.firestore.DocumentReference;

// from m_2.java:
import callback.AsyncMapper;

// from m_2.java:
import extractor.OutputWriter;
import extractor.SampleOutput;

// from m_2.java:
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

// from m_2.java:
import trip.TripCache;
import trip.TripConfig;
import trip.TripState;

// from m_2.java:
import color.ColorUtils;

// from m_2.java:
import event.ListenerEvent;

// from m_2.java:
import app.dispatch3.ActionTarget;
import app.dispatch3.StateKey;

// from m_2.java:
import app.contacts.list.ContactsListDialog;

// from m_2.java:
import app.chat2.ConversationDialogFragment;

// from m_2.java:
import layout.LayoutState;
import layout.PositionOffset;
import parser.ParsableData;
import parser.TimedDataConsumer;
import preview.TexturePreview;

// from m_2.java:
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

// from m_2.java:
import dialog.DialogHolder;

// from m_2.java:
        IOTriFunction,
        IOFunction,
        IOSupplier,
        IOTriConsumer,
        Functions.FailableSupplier,
        Typed,
        NodeVisitor,
        NodeFilter,

// from m_2.java:
        ListenerEvent,

// from m_2.java:
        AsyncMapper,

// from m_2.java:
        TimedDataConsumer,
        OnCompleteListener,

// from m_2.java:
    /**
     * Always uses type 29, which invoke handles in its default branch to shift an ActionTarget.
     * The state key is not stored.
     */
    public m_2(final StateKey stateKey, final PositionOffset offset) {
        this.a = 29;
        this.b = offset;
    }


// from m_2.java:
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


// from m_2.java:
        // Only types 1 and 3 are special. Every other type treats b as a p_2 and casts its result
        // to CaptureOutcome.

// from m_2.java:
            case 1: {
                return IOUtils.b((UnsynchronizedByteArrayOutputStream) b, (ThresholdingOutputStream) target);
            }
            case 3: {
                return MagicNumberFileFilter.a((MagicNumberFileFilter) b, (RandomAccessFile) target);
            }

// from m_2.java:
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


// from m_2.java:
            default: {
                ((TexturePreview) b).frameCompleter.set(completer);
                return "textureViewImpl_waitForNextFrame";
            }

// from m_2.java:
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


// from m_2.java:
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

// from m_2.java:
import androidx.concurrent.futures.p_2;

// from m_2.java:
import capture.CaptureOutcome;

// from m_2.java:
import function.Mapper;

// from m_2.java:
        Mapper,

// from m_2.java:
    @Override
    public Object apply_2(Object target) {
        switch (a){
            default: {
                return (CaptureOutcome) ((p_2) b).invoke(target);
            }
        }
    }

