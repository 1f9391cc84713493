/*
 * Shows one picture full screen with zoom, a back button and previous/next navigation. onCreate
 * reads the picture arguments. onViewCreated sends horizontal flings on the image view to this
 * fragment and sends taps to PictureViewerCallbacks. It also builds a PhotoPageController over the
 * previous and next areas, with a second PictureViewerCallbacks for page changes. Those callbacks
 * read and write this fragment's public fields, so the views and the controller must be set before
 * they fire. onDestroy clears the controller's items and listener and drops the view references.
 */
package app.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.airport.ClickActionHandler;
import app.guide.util.GuideDataUtils;
import app.journal.ui2.ActionTask;
import app.location2.BaseFragment;
import app.media.ExecutorHub;
import app.photoviewer.PhotoPageController;
import app.util.Analytics2;

import com.velbevik.view.component.ZoomableImageView;

import java.util.List;

import com.github.chrisbanes.photoview.OnSingleFlingListener;

public final class FullScreenPictureFragment extends BaseFragment implements OnSingleFlingListener {
    public String blobData;
    public boolean controlsVisible;
    public TextView counterText;
    public boolean frontSide;
    public View navigationBar;
    public ZoomableImageView photoView;
    public PhotoPageController pictureNavigator;
    public RelativeLayout previousLayout;

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f) {
        // Flings that move more than 250 pixels vertically are ignored, so diagonal drags do not
        // change pages.
        if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 250.0f) {
            return false;
        }
        // A drag that ends more than 120 to the left of where it started, with |f| above 200, goes
        // back. For example, x 400 to 250 at f -900 calls showPrevious. The mirrored drag to the
        // right calls showNext.
        if (motionEvent.getX() - motionEvent2.getX() > 120.0f && Math.abs(f) > 200.0f) {
            PhotoPageController pictureNavigator2 = this.pictureNavigator;
            if (pictureNavigator2 != null) {
                pictureNavigator2.showPrevious();
            }
        } else if (motionEvent2.getX() - motionEvent.getX() > 120.0f && Math.abs(f) > 200.0f) {
            PhotoPageController pictureNavigator3 = this.pictureNavigator;
            if (pictureNavigator3 != null) {
                pictureNavigator3.showNext();
            }
        } else if (!(motionEvent.getY() - motionEvent2.getY() > 120.0f && Math.abs(f) > 200.0f)
                && motionEvent2.getY() - motionEvent.getY() > 120.0f) {
            Math.abs(f);
        }
        // Every path returns false, including the ones that change page.
        return false;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Analytics2.logScreen(getContext(), "PictureFullScreen");
        // When blobData is absent, the default passed here is an empty string.
        this.blobData = GuideDataUtils.getStringOrDefault("blobData", "", getArguments());
        this.frontSide = GuideDataUtils.getBooleanExtra(getArguments(), "isFront");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(com.ceag.app.R.layout.picture_full_screen_fragement_layout, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        PhotoPageController pictureNavigator = this.pictureNavigator;
        if (pictureNavigator != null) {
            List list = pictureNavigator.items;
            if (list != null) {
                list.clear();
            }
            pictureNavigator.listener = null;
        }
        this.counterText = null;
        this.navigationBar = null;
        this.blobData = null;
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        view.findViewById(com.ceag.app.R.id.backBtn).setOnClickListener(new ClickActionHandler(this, 17));
        // false means the back button and navigation bar are showing.
        // PictureViewerCallbacks.onViewTap hides them when it finds false and then flips this to
        // true.
        this.controlsVisible = false;
        this.photoView = (ZoomableImageView) view.findViewById(com.ceag.app.R.id.photoImageView);
        this.photoView.setOnSingleFlingListener(this);
        this.photoView.setOnViewTapListener(new PictureViewerCallbacks(this));
        this.navigationBar = view.findViewById(com.ceag.app.R.id.pictureNavigationCL);
        this.counterText = view.findViewById(com.ceag.app.R.id.titleNumberOfPhotos);
        this.previousLayout = view.findViewById(com.ceag.app.R.id.previousPictureRL);
        RelativeLayout nextLayout = view.findViewById(com.ceag.app.R.id.nextPictureRL);
        // The third argument is 0 for the front side and 1 otherwise. The callbacks object passed
        // last is the page-change listener that loads each picture and updates the counter.
        this.pictureNavigator = new PhotoPageController(this.previousLayout, nextLayout, !this.frontSide ? 1 : 0, new PictureViewerCallbacks(this));
        // Posting defers ActionTask until after onViewCreated returns, when all the fields above
        // are set.
        ExecutorHub.postOnMainThread(new ActionTask(this, 14));
    }
}
