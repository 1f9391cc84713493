/*
 * Moves a PictureCarousel's pager forward one page every ten seconds by posting itself on the
 * carousel's Handler. It reaches the carousel only through a weak reference, so a queued run does
 * nothing once the carousel is collected or the reference is cleared. page holds the next index to
 * show and wraps to 0 after the last item. cancelled stops any further posting. waiting keeps the
 * task polling every ten seconds without moving the pager.
 */
package trip.ui;

import android.os.Handler;

import androidx.viewpager2.widget.ViewPager2;

import adapter.BaseFragmentPagerAdapter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class AutoScrollTask implements Runnable {

    /**
     * Null until the carousel attaches itself; while it is null, both run and cancel only set or
     * read flags.
     */
    public WeakReference carouselRef;
    /**
     * PictureCarousel starts this at 1, so the first tick moves the pager from page 0 to page 1.
     */
    public int page;
    public boolean cancelled;
    public boolean waiting;

    /**
     * Besides setting the flag, it submits a null list to the adapter's differ and clears the
     * reference. The carousel must therefore set carouselRef again and reset cancelled before the
     * task can run again.
     */
    public final void cancel() {
        cancelled = true;
        Reference ref = this.carouselRef;
        if (ref != null) {
            PictureCarousel carouselHolder = (PictureCarousel) ref.get();
            if (!(carouselHolder == null || carouselHolder.pager == null)) {
                carouselHolder.pictureAdapter.differ.submitList(null, null);
            }
            this.carouselRef.clear();
        }
    }

    @Override
    public final void run() {
        try {
            Reference ref = this.carouselRef;
            if (ref != null) {
                if (!this.cancelled) {
                    PictureCarousel carouselHolder = (PictureCarousel) ref.get();
                    if (carouselHolder != null) {
                        Handler handler = carouselHolder.handler;
                        // While paused, check again later instead of moving the pager.
                        if (this.waiting) {
                            handler.postDelayed(this, 10000L);
                            return;
                        }
                        // Removes any other queued copy of this runnable, so only the post made
                        // below stays scheduled.
                        handler.removeCallbacks(this);
                        ViewPager2 pager = carouselHolder.pager;
                        BaseFragmentPagerAdapter adapter = carouselHolder.pictureAdapter;
                        if (adapter != null) {
                            int itemCount = adapter.getItemCount();
                            // With fewer than two items the task neither scrolls nor reposts, so
                            // the loop ends here. With 3 items, page goes 1 and 2 with animation,
                            // then 3 is at least 3, so the pager jumps to 0 without animation and
                            // page becomes 1.
                            if (itemCount >= 2) {
                                if (this.page >= itemCount) {
                                    this.page = 0;
                                    pager.setCurrentItem(this.page, false);
                                } else {
                                    pager.setCurrentItem(this.page, true);
                                }
                                this.page++;
                                if (!this.cancelled) {
                                    handler.postDelayed(this, 10000L);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
