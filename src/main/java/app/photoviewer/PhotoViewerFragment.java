/*
 * Shows a full-screen, swipeable picture viewer; subclasses supply the picture list, the location
 * and the rules for deletion and availability. onCreate reads the POI id and starting index from
 * the arguments. onViewCreated then binds the views, builds a PhotoPageController with
 * PhotoViewerCallbacks as its listener, wires the share and delete buttons, and starts observing
 * the presenter's LiveData. Horizontal flings page through the pictures, and confirmed dialog
 * actions come back through onPositiveBtnClick. onDestroy clears the controller's items and drops
 * every view reference, so view fields are only usable between onViewCreated and onDestroy.
 */
package app.photoviewer;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import app.action.AsyncActionTask;
import app.calendar.ViewStateObserver;
import app.database.Callback2;
import app.geo.GeoPoint;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.imagemenu.ImageLoader;
import app.dialog2.JournalFragment;
import app.launcher.ActivityLauncher;
import app.location2.BaseFragment;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.morelist.MoreListLoadTask;
import app.nav.NavigationHelper;
import app.pager.CardItem;
import app.pager.PageControllerBase;
import app.pagerbase.BasePager;
import app.photos.UnsharedPhotoFragment;
import pk.AppUtils;
import app.support2.TripQueries;
import app.util.MultiTaskRunner;
import app.util6.AppHelpers;
import com.github.chrisbanes.photoview.OnSingleFlingListener;

import com.ceag.app.R;
import com.velbevik.view.component.ZoomableImageView;

import androidx.activity.result.ActivityResultLauncher;

import java.util.List;

import picture.PictureFragment;

/**
 * Base class for fragments, displaying pictures of POIs or tips, in an image view
 */
public abstract class PhotoViewerFragment extends BaseFragment implements OnSingleFlingListener, Callback2 {
    /**
     * The banners are moved by the inset callback and shown or hidden by photo taps.
     */
    public View bottomBanner;
    public View deleteView;
    public View editCaptionView;
    public View nextNavView;
    public View navigationLayout;
    public View previousNavView;
    public TextView titleCounter;
    public View topBanner;
    public ZoomableImageView photoView;
    /**
     * Created in onViewCreated and set to null in onDestroy; code that uses it outside that span
     * must check for null.
     */
    public PhotoPageController pageController;
    /**
     * Starting index from the "current_selection" argument (0 by default). After the first list is
     * applied it becomes -1, meaning the current position is kept.
     */
    public int selectedIndex;
    public ActivityResultLauncher resultLauncher;
    /**
     * Its backend LiveData is observed with dataObserver from onViewCreated, and the observer is
     * removed in onDestroy.
     */
    public final MoreListLoadTask presenter = new MoreListLoadTask(this, 8);
    public int poiId;
    /**
     * Reset to false on each view creation and flipped by every tap on the photo.
     */
    public boolean bannersHidden;
    public final ViewStateObserver dataObserver = new ViewStateObserver(this, 12);

    /**
     * Example: with "current_selection" 3, the first list opens at index 3. Later lists keep
     * whatever position the user had reached.
     */
    public void updatePictures(List pictureList) {
        this.pageController.setItems(selectedIndex == -1 ? this.pageController.position : selectedIndex, pictureList);
        selectedIndex = -1;
    }

    public abstract List getPictureList();

    public abstract GeoPoint getLocation();

    public void onPictureLoaded(String urlOrPath) {
    }

    public void savePictureToDownloads(String urlOrPath) {
    }

    public void hideEditCaption() {
        editCaptionView.setVisibility(View.GONE);
    }

    public abstract boolean canDeletePicture();

    public abstract boolean isPictureAvailable(String urlOrPath);

    public abstract boolean isPictureUrlValid(String urlOrPath);

    public abstract void showLocationOnMap(String picturePath, double latitude, double longitude);

    /**
     * Called for each page change. The flag passed to the loader is true only for JournalFragment.
     */
    public void updateCurrentPicture(CardItem pictureUrl) {
        ImageLoader.loadWithFlag(pictureUrl.path, this instanceof JournalFragment, photoView);
    }

    @Override
    public final void onDone() {
        ActivityLauncher.showProgress(56500, this);
    }

    /**
     * A fling is ignored when the finger drifts more than 250 px vertically. A horizontal move of
     * over 120 px with |velocityX| above 200 pages the viewer. Example: x going from 500 to 300 is
     * a right-to-left move of 200 px, which shows the next picture.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX) {
        if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
            return false;
        }
        if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            PageControllerBase pageController = this.pageController;
            if (pageController != null) {
                pageController.showNext();
            }
        } else if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            PageControllerBase pageController2 = this.pageController;
            if (pageController2 != null) {
                pageController2.showPrevious();
            }
        } else if (e1.getY() - e2.getY() > 120.0f && Math.abs(velocityX) > 200.0f) {
            Math.abs(velocityX);
        } else if (e2.getY() - e1.getY() > 120.0f && Math.abs(velocityX) > 200.0f) {
            Math.abs(velocityX);
        }
        // Returns false in every case.
        return false;
    }

    /**
     * Every result except -110 makes the presenter reload.
     */
    @Override
    public final void onResult(Integer result) {
        if (result != -110) {
            presenter.releaseAsync();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With arguments but no "id_poi_key_of_br" key, getInt gives 0; -1 is used only when there
        // are no arguments at all.
        poiId = arguments != null ? arguments.getInt("id_poi_key_of_br") : -1;
        selectedIndex = arguments != null ? arguments.getInt("current_selection", 0) : 0;
    }

    /**
     * Decides in onViewCreated whether the share button gets a listener or is hidden.
     */
    public boolean canShare() {
        return !(this instanceof UnsharedPhotoFragment);
    }

    @Override
    public final View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        return inflate.inflate(R.layout.more_album_picture_full_sreen_activity, container, false);
    }

    /**
     * Empties the controller's list and drops every view reference, then unregisters the launcher
     * created in registerDialogListeners.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.removeObserver(dataObserver);
        PhotoPageController photoViewerEntry = pageController;
        if (photoViewerEntry != null) {
            List list = photoViewerEntry.items;
            if (list != null) {
                list.clear();
            }

            photoViewerEntry.currentItem = null;
            pageController = null;
        }
        titleCounter = null;
        navigationLayout = null;
        photoView = null;
        previousNavView = null;
        nextNavView = null;
        topBanner = null;
        bottomBanner = null;
        editCaptionView = null;
        deleteView = null;
        GuideDataUtils.unregisterLauncher(resultLauncher);
        resultLauncher = null;
    }

    /**
     * Dispatches on the dialog's id: save the current picture, delete it, or open the picture's
     * location outside the app.
     */
    @Override
    public final void onPositiveBtnClick(int control, String action, Object rawData) {
        super.onPositiveBtnClick(control, action, rawData);
        if (control == R.string.Save_this_picture_to_your_download_folder) {
            BasePager photoData = pageController;
            // With no controller, an empty path is passed.
            savePictureToDownloads(photoData != null ? ((CardItem) photoData.currentItem).path : "");
        } else if (control == R.string.Are_you_sure_to_delete_this_picture) {
            // The index to show after the delete is found as follows. Deleting the last of 5
            // (position 4) gives 3, deleting position 2 gives 2, and a single item at 0 gives 0.
            // An empty list gives -1.
            PhotoPageController photoViewerEntry = pageController;
            int currentPosition = photoViewerEntry.position; // Current index
            int itemCount = app.util.AppUtils.sizeOrZero(photoViewerEntry.items); // Number of pictures
            // Calculate new index
            int newIndex = currentPosition == itemCount - 1 && itemCount > 1 
                ? currentPosition - 1 
                : Math.min(currentPosition, itemCount - 1);
            // Run on callback thread
            ExecutorHub.postOnCallbackThread(new AsyncActionTask(itemCount, this, newIndex, 6));
        } else if (control == R.string.The_picture_s_location_is_outside_the_boundaries_of_the_map) {
            // Without a connection, nothing opens.
            if (!AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
                return;
            }
            try {
                // An action of exactly two ";"-separated parts is used as coordinates. Anything
                // else falls back to directions to getLocation(), and nothing happens if that is
                // null.
                if (action != null && action.split(";").length == 2) {
                    NavigationHelper.openUrlOrShowDialog(getActivity(), TripQueries.buildCoordinateUrl(action.split(";")[0], action.split(";")[1]));
                } else {
                    GeoPoint geoPoint = getLocation();
                    if (geoPoint != null) {
                        NavigationHelper.openUrlOrShowDialog(getActivity(), TripQueries.buildDirectionsUrl(null, geoPoint.getCoordinates(), null));
                    }
                }
            } catch (Exception e) {
                // Failures to open the map link are ignored
            }
        }
    }

    /**
     * The order matters. The nav views must be found before the controller is built from them, and
     * editCaptionView must be bound before hideEditCaption runs. Observing LiveData starts only
     * after the views exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomBanner = view.findViewById(R.id.bannerDownGuidePhotoLL);
        topBanner = view.findViewById(R.id.bannerTopGuidePhotoLL);
        // Banners start hidden for PictureFragment. The tap and inset callbacks leave them alone
        // for that subclass.
        if (this instanceof PictureFragment) {
            topBanner.setVisibility(View.GONE);
            bottomBanner.setVisibility(View.GONE);
        }
        previousNavView = view.findViewById(R.id.previousPictureRL);
        nextNavView = view.findViewById(R.id.nextPictureRL);
        photoView = view.findViewById(R.id.photoImageView);
        photoView.setOnSingleFlingListener(this);
        photoView.setOnViewTapListener(new PhotoViewerCallbacks(this));
        photoView.setImageCallBack(new WaitingTask(this, 0));
        bannersHidden = false;
        deleteView = view.findViewById(R.id.deleteIV);
        titleCounter = view.findViewById(R.id.titleNumberOfPhotos);
        navigationLayout = view.findViewById(R.id.pictureNavigationCL);
        editCaptionView = view.findViewById(R.id.editCaptionIV);
        // The controller starts at selectedIndex, so the page first shown matches the starting
        // index.
        pageController = new PhotoPageController(previousNavView, nextNavView, selectedIndex, new PhotoViewerCallbacks(this));
        hideEditCaption();
        if (deleteView != null) {
            // When deletion is not allowed, the delete view is removed rather than disabled.
            if (canDeletePicture()) {
                deleteView.setOnClickListener(new PhotoActionListener(this, 1));
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }
        if (this.canShare()) {
            view.findViewById(R.id.shareIV).setOnClickListener(new PhotoActionListener(this, 0));
        } else {
            view.findViewById(R.id.shareIV).setVisibility(View.GONE);
        }
        // The refresh and save buttons start hidden. Both, possibly null, are then handed to a
        // task posted on the main thread.
        View refreshButton = view.findViewById(R.id.refreshBtn);
        View saveButton = view.findViewById(R.id.saveIV);
        if (saveButton != null) {
            saveButton.setVisibility(View.GONE);
        }
        if (refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }
        ExecutorHub.postOnMainThread(new MultiTaskRunner(this, refreshButton, saveButton, false, 18));
        if (!(this instanceof PictureFragment)) {
            ViewCompat.setOnApplyWindowInsetsListener(view.getRootView(), new PhotoViewerCallbacks(this));
        }
        BasePlayer presenter = this.presenter;
        ((LiveData) presenter.backend).observe(getViewLifecycleOwner(), this.dataObserver);
        presenter.releaseAsync();
    }

    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        // Activity results arrive at PhotoViewerCallbacks.onActivityResult. The launcher is released in
        // onDestroy.
        resultLauncher = GuideDataUtils.registerIntentLauncher(new PhotoViewerCallbacks(this), this);
    }

    public Intent createShareIntent(String pictureUrl) {
        Context ct = getContext();
        if (this instanceof JournalFragment) {
            return AppHelpers.createShareImageIntent(ct, AppPaths.getInstance(ct).getJournalPicFile(pictureUrl), null);
        }
        if (AppUtils.cacheFileExists(ct, pictureUrl)) {
            return AppHelpers.createShareImageIntent(ct, AppUtils.getCacheFilePath(ct, pictureUrl), null);
        }
        Intent intentS = new Intent("android.intent.action.SEND");
        intentS.setType("image/*");
        return intentS;
    }
}
