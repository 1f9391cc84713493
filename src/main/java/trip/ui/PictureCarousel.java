/*
 * Connects the trip screen's picture pager to a PicturePagerAdapter and an AutoScrollTask, which
 * pages it on this carousel's own Handler. bindTrip stops auto-scroll, hides the pager when the
 * trip has no pictures, and hands the pictures, in key order, to the adapter. It passes them
 * together with a DispatchRunnable built from this carousel and the same SparseArray.
 */
package trip.ui;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;

import app.listeners.TouchListener;

import app.dispatch2.DispatchRunnable;

import adapter.BaseFragmentPagerAdapter;

import picture.pager.PicturePagerAdapter;

import j4.BitmapPool;

import app.deeplink.ManageFlightInfo;

import pictures.PictureAndCaption;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public final class PictureCarousel {
    public final AutoScrollTask autoScroller;
    public final Handler handler;
    public PicturePagerAdapter pictureAdapter;
    public final ViewPager2 pager;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the carousel must be built
     * on a thread that has one; the view calls here also need the UI thread.
     */
    public PictureCarousel(BaseActivity context) {
        AutoScrollTask task = new AutoScrollTask();
        task.page = 1;
        task.cancelled = false;
        task.waiting = false;
        this.autoScroller = task;
        this.handler = new Handler();
        // carouselRef is still null at this point, so cancel only sets the flag. The next two
        // lines attach the weak reference and clear the flag again.
        this.autoScroller.cancel();
        this.autoScroller.carouselRef = new WeakReference<>(this);
        this.autoScroller.cancelled = false;
        this.pictureAdapter = new PicturePagerAdapter(context);
        this.pager = (ViewPager2) context.findViewById(R.id.pictureVP);
        this.pager.setAdapter(this.pictureAdapter);
        this.pager.setOnTouchListener(new TouchListener(1));
        this.pager.setPageTransformer(new BitmapPool(6));
    }

    public final void bindTrip(ManageFlightInfo trip) {
        View pager = this.pager;
        if (pager != null) {
            // Removing queued posts and setting cancelled together stops both a pending tick and a
            // run already underway, which checks cancelled before reposting.
            this.handler.removeCallbacks(this.autoScroller);
            this.autoScroller.cancelled = true;
            // For a null trip, the pager and adapter keep their previous content, but auto-scroll
            // stays stopped.
            if (trip != null) {
                SparseArray pictures = trip.pictures;
                // A null or empty SparseArray hides the pager, and the adapter then receives an
                // empty list.
                pager.setVisibility(pictures != null && pictures.size() > 0 ? View.VISIBLE : View.GONE);
                BaseFragmentPagerAdapter pictureAdapter = this.pictureAdapter;
                DispatchRunnable helper = new DispatchRunnable(this, pictures, 9);
                LinkedList list = new LinkedList<>();
                // SparseArray.valueAt walks the values in ascending key order, so the pages follow
                // the picture keys.
                for (int i = 0; pictures != null && i < pictures.size(); i++) {
                    list.add((PictureAndCaption) pictures.valueAt(i));
                }
                pictureAdapter.submitList(list, helper);
            }
        }
    }
}
