/*
 * Full-screen photo viewer for a point of interest, with swipe and button navigation plus delete,
 * share, location and add-picture actions. The presenter's backend LiveData feeds photoObserver,
 * and releaseWith(poiId) loads pictures once the observer is attached and again on each onResult
 * other than -110. Dialog results come back through onPositiveBtnClick and onIdReceived, which
 * route to the picker helper and launchers created in registerDialogListeners. onDestroy removes
 * the observer and drops the navigator, views and launchers, so no method that touches them may
 * run afterwards.
 */
package app.poi.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import app.events.Analytics;
import app.calendar.ViewStateObserver;
import app.database.Callback2;
import app.dialogs.IdCallback;
import app.guide.util.GuideDataUtils;
import app.insets.InsetsListener;
import app.location2.BaseFragment;
import androidx.core.view.ViewCompat;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import app.media.ExecutorHub;
import app.morelist.MoreListLoadTask;
import app.nav.NavigationHelper;
import picker.SelectionState;
import app.pager.CardItem;
import app.picture.PictureNavigator;
import androidx.activity.result.ActivityResultLauncher;
import app.search.TripTask;
import pk.AppUtils;
import app.support2.TripQueries;
import app.ui.dispatch.TaggedHandler;
import app.util.Analytics2;

import com.bumptech.glide.TripHelper;
import com.ceag.app.R;
import com.velbevik.view.component.ZoomableImageView;
import com.velbevik.view.component.police.WaitingButton;

public class PoiPhotoFragment extends BaseFragment implements OnSingleFlingListener, Callback2, IdCallback {
    public boolean loading;
    /**
     * Index of the picture to open first, read from the arguments and never negative.
     */
    public int currentSelection;
    public int poiId;
    public boolean firstLoad = true;
    public ZoomableImageView photoView;
    public TextView photoCountView;
    public View pictureNavigationView;
    public View previousPictureView;
    public View nextPictureView;
    public PictureNavigator pictureNavigator;
    public View infoButton;
    public View deleteView;
    public SelectionState pickerHelper;
    public ActivityResultLauncher galleryLauncher;
    public ActivityResultLauncher cameraLauncher;
    public WaitingButton takePictureButton;
    public boolean hasShareFeature;
    public final MoreListLoadTask presenter = new MoreListLoadTask(this, 6);
    public final ViewStateObserver photoObserver = new ViewStateObserver(this, 5);
    public TaggedHandler navigationCallback = new TaggedHandler(this, 2);

    /**
     * Starts the add-picture button's spinner; onResult stops it once the outcome arrives.
     */
    @Override
    public final void onDone() {
        this.takePictureButton.startLoading();
    }

    // Horizontal swipes move between pictures; vertical swipes are ignored
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX) {
        // A swipe whose vertical travel exceeds 250 px is not treated as horizontal.
        if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
            return false;
        }
        // Left swipe: start x 500, end x 300 and speed 800 give 200 > 120 and 800 > 200, so the
        // next picture shows; a right swipe of the same size shows the previous one.
        if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            PictureNavigator pictureNavigator = this.pictureNavigator;
            if (pictureNavigator != null) {
                pictureNavigator.showNext();
            }
        } else if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
            PictureNavigator pictureNavigator2 = this.pictureNavigator;
            if (pictureNavigator2 != null) {
                pictureNavigator2.showPrevious();
            }
        } else if ((!(e1.getY() - e2.getY() > 120.0f) || !(Math.abs(velocityX) > 200.0f))
                && e2.getY() - e1.getY() > 120.0f) {
            Math.abs(velocityX);
        }
        // Returns false in every case, so the event is never reported as consumed.
        return false;
    }

    @Override
    public final void onResult(Integer result) {
        // Any result but -110 reloads through the presenter and logs event 826; the spinner stops
        // either way.
        if (result.intValue() != -110) {
            this.presenter.releaseWith(this.poiId);
            Analytics.track(826, getActivity());
        }
        this.takePictureButton.stopLoading();
    }

    @Override
    public final void onIdReceived(int id) {
        // 0 goes to the camera launcher and 1 to the picker; other ids do nothing.
        if (id == 0) {
            TripHelper.pickPhoto(this.cameraLauncher);
        } else if (id == 1) {
            SelectionState.launchPicker(this.pickerHelper, this);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle pictureInformation = getArguments();
        // Missing arguments default to the first picture; a negative index is clamped to 0 below.
        this.currentSelection = pictureInformation != null ? pictureInformation.getInt("current_selection", 0) : 0;
        this.poiId = GuideDataUtils.getIntExtra(pictureInformation, "ID_POI_KEY");
        this.hasShareFeature = GuideDataUtils.getBooleanExtra(pictureInformation, "HAS_SHARE_FEATURE");
        if (this.currentSelection < 0) {
            this.currentSelection = 0;
        }
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_poi_photo_activity_new, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases in roughly the reverse of setup: observer, navigator contents, view references,
        // picker helper and launchers. Each launcher is unregistered before its field is cleared.
        this.presenter.removeObserver(this.photoObserver);
        PictureNavigator pictureNavigator = this.pictureNavigator;
        if (pictureNavigator != null) {
            if (pictureNavigator.items != null) {
                pictureNavigator.items.clear();
            }
            pictureNavigator.currentItem = null;
            this.pictureNavigator = null;
        }
        this.deleteView = null;
        this.infoButton = null;
        this.photoCountView = null;
        this.pictureNavigationView = null;
        this.previousPictureView = null;
        SelectionState.release(this.pickerHelper);
        this.pickerHelper = null;
        GuideDataUtils.unregisterLauncher(this.galleryLauncher);
        this.galleryLauncher = null;
        GuideDataUtils.unregisterLauncher(this.cameraLauncher);
        this.cameraLauncher = null;
        this.takePictureButton = null;
        this.navigationCallback = null;
    }

    @Override
    public final void onPositiveBtnClick(int what, String result, Object tag) {
        String[] split;
        super.onPositiveBtnClick(what, result, tag);
        // Results that belong to the camera's permission dialogs are consumed by SelectionState,
        // and nothing else runs for them.
        if (what == SelectionState.PERMISSION_REQUEST || what == SelectionState.SETTINGS_REQUEST) {
            SelectionState.handlePositiveClick(what, this.pickerHelper, this);
            return;
        }
        // Delete needs the navigator and a current item; the task gets that item's path and the
        // item count before deletion, read with sizeOrZero so a null list counts as 0.
        if (what == R.string.Are_you_sure_to_delete_this_picture) {
            int length = app.util.AppUtils.sizeOrZero(this.pictureNavigator.items);
            String path = ((CardItem) this.pictureNavigator.currentItem).path;
            ExecutorHub.postOnCallbackThread(new TripTask(this, path, length, 15));
        } else if (what == R.string.The_picture_s_location_is_outside_the_boundaries_of_the_map && AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this)) {
            // The result must split on ';' into exactly two parts, as in "48.85;2.35", to open a
            // coordinate URL; any other result, null included, posts PoiPhotoTask instead. Neither
            // runs unless ensureNetworkOrDefer returned true.
            if (result != null && (split = result.split(";")) != null && split.length == 2) {
                String url = TripQueries.buildCoordinateUrl(split[0], split[1]);
                NavigationHelper.openUrlOrShowDialog(getActivity(), url);
                return;
            }
            ExecutorHub.postOnCallbackThread(new PoiPhotoTask(this, 0));
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Action numbers follow the views they are set on: 0 back button, 1 info, 2 take-picture,
        // 3 delete, 4 share.
        view.findViewById(R.id.backBtn).setOnClickListener(new FragmentClickListener(this, 0));
        this.deleteView = view.findViewById(R.id.deleteIV);
        this.infoButton = view.findViewById(R.id.infoIB);
        this.infoButton.setVisibility(View.GONE);
        this.infoButton.setOnClickListener(new FragmentClickListener(this, 1));
        this.photoView = view.findViewById(R.id.photoImageView);
        this.loading = false;
        this.takePictureButton = view.findViewById(R.id.takePictureWaitingButton);
        this.takePictureButton.setOnClickListener(new FragmentClickListener(this, 2));
        this.pictureNavigationView = view.findViewById(R.id.pictureNavigationCL);
        this.photoCountView = view.findViewById(R.id.titleNumberOfPhotos);
        this.previousPictureView = view.findViewById(R.id.previousPictureRL);
        this.nextPictureView = view.findViewById(R.id.nextPictureRL);
        // Built after the arrow views are found, since it takes them along with the starting
        // index.
        this.pictureNavigator = new PictureNavigator(this.previousPictureView, this.nextPictureView, this.currentSelection, this.navigationCallback);
        this.deleteView.setOnClickListener(new FragmentClickListener(this, 3));
        View shareButton = view.findViewById(R.id.shareIV);
        if (this.hasShareFeature) {
            shareButton.setVisibility(View.VISIBLE);
            view.findViewById(R.id.shareIV).setOnClickListener(new FragmentClickListener(this, 4));
        } else {
            shareButton.setVisibility(View.GONE);
        }
        ViewCompat.setOnApplyWindowInsetsListener(view.getRootView(), new InsetsListener(view, 1));
        this.photoView.setOnSingleFlingListener(this);
        this.photoView.setOnViewTapListener(new PhotoCallback(this, 0));
        ((LiveData) this.presenter.backend).observe(getViewLifecycleOwner(), this.photoObserver);
        // Runs only after the backend is observed, so the first load reaches photoObserver.
        this.presenter.releaseWith(this.poiId);
        Analytics2.trackScreen(getContext(), "Poi-Photo");
    }

    /**
     * Creates the picker helper and both launchers; onIdReceived, onPositiveBtnClick and onDestroy
     * expect these fields to be set.
     */
    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        this.pickerHelper = new SelectionState(new PhotoCallback(this, 1), this);
        this.galleryLauncher = GuideDataUtils.registerIntentLauncher(new PhotoCallback(this, 2), this);
        this.cameraLauncher = GuideDataUtils.registerCallbackLauncher(new PhotoCallback(this, 3), this);
    }

    /**
     * Returns -1 when there is no navigator, no items or no current item; otherwise it returns the
     * current item's position.
     */
    public final int getCurrentPictureIndex() {
        if (this.pictureNavigator == null) {
            return -1;
        }
        if (app.util.AppUtils.sizeOrZero(this.pictureNavigator.items) < 1) {
            return -1;
        }
        CardItem selected = (CardItem) this.pictureNavigator.currentItem;
        if (selected == null) {
            return -1;
        }
        return selected.position;
    }
}
