package app.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.journal.ui.BackgroundTask;
import app.location2.BaseFragment;
import callbacks.TaskCallback;
import com.ceag.app.R;
import app.media.ExecutorHub;
import imaging.RenderOptions;

import j00.a_2;
import j00.b_2;
import j00.c_2;
import j00.g_2;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * Shows one PDF page in a zoomable ImageView. The bitmap is rendered in the background through the
 * parent PdfViewerFragment.
 */
public class PdfPageFragment extends BaseFragment {

    public int index;
    public Future future;

    public int width, height;
    public Bitmap.Config mConfig;
    public g_2 mAttacher;
    public ImageView pdfView;
    public View customProgressBar;
    public int imageFileId;
    public RenderOptions bitmapPool = new RenderOptions(19);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required. An absent or unknown config name makes valueOf throw.
        BaseBundle args = getArguments();
        width = ((Bundle) args).getInt("width");
        height = ((Bundle) args).getInt("height");
        mConfig = Bitmap.Config.valueOf(((Bundle) args).getString("config"));
        index = ((Bundle) args).getInt("position");
        imageFileId = ((Bundle) args).getInt("id");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pdf_view_fragment, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancel any pending render before the view references below are cleared.
        ExecutorHub.cancelFuture(future);
        future = null;
        if (pdfView != null) {
            // Drops the view's reference to the rendered bitmap.
            pdfView.setImageBitmap(null);
            pdfView = null;
        }
        if (mAttacher != null) {
            mAttacher.b();
            mAttacher = null;
        }
        bitmapPool = null;
        mConfig = null;
        customProgressBar = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customProgressBar = view.findViewById(R.id.loadingViewProgress);
        // The progress view stays visible until a render finishes, or until no parent viewer is
        // found.
        customProgressBar.setVisibility(View.VISIBLE);

        pdfView = (ImageView) view.findViewById(R.id.pdfImageView);

        // Set up the gesture detectors
        Object attacherState = g_2.o0;
        ImageView imageView = pdfView;
        g_2 attacher = new g_2();
        attacher.a = new Matrix();
        attacher.b = new Matrix();
        attacher.c = new Matrix();
        attacher.d = new RectF();
        attacher.e = new float[9];
        attacher.f = 1.0F;
        attacher.i = 1.75F;
        attacher.t = 3.0F;
        attacher.x = true;
        attacher.y = false;
        attacher.l0 = 2;
        attacher.n0 = ImageView.ScaleType.FIT_CENTER;
        // A weak reference, so the attacher does not keep the ImageView alive.
        attacher.R = new WeakReference<>(imageView);
        imageView.setDrawingCacheEnabled(true);
        imageView.setOnTouchListener(attacher);
        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(attacher);
        }
        if (!(imageView instanceof b_2)) {
            ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
            if (!scaleType.equals(imageView.getScaleType())) {
                imageView.setScaleType(scaleType);
            }
        }
        // Gesture detectors are skipped in layout edit mode.
        if (!imageView.isInEditMode()) {
            Context context = imageView.getContext();
            k00.b_2 scaleDetector = new k00.b_2(context);
            scaleDetector.c = attacher;
            attacher.X = scaleDetector;
            Context detectorContext = imageView.getContext();
            c_2 gestureListener = new c_2(attacher, 0);
            GestureDetector detector = attacher.T = new GestureDetector(detectorContext, gestureListener);
            a_2 doubleTapListener = new a_2();
            doubleTapListener.b = attacher;
            detector.setOnDoubleTapListener(doubleTapListener);
            attacher.m0 = true;
            ImageView attachedView = attacher.e();
            if (attachedView != null) {
                if (attacher.m0) {
                    if (!(attachedView instanceof b_2)) {
                        ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
                        if (!scaleType.equals(attachedView.getScaleType())) {
                            attachedView.setScaleType(scaleType);
                        }
                    }
                    attacher.k(attachedView.getDrawable());
                } else {
                    attacher.c.reset();
                    attacher.i(attacher.d());
                    attacher.a();
                }
            }
        }

        mAttacher = attacher;

        bitmapPool.getClass();
        bitmapPool.getClass();
        bitmapPool.getClass();

        mAttacher.j(1, 0, 0, false);
        PdfViewerFragment viewer;
        this.getClass().toString();

        // Rendering needs a PdfViewerFragment parent. Without one, the progress view is hidden and
        // the page stays empty.
        if (this.getParentFragment() instanceof PdfViewerFragment) {
            viewer = (PdfViewerFragment) this.getParentFragment();
        } else {
            viewer = null;
            getActivity();
        }

        if (viewer != null) {
            this.getClass().toString();
            TaskCallback callback = new TaskCallback(8);
            future = ExecutorHub.replaceLoad(new BackgroundTask(this, viewer, callback), future);
        } else {
            customProgressBar.setVisibility(View.GONE);
        }
    }
}
