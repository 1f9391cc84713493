/*
 * Shows one PDF page in an image view with pinch, drag and double-tap zoom. onCreate reads the
 * page index, target size, bitmap config and file id from the arguments PdfPageAdapter writes.
 * onViewCreated builds a ZoomAttacher and wires it to the image view. When the parent fragment is
 * a PdfViewerFragment, it then queues a BackgroundTask through ExecutorHub and keeps the returned
 * Future. onDestroy cancels that Future and drops the view, attacher and config references.
 */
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

import com.github.chrisbanes.photoview.PhotoView;

import ui.gesture.GestureHandler;

import zoom.DoubleTapZoom;
import zoom.ZoomAttacher;
import zoom.ZoomGestureListener;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

public class PdfPageFragment extends BaseFragment {

    public int index;
    /**
     * Pending load from ExecutorHub. It is handed back to replaceLoad on the next load and
     * cancelled in onDestroy.
     */
    public Future future;

    public int width, height;
    public Bitmap.Config mConfig;
    public ZoomAttacher mAttacher;
    public ImageView pdfView;
    public View customProgressBar;
    public int imageFileId;
    public RenderOptions bitmapPool = new RenderOptions(19);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before this runs, as PdfPageAdapter does. A fragment created
        // without them fails on the first read.
        BaseBundle args = getArguments();
        width = ((Bundle) args).getInt("width");
        height = ((Bundle) args).getInt("height");
        // valueOf throws for a null name or for a name that is not a Bitmap.Config constant, so
        // the config argument must be present and valid.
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
        // Hands the pending load to cancelFuture, then forgets it, so no later replaceLoad
        // receives a stale Future.
        ExecutorHub.cancelFuture(future);
        future = null;
        if (pdfView != null) {
            // Clearing the image drops the view's reference to the page bitmap before the view
            // itself is released.
            pdfView.setImageBitmap(null);
            pdfView = null;
        }
        if (mAttacher != null) {
            mAttacher.cleanup();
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
        // This method hides the indicator only when there is no PdfViewerFragment parent;
        // otherwise it leaves it visible.
        customProgressBar.setVisibility(View.VISIBLE);

        pdfView = view.findViewById(R.id.pdfImageView);

        // Set up the gesture detectors
        Object attacherState = ZoomAttacher.class;
        ImageView imageView = pdfView;
        // The attacher is assembled field by field: three matrices, a value array sized for a 3x3
        // Matrix, and min, mid and max scale steps of 1, 1.75 and 3.
        ZoomAttacher attacher = new ZoomAttacher();
        attacher.baseMatrix = new Matrix();
        attacher.drawMatrix = new Matrix();
        attacher.extraMatrix = new Matrix();
        attacher.displayRect = new RectF();
        attacher.matrixValues = new float[9];
        attacher.minScale = 1.0F;
        attacher.midScale = 1.75F;
        attacher.maxScale = 3.0F;
        attacher.allowParentInterceptOnEdge = true;
        attacher.blockParentIntercept = false;
        attacher.scrollEdge = 2;
        attacher.scaleType = ImageView.ScaleType.FIT_CENTER;
        // The attacher reaches the view only through a WeakReference, while the view holds the
        // attacher strongly as its touch listener.
        attacher.imageViewRef = new WeakReference<>(imageView);
        imageView.setDrawingCacheEnabled(true);
        imageView.setOnTouchListener(attacher);
        ViewTreeObserver viewTreeObserver = imageView.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(attacher);
        }
        // Matrix-driven zoom needs MATRIX scale type. A PhotoView is left alone, and the type is
        // only set when it differs.
        if (!(imageView instanceof PhotoView)) {
            ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
            if (!scaleType.equals(imageView.getScaleType())) {
                imageView.setScaleType(scaleType);
            }
        }
        // In layout-editor preview, isInEditMode is true and no scale or gesture detectors are
        // attached.
        if (!imageView.isInEditMode()) {
            Context context = imageView.getContext();
            GestureHandler scaleDetector = new GestureHandler(context);
            scaleDetector.zoomController = attacher;
            attacher.scaleDragDetector = scaleDetector;
            Context detectorContext = imageView.getContext();
            ZoomGestureListener gestureListener = new ZoomGestureListener(attacher, 0);
            // The same GestureDetector is stored on the attacher and receives the double-tap
            // listener next.
            GestureDetector detector = attacher.gestureDetector = new GestureDetector(detectorContext, gestureListener);
            DoubleTapZoom doubleTapListener = new DoubleTapZoom();
            doubleTapListener.attacher = attacher;
            detector.setOnDoubleTapListener(doubleTapListener);
            attacher.zoomEnabled = true;
            ImageView attachedView = attacher.getImageView();
            if (attachedView != null) {
                if (attacher.zoomEnabled) {
                    if (!(attachedView instanceof PhotoView)) {
                        ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;
                        if (!scaleType.equals(attachedView.getScaleType())) {
                            attachedView.setScaleType(scaleType);
                        }
                    }
                    // The base matrix is built from whatever drawable the view holds at this
                    // point.
                    attacher.updateBaseMatrix(attachedView.getDrawable());
                } else {
                    attacher.extraMatrix.reset();
                    attacher.setImageViewMatrix(attacher.getDrawMatrix());
                    attacher.checkMatrixBounds();
                }
            }
        }

        // Kept in a field so onDestroy can call cleanup on it.
        mAttacher = attacher;

        bitmapPool.getClass();
        bitmapPool.getClass();
        bitmapPool.getClass();

        // Resets the zoom to scale 1, the minScale set above.
        mAttacher.setScale(1, 0, 0, false);
        PdfViewerFragment viewer;
        this.getClass().toString();

        // The load needs the parent PdfViewerFragment, which is passed into the BackgroundTask. A
        // page hosted anywhere else hides its indicator and starts no load.
        if (this.getParentFragment() instanceof PdfViewerFragment) {
            viewer = (PdfViewerFragment) this.getParentFragment();
        } else {
            viewer = null;
            getActivity();
        }

        if (viewer != null) {
            this.getClass().toString();
            // The previous Future goes into replaceLoad with the new task, and the result becomes
            // the stored Future.
            future = ExecutorHub.replaceLoad(new BackgroundTask(this, viewer, new TaskCallback(8)), future);
        } else {
            customProgressBar.setVisibility(View.GONE);
        }
    }
}
