/*
 * Hosts a ViewPager2 of PDF pages read from a local file, with an open-link button as fallback.
 * onAttach reads the folder path, file name, link and file id from the arguments. onViewCreated
 * binds the views, then either opens the file at once or, when it is missing or empty, passes its
 * path to a BackgroundTask. openRenderer builds a PdfRenderer, sizes the pages from page 0 and the
 * screen, and installs a PdfPageAdapter; on any failure it shows the open-link button instead. The
 * renderer stays open until onDestroy closes it.
 */
package app.pdf;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.journal.ui.BackgroundTask;
import app.location2.BaseFragment;
import com.ceag.app.R;
import app.ui.dispatch.TaggedHandler;
import app.media.ExecutorHub;
import app.guide.util.GuideDataUtils;
import app.util2.AppHelper;
import app.listeners.PageChangeDispatcher;
import page.PageSize;
import app.sync2.TripUtils;
import app.util.DeviceInfo;

import com.velbevik.view.component.police.WaitingButton;

import java.io.File;
import java.io.IOException;

public class PdfViewerFragment extends BaseFragment {

    public String imageFileName;
    public int fileId;
    public String presignedUrl;
    public ViewPager2 pager;
    /**
     * Render scale applied to the page's own size before the screen cap in openRenderer.
     */
    public final float scale = 2;
    public PageSize pageSize;
    /**
     * PdfRenderer takes ownership of the descriptor it is built from, so closing the renderer also
     * closes that descriptor.
     */
    public PdfRenderer renderer;

    public TextView pageCounter;

    public String path;
    public View loadingView;
    public WaitingButton openLinkButton;

    public PdfViewerFragment() {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // With no bundle, each string becomes empty and the id becomes -1. With a bundle, an
        // absent key gives a null string or id 0. Any exception here is swallowed, and the fields
        // keep whatever they held.
        try {
            path = getArguments() != null ? getArguments().getString("path") : "";
            imageFileName = getArguments() != null ? getArguments().getString("imageFileName") : "";
            presignedUrl = getArguments() != null ? getArguments().getString("presignedUrl") : "";
            fileId = getArguments() != null ? getArguments().getInt("id") : -1;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_viewpager, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        loadingView = null;
        openLinkButton = null;
        imageFileName = null;
        presignedUrl = null;
        path = null;
        pager = null;
        pageCounter = null;
        pageSize = null;
        // close throws if the renderer is already closed. Any exception is ignored, and the field
        // is cleared either way.
        if (renderer != null) {
            try {
                renderer.close();
            } catch (Exception ignored) {
            }
            renderer = null;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        openLinkButton = view.findViewById(R.id.waitingOpenLinkBtn);
        openLinkButton.setWaitingTask(new TaggedHandler(this,11));
        loadingView = view.findViewById(R.id.loadingViewProgress);
        loadingView.setVisibility(View.VISIBLE);
        pager = view.findViewById(R.id.pdfViewPager);
        // The callback is registered before any adapter exists; openRenderer sets the adapter
        // later.
        pager.registerOnPageChangeCallback(new PageChangeDispatcher(this,9));
        pageCounter = view.findViewById(R.id.currentPageTV);
        // Stays hidden until updatePageCounter finds at least two pages.
        pageCounter.setVisibility(View.INVISIBLE);
        // A null path or name is turned into the text null by the concatenation in getFilePath.
        String absolutePath = getFilePath();
        File imageFile = new File(absolutePath);
        // When the file is absent or empty, opening is handed to a background task. Otherwise the renderer
        // opens right away.
        if (!imageFile.exists() || imageFile.length() <= 0) {
            ExecutorHub.execute(new BackgroundTask(this, absolutePath, 12));
        } else
            openRenderer();
    }

    /**
     * onViewCreated and openRenderer both build their path here, so they always address the same
     * file.
     */
    public final String getFilePath() {
        return path + "/" + imageFileName;
    }

    /**
     * Must run after onViewCreated, because it uses pager, loadingView and openLinkButton.
     */
    public final void openRenderer() {
        String absolutePath = getFilePath();
        this.getClass().toString();

        PdfRenderer.Page page = null;
        ParcelFileDescriptor parcelFileDescriptor = null;

        // Leaving this block shows the open-link button instead of the pages
        openFailed:
        {
            try {
                // Files that TripUtils reports as large skip rendering and fall through to the
                // open-link button.
                if (TripUtils.isLargeFile(absolutePath)) {
                    break openFailed;
                }

                Context context = getContext();
                parcelFileDescriptor = AppHelper.openParcelFile(context, absolutePath);
                // A null descriptor from AppHelper also falls through to the button.
                if (parcelFileDescriptor == null) {
                    break openFailed;
                }

                // This is the PdfRenderer we use to render the PDF.
                this.renderer = new PdfRenderer(parcelFileDescriptor);

                DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
                int screenWidth = deviceInfo.screenWidth;
                int screenHeight = deviceInfo.screenHeight;

                pager.getOffscreenPageLimit();
                if (renderer != null) {
                    // Only page 0 is measured, and every page then shares its size through the
                    // adapter.
                    page = renderer.openPage(0);
                }
                PageSize out = new PageSize();
                out.config = PageSize.defaultConfig;
                // Each side is the page size times scale, capped at twice the screen size on that
                // axis.
                int width = Math.min(screenWidth * 2, (int) (page.getWidth() * scale));
                int height = Math.min(screenHeight * 2, (int) (page.getHeight() * scale));

                // The smaller ratio keeps the aspect ratio. For example, a 1080x1920 screen and a
                // 612x792 page give width 1224, height 1584 and ratio 2, so the output is
                // 1224x1584.
                double ratio = Math.min((double) width / (double) page.getWidth(), (double) height / (double) page.getHeight());
                // When a cap applies, the smaller ratio shrinks both sides. For example, a
                // 2000x1000 page on a 1080x1920 screen gives 2160 and 2000, ratios 1.08 and 2, so
                // the output is 2160x1080.
                out.width = (int) (page.getWidth() * ratio);
                out.height = (int) (page.getHeight() * ratio);
                // PdfRenderer allows only one open page at a time, so page 0 is closed before the
                // pages are rendered.
                page.close();
                pageSize = out;
            } catch (Throwable e) {
                // Any Throwable, including a file the PdfRenderer constructor rejects, closes the
                // descriptor and ends at the open-link button.
                if (parcelFileDescriptor != null) {
                    try {
                        parcelFileDescriptor.close();
                    } catch (IOException ignored) {
                        // silently ignore.
                    }
                }
                break openFailed;
            }
            // Reached only when the try block completes. The adapter gets the page count, and
            // every page gets the size taken from page 0.
            if (renderer != null) {
                pager.setAdapter(new PdfPageAdapter(this.fileId, renderer.getPageCount(), this.pageSize, getChildFragmentManager(), getLifecycle()));
                // Starts the counter at the first page; with fewer than two pages it stays hidden.
                updatePageCounter(0);
                loadingView.setVisibility(View.GONE);
                return;
            }
        }
        // Every break out of openFailed ends here.
        openLinkButton.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Returns quietly when the fragment is gone, onDestroy has cleared the views, or no adapter is
     * set yet.
     */
    public final void updatePageCounter(int position) {
        if (GuideDataUtils.isFragmentGone(this))
            return;
        if (pageCounter == null || pager == null)
            return;

        RecyclerView.Adapter adapter = pager.getAdapter();
        if (adapter == null)
            return;

        int count = adapter.getItemCount();
        if (count < 2) {
            pageCounter.setVisibility(View.INVISIBLE);
        } else {
            pageCounter.setVisibility(View.VISIBLE);
            // The position is shown one-based: position 0 of 12 pages is formatted with 1 and 12.
            String text = getString(R.string._1_DECIMAL_of__2_DECIMAL, (position + 1), count);
            pageCounter.setText(text);
        }
    }
}
