/*
 * Forwards four kinds of viewer events to a single PhotoViewerFragment. These are taps on the
 * photo, page changes from the controller, results from the launched activity, and window insets.
 * PhotoViewerFragment creates a separate instance for each role, and every instance reads and
 * writes that fragment's public views, banner flag and page controller. Because of this, the
 * fragment's views must already be bound before any callback fires.
 */
package app.photoviewer;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.pager.CardItem;
import app.pager.PageChangeListener;
import app.util.AppUtils;
import com.github.chrisbanes.photoview.OnViewTapListener;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import picture.PictureFragment;

public final class PhotoViewerCallbacks implements OnViewTapListener, PageChangeListener, ActivityResultCallback<ActivityResult>, OnApplyWindowInsetsListener {
    public final PhotoViewerFragment fragment;

    public PhotoViewerCallbacks(PhotoViewerFragment f) {
        this.fragment = f;
    }

    /**
     * Adds the top inset of type 1 as the top banner's margin and the bottom inset of type 2 as
     * the bottom banner's margin, so the banners clear the system bars. The layout params are cast
     * to ConstraintLayout's, so both banners must sit in a ConstraintLayout. The insets are then
     * passed on unchanged.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsetsCompat) {
        PhotoViewerFragment f = this.fragment;
        int i = windowInsetsCompat.getInsets(1).top;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) f.topBanner.getLayoutParams();
        marginLayoutParams.topMargin = i;
        f.topBanner.setLayoutParams(marginLayoutParams);
        int i2 = windowInsetsCompat.getInsets(2).bottom;
        ViewGroup.MarginLayoutParams marginLayoutParams2 = (ConstraintLayout.LayoutParams) f.bottomBanner.getLayoutParams();
        marginLayoutParams2.bottomMargin = i2;
        f.bottomBanner.setLayoutParams(marginLayoutParams2);
        return ViewCompat.onApplyWindowInsets(v, windowInsetsCompat);
    }

    /**
     * Each tap flips bannersHidden. For a PictureFragment only the flag changes, because its
     * banners stay hidden from view creation on.
     */
    @Override
    public final void onViewTap() {
        PhotoViewerFragment f = this.fragment;
        boolean wasHidden = f.bannersHidden;
        f.bannersHidden = !wasHidden;
        if (f instanceof PictureFragment) {
            return;
        }
        View view = f.topBanner;
        // The old value decides the change: banners that were showing become GONE, and hidden ones
        // become VISIBLE again.
        if (view != null && f.bottomBanner != null) {
            if (!wasHidden) {
                view.setVisibility(View.GONE);
                f.bottomBanner.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                f.bottomBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only on RESULT_OK (-1) with a LOCATION_BUNDLE_KEY bundle. A missing latitude or
     * longitude key reads as 0.0, which is Bundle's default.
     */
    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        PhotoViewerFragment f = this.fragment;
        if (activityResult.getResultCode() == -1) {
            Intent intent = activityResult.getData();
            if (intent != null) {
                Bundle bundleExtra = intent.getBundleExtra("LOCATION_BUNDLE_KEY");
                if (bundleExtra != null) {
                    double latitude = bundleExtra.getDouble("center_latitude_key");
                    double longitude = bundleExtra.getDouble("center_longitude_key");
                    // The location is applied to whichever picture is current when the result
                    // arrives.
                    CardItem item = (CardItem) f.pageController.currentItem;
                    f.showLocationOnMap(item.path, latitude, longitude);
                }
            }
        }
    }

    /**
     * A null item changes nothing. Otherwise the image is loaded and the "n/total" counter is
     * refreshed, using 1-based positions.
     */
    @Override
    public final void onPictureChanged(CardItem i) {
        PhotoViewerFragment f = this.fragment;
        if (i != null) {
            f.updateCurrentPicture(i);
            int count = AppUtils.sizeOrZero(f.pageController.items);
            int currentPosition = f.pageController.position + 1;
            // Example: position 2 of 5 items shows "3/5". With 0 or 1 items, the navigation layout
            // is hidden and no counter is shown.
            if (count > 1 && currentPosition <= count) {
                f.navigationLayout.setVisibility(View.VISIBLE);
                String picCount = AppUtils.formatLocalized(f.getContext(), "%d/%d", Integer.valueOf(currentPosition), Integer.valueOf(count));
                f.titleCounter.setText(picCount);
                return;
            }
            f.navigationLayout.setVisibility(View.GONE);
        }
    }
}
