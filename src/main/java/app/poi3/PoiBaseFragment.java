/*
 * Abstract base for a place's detail page; each subclass supplies its layout through getLayoutId
 * and applyExtraLayout. onCreate reads the page's arguments and onCreateView inflates the subclass
 * layout. onViewCreated then wires the MotionLayout to a parent TransitionListener, attaches the
 * risk-alert store, observes the ArticleViewModel, posts an ArticleLoader for this page's number,
 * and finally binds the views. Setters such as setDescription, loadPicture and setSafetyScore
 * check isUnavailable before touching views, because they can run after teardown. Each click is
 * routed by view id in onClick to a dialog or background task. registerDialogListeners creates the
 * picker helper and result launcher that onDestroy releases along with every view reference.
 */
package app.poi3;

import android.os.Bundle;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.FirstLayoutListener;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.activity.result.ActivityResultLauncher;
import app.events.Analytics;
import app.article2.ArticleLoader;
import app.article2.ArticleViewModel;
import app.article2.ArticleViewModelFactory;
import app.database.Callback2;
import app.database.MultiWrapper;
import picker.SelectionState;
import app.dialogs.DialogFragmentBase;
import app.dialogs.IdCallback;
import app.dialogs.PeriodListener;
import app.dialogs.PreviewPopupDialog;
import app.sync2.TripUtils;
import app.guide.util.ExplorerTask;
import app.guide.util.GuideDataUtils;
import app.ui2.DelegatingCallback;
import app.imagemenu.ImageCallback;
import app.imagemenu.ImageLoader;
import app.itinerary4.ItineraryLoadTask;
import app.launcher.ActivityLauncher;
import app.listeners.PoiDialog;
import app.listeners.ReportDialog;
import app.location2.BaseFragment;
import app.media.ExecutorHub;
import app.messages.BrowserCallbacks;
import app.motion.TransitionListener;
import app.observer.TypedObserver;
import app.poi.AddPoiDialog;
import app.poi.nearby.NearbyPoiDialog;
import app.poi2.PlaceItem;
import app.poi2.Poi;
import app.account.UserPreferences;
import app.observer.ObserverRegistry;
import app.remote.ImageUrls;
import app.riskalert2.RiskAlertStore;
import observers.ApiResult;
import app.ui.fragments.FragmentLiveDataObserver;
import app.util.AppUtils;
import app.util2.AppHelper;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import app.webdialog.DescriptionDialog;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.ScoreColorTextView;
import com.velbevik.view.poi.items.pager.PoiPagerFragment;

import cruise.CruiseMapDialog;

import ratereview.PoiReviewListDialog;
import ratereview.ReviewDialog;

import java.util.concurrent.Future;

public abstract class PoiBaseFragment extends BaseFragment implements View.OnClickListener, Callback2, IdCallback, PeriodListener {
    /**
     * Records which motion scene is loaded. hidePictureScene and resetPictureScene flip it so that
     * a scene is reloaded only when it actually changes.
     */
    public boolean hasPicture = true;

    public View nearByView;
    public View safetyView;
    public Poi poi;
    public SelectionState actionHelper;
    public MultiWrapper pictureView;
    public ArticleViewModelFactory dataSource;
    public PlaceItem placeItem;
    public View readMoreView;
    /**
     * Cancelled and cleared in both onDetach and onDestroy.
     */
    public Future pendingTask;
    public View addressView;
    /**
     * Top status-bar inset written by the PoiCallback insets listener. It is used as the fake
     * toolbar's top margin in both constraint sets.
     */
    public int statusBarHeight;
    /**
     * Taken from the "num" argument, defaulting to 1 without arguments. It identifies the place
     * for ArticleLoader and showPage.
     */
    public int number;
    public ActivityResultLauncher launcher;
    public MotionLayout motionLayout;
    /**
     * Taken from "mode_poi_dialog", defaulting to 1000 without arguments. The value 141000 leaves
     * the nearby view without a click listener.
     */
    public int modePoi;
    /**
     * The map and route buttons do nothing while this is false.
     */
    public boolean ready;
    /**
     * From "KEY_VIEW_ID" and stored as a tag on the motion layout.
     */
    public int viewId;
    public TextView descriptionView;
    public View descriptionContainer;
    /**
     * Created during construction, so an overriding createImageCallback runs before the subclass's
     * own fields are initialised.
     */
    public ImageCallback placeholderLoader = createImageCallback();
    public ScoreColorTextView scoreView;
    public int index;

    /**
     * Observes the ArticleViewModel from onViewCreated and is removed and cleared in onDestroy.
     */
    public FragmentLiveDataObserver sceneListener = new FragmentLiveDataObserver(this, 3);
    /** Watches the activity's risk-alert store from onViewCreated; onDestroy stops it watching. */
    public TypedObserver riskAlertListener = new TypedObserver(this, 3);
    public RiskAlertStore riskAlertStore;

    public void onBeforeLoad() {

    }

    /** Called each time the place arrives and its layout is applied; a screen resets its controls here. */
    public void onAfterLoad() {
    }

    public ImageCallback createImageCallback() {
        return new DelegatingCallback(this, 1);
    }

    /**
     * Requires bindViews to have set addressView first. Visibility follows hasVisibleContent.
     */
    public final void updateAddressVisibility() {
        if (hasVisibleContent()) {
            addressView.setVisibility(View.VISIBLE);
        } else {
            addressView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts an ArticleLoader on the event thread carrying this page's number, its index and two
     * page-type flags. dataSource must already be set, which onViewCreated guarantees before its
     * own call.
     */
    public final void notifyPoiUpdated() {
        ArticleViewModelFactory dataSource = this.dataSource;
        int num = number;
        int idx = index;
        boolean isCoupon = this instanceof CouponFragment;
        boolean isArticleOrTour = this instanceof ArticleText || this instanceof TourFragment;
        // The model is fetched from the factory stored in onViewCreated and reused by onResult.
        ArticleViewModel articleViewModel = (ArticleViewModel) dataSource.get(false);
        ExecutorHub.postOnEventThread(new ArticleLoader(articleViewModel, num, idx, isCoupon, isArticleOrTour));
    }

    /** Closes the page: the dialog that shows it is dismissed, else its screen finishes. */
    public final void close() {
        // Walks up the parent chain and dismisses the first DialogFragment ancestor, allowing
        // state loss. If there is none, the activity is finished.
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (parent instanceof DialogFragment) {
                ((DialogFragment) parent).dismissAllowingStateLoss();
                return;
            }
        }
        requireActivity().finish();
    }

    /** Shows the page of the place poiId again from the place it holds: its picture and description. */
    public final void showPage(int poiId) {
        // Ignored until a place is loaded, and ignored when poiId does not match this page's
        // number.
        if (poi != null && poiId == number) {
            loadPicture(poi);
            setDescription(buildDescriptionSpanned());
        }
    }

    /**
     * Applies only when this page's grandparent fragment is a PoiDialog; its trackOnDismiss is set
     * before the map or route tasks start.
     */
    public final void markParentFragmentShown() {
        if (getParentFragment() != null && (getParentFragment().getParentFragment() instanceof PoiDialog)) {
            PoiDialog poiDialog = (PoiDialog) getParentFragment().getParentFragment();
            poiDialog.trackOnDismiss = true;
        }
    }

    /**
     * Looks up the shared views and hides the description, read-more, nearby and safety views
     * until data arrives. It also routes their clicks to onClick.
     */
    public void bindViews(View view, int number) {
        boolean isCouponExp = this instanceof CouponFragment;

        // Coupon pages install no insets listener, so this page never updates statusBarHeight
        // through it.
        if (!isCouponExp) {
            OnApplyWindowInsetsListener inst = new PoiCallback(this, 2);
            ViewCompat.setOnApplyWindowInsetsListener(view.getRootView(), inst);
        }

        addressView = view.findViewById(R.id.addressContactInc);
        {
            // The picture keeps full width, while its height fraction comes from a dimension
            // resource that differs for coupon pages.
            float ph = AppUtils.getDimensionFloat(isCouponExp ? R.dimen.appPicturePOIViewCouponPercentHeight : R.dimen.appPicturePOIViewPercentHeight, view.getContext());
            pictureView = new MultiWrapper(1.0f, ph, (ImageViewWithCallBack) view.findViewById(R.id.pictureAttractionDescription));
        }

        {
            pictureView.setImageCallback(placeholderLoader);
            pictureView.setVisibility2(View.VISIBLE);
            ((ImageViewWithCallBack) pictureView.target).setOnClickListener(this);
            descriptionView = view.findViewById(R.id.descriptionTV);
            descriptionView.setVisibility(View.GONE);
            descriptionContainer = view.findViewById(R.id.descriptionInc);
            descriptionContainer.setVisibility(View.GONE);
            descriptionContainer.setOnClickListener(this);
            // Read-more is looked up inside the description container, so the container must exist
            // in every layout.
            readMoreView = descriptionContainer.findViewById(R.id.readMoreTV);
        }

        {
            readMoreView.setVisibility(View.GONE);
            readMoreView.setOnClickListener(this);
            nearByView = view.findViewById(R.id.nearByInc);
            // The nearby and safety views are optional in a layout, and each is hidden at first.
            if (nearByView != null) {
                nearByView.setVisibility(View.GONE);
                if (modePoi == 141000) {
                    nearByView.setVisibility(View.GONE);
                } else {
                    nearByView.setOnClickListener(this);
                }
            }
            // Every page's "Report error" opens the report (onClick), whose answer comes back to onPeriodSelected.
            View reportButton = view.findViewById(R.id.reportErrorBtn);
            if (reportButton != null) {
                reportButton.setOnClickListener(this);
            }
            safetyView = view.findViewById(R.id.safetyScoreCV);
            // scoreView is only looked up when the safety card exists, which is why setSafetyScore
            // checks safetyView before using scoreView.
            if (safetyView != null) {
                scoreView = (ScoreColorTextView) view.findViewById(R.id.scoreTV);
                safetyView.setVisibility(View.GONE);
                safetyView.setOnClickListener(this);
            }
        }
    }

    /** The report dialog's answer (request code 84): the chosen topic is reported for this page's place. */
    @Override
    public void onPeriodSelected(final int period, final int day) {
        TripUtils.onReportOptionSelected(day, period, poi, launcher, this);
    }

    /**
     * Reloads the with-picture scene only when the page was switched to the no-picture one.
     */
    public final void resetPictureScene() {
        if (pictureView != null) {
            pictureView.setVisibility2(View.VISIBLE);
        }
        if (!hasPicture && motionLayout != null) {
            MotionLayout motionLayout = this.motionLayout;
            motionLayout.loadLayoutDescription(R.xml.scene_poi_items);
            // The newly loaded scene's constraint sets lack the status-bar margin, so it is
            // applied again.
            updateFakeToolbarConstraints();
            hasPicture = true;
        }
    }

    public abstract void applyExtraLayout(int position);

    public final void setDescription(Spanned textToSet) {
        if (!isUnavailable()) {
            if (descriptionContainer != null && descriptionView != null && readMoreView != null) {
                try {
                    // Whitespace-only text counts as empty; for example, " \n" hides both the
                    // container and the text.
                    boolean hasContent = (textToSet != null) && !textToSet.toString().trim().isEmpty();
                    descriptionContainer.setVisibility(hasContent ? View.VISIBLE : View.GONE);
                    // Read-more always starts hidden here; this method never shows it itself.
                    readMoreView.setVisibility(View.GONE);
                    descriptionView.setVisibility(hasContent ? View.VISIBLE : View.GONE);

                    if (hasContent) {
                        descriptionView.setText(textToSet);
                        // Links become clickable only on ArticleText pages.
                        if (this instanceof ArticleText) {
                            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
                        }

                        // Integer.MAX_VALUE is TextView's value when no line limit is set. Only a
                        // limited view gets the global layout listener.
                        if (descriptionView.getMaxLines() != Integer.MAX_VALUE && readMoreView != null) {
                            ViewTreeObserver observer = descriptionView.getViewTreeObserver();
                            observer.addOnGlobalLayoutListener(new FirstLayoutListener(this, 5));
                        }
                    }

                } catch (Exception e) {
                    if (descriptionContainer != null) {
                        descriptionContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public final void setNearByVisible(boolean visible) {
        if (!isUnavailable()) {
            int visButt = visible ? View.VISIBLE : View.GONE;
            if (nearByView != null) {
                nearByView.setVisibility(visButt);
            }
        }
    }

    public final void loadPicture(Poi poi) {
        if (isUnavailable()) {
            return;
        }
        String file = poi.picture;
        String altText = poi.category2;

        // A blank file name cancels the placeholder load and leaves the image as it is.
        if (AppUtils.isBlank(file)) {
            placeholderLoader.cancelLoad();
            return;
        }
        {
            // Alt text falls back to a URL built from pictureId. For example, a blank category2
            // with pictureId 12 uses ImageUrls.getImageUrl(12, file).
            if (AppUtils.isBlank(altText) && !AppUtils.isBlank(file) && poi.pictureId > 0) {
                altText = ImageUrls.getImageUrl(poi.pictureId, file);
            }
            ImageViewWithCallBack imageView = (ImageViewWithCallBack) pictureView.target;
            ImageLoader.loadWithDir(file, altText, imageView);
        }
    }

    public final void loadPictureFromArray(Object[] data) {
        if (isUnavailable()) {
            return;
        }
        // data needs at least three entries: index 1 holds the file and index 2 the alt text,
        // which may be null.
        String file = AppUtils.objectToString(data[1]);
        Object altText = data[2];
        if (AppUtils.isBlank(file)) {
            placeholderLoader.cancelLoad();
            return;
        }
        {
            ImageViewWithCallBack imageView = (ImageViewWithCallBack) pictureView.target;
            ImageLoader.loadWithDir(file, altText != null ? altText.toString() : null, imageView);
        }
    }

    public final void setSafetyScore(Object scoreValue) {
        if (!isUnavailable() && safetyView != null) {
            // Any value that is not a PlaceItem, including null, hides the card.
            if (scoreValue instanceof PlaceItem) {
                placeItem = (PlaceItem) scoreValue;
                int score = placeItem.count;
                String scoreStr = String.valueOf(score);
                scoreView.setText(scoreStr);
                safetyView.setVisibility(View.VISIBLE);
                // The background colour is derived from the same count that is shown.
                int color = AppHelper.scoreToColor(score);
                scoreView.setBackgroundColor(color);
                scoreView.setScore(score);

                // Replaces the plain number set above with the count formatted for the current
                // context.
                scoreStr = AppUtils.formatArabicNumber(placeItem.count, getContext());
                scoreView.setText(scoreStr);
            } else {
                safetyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDone() {
        // Progress is shown when the request starts; onResult hides it again.
        ActivityLauncher.showProgress(56500, this);
    }

    /**
     * The result value is not read. The page reloads through notifyPoiUpdated and an analytics
     * event is logged.
     */
    @Override
    public final void onResult(Integer result) {
        ActivityLauncher.hideProgress(this);
        notifyPoiUpdated();
        Analytics.logEvent(826, getActivity());
    }

    @Override
    public final void onIdReceived(int actionId) {
        // Action 0 picks a photo through the launcher, and action 1 opens the picker held by
        // actionHelper. Other ids are ignored.
        if (actionId == 0) {
            com.bumptech.glide.TripHelper.pickPhoto(launcher);
        } else if (actionId == 1) {
            SelectionState.launchPicker(actionHelper, this);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        {
            super.onViewCreated(view, savedInstanceState);
            // Without a TransitionListener parent, motionLayout stays null and the scene and
            // margin methods do nothing.
            if (getParentFragment() instanceof TransitionListener) {
                motionLayout = view.findViewById(R.id.poiMotionLayout);
                if (motionLayout != null) {
                    motionLayout.setTag(R.string.view_position_key, viewId);
                    MotionLayout layout = motionLayout;
                    TransitionListener listener = (TransitionListener) getParentFragment();
                    layout.setTransitionListener(listener);
                }
            }
        }
        {
            riskAlertStore = RiskAlertStore.attach(riskAlertListener, getActivity());
            ArticleViewModelFactory dataSource = (ArticleViewModelFactory) GuideDataUtils.getViewModelForFragment(
                    ArticleViewModelFactory.class, this);
            ((ArticleViewModel) dataSource.get(true)).observe(this, sceneListener);
            // Assigned before notifyPoiUpdated, which reads this field, and before bindViews,
            // which runs last.
            this.dataSource = dataSource;
            notifyPoiUpdated();
            bindViews(view, number);
        }
    }

    @Override
    public void onPositiveBtnClick(int requestId, String message, Object data) {
        super.onPositiveBtnClick(requestId, message, data);
        // The base handling runs first, then SelectionState acts on the same request.
        SelectionState.handlePositiveClick(requestId, actionHelper, this);
    }

    @Override
    public final boolean isUnavailable() {
        // True once the fragment is gone or detached. Every view setter bails out on it.
        return GuideDataUtils.isFragmentGone(this)
                || isDetached();
    }

    /**
     * Reuses one BrowserCallbacks cached on a PoiPagerFragment parent, creating it on first use.
     * With any other parent a new one is built on each call and not kept.
     */
    public final BrowserCallbacks getMapHelper() {
        BrowserCallbacks helperObj = null;
        if (getParentFragment() instanceof PoiPagerFragment) {
            PoiPagerFragment fragment = (PoiPagerFragment) getParentFragment();
            if (fragment.browserCallbacks == null) {
                fragment.browserCallbacks = new BrowserCallbacks(fragment.getContext());
            }
            helperObj = fragment.browserCallbacks;
        }
        if (helperObj == null) {
            return new BrowserCallbacks(getContext());
        }
        return helperObj;
    }

    @Override
    public final void registerDialogListeners() {
        super.registerDialogListeners();
        // The SelectionState and the launcher are created here, and onDestroy releases both.
        actionHelper = new SelectionState(new PoiCallback(this, 0), this);
        {
            ActivityResultLauncher launcher = GuideDataUtils.registerCallbackLauncher(new PoiCallback(this, 1), this);
            this.launcher = launcher;
        }
    }

    @Override
    public void onDestroy() {
        {
            // After this runs, every view and data field is null; the null checks in
            // setDescription, onClick and PoiCallback rely on that.
            super.onDestroy();
            ExecutorHub.cancelFuture(pendingTask);
            pendingTask = null;
            if (dataSource != null) {
                ObserverRegistry dataSource = this.dataSource;
                dataSource.removeObserver(sceneListener);
                this.dataSource = null;
            }
            sceneListener = null;
            ApiResult.removeObserver(riskAlertStore, riskAlertListener);
            riskAlertStore = null;
            if (pictureView != null) {
                MultiWrapper pictureView = this.pictureView;
                pictureView.clearImage();
                this.pictureView = null;
            }
            // The place's cache is cleared before the reference is dropped; PoiCallback returns
            // early once poi is null.
            if (poi != null) {
                poi.clearCache();
                poi = null;
            }
            placeholderLoader = null;
            motionLayout = null;
            descriptionView = null;
            descriptionContainer = null;
            readMoreView = null;
            nearByView = null;
            safetyView = null;
            scoreView = null;
            placeItem = null;
            SelectionState dialogHolder = actionHelper;
            SelectionState.release(dialogHolder);
            actionHelper = null;
            GuideDataUtils.unregisterLauncher(launcher);
            launcher = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cancelled here too, so a detach without destroy also stops the pending work.
        ExecutorHub.cancelFuture(pendingTask);
        pendingTask = null;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored before a place is loaded and after onDestroy.
        if (view != null && poi != null) {
            int id = view.getId();
            if (id == R.id.pictureAttractionDescription) {
                int poiId = poi.rowId;
                int subjectId = poi.poiId;
                int imageId = poi.shareId;
                String description = poi.localId;
                ActivityResultLauncher updateLauncher = launcher;
                if (!GuideDataUtils.isFragmentGone(this)) {
                    // The picture click hands the place's row id, poi id, share id, local id and
                    // the launcher to a background ItineraryLoadTask.
                    ExecutorHub.postOnCallbackThread(new ItineraryLoadTask(this, poiId, subjectId, imageId, description, updateLauncher));
                }
            } else if (id == R.id.contactInfo) {
                // For example, phone "5551234" is dialled as "tel:5551234".
                String phone = "tel:" + poi.phone;
                AppUtils.dialPhone(view.getContext(), phone);
            } else if (id == R.id.locateOnMapBtn) {
                if (!ready) {
                    return;
                }
                markParentFragmentShown();
                Poi data = poi;
                if (!GuideDataUtils.isFragmentGone(this)) {
                    ExecutorHub.postOnCallbackThread(new ExplorerTask(data, this));
                }
            } else if (id == R.id.routeBtn) {
                if (!ready) {
                    return;
                }
                // If the preview popup is shown instead, the route request stops here.
                if (PreviewPopupDialog.showPreviewIfNeeded((BaseActivity) getActivity())) {
                    return;
                }
                markParentFragmentShown();
                Poi data = poi;
                if (!GuideDataUtils.isFragmentGone(this)) {
                    // The route uses ExplorerTask's three-argument form with 1, while locate above
                    // uses the two-argument form.
                    ExecutorHub.postOnCallbackThread(new ExplorerTask(this, data, 1));
                }
            } else if (id == R.id.editPoiBtn) {
                Poi data = poi;
                AddPoiDialog.showAddPoi(data.rowId, data.categoryId, data.subjectId, false, R.string.Public_Place, getChildFragmentManager());
            } else if (id == R.id.readTheReviewTV) {
                Poi data = poi;
                PoiReviewListDialog.showPoiReviewList(data.rowId, getChildFragmentManager());
            } else if (id == R.id.rateItPoiDetailBtn) {
                Poi data = poi;
                ReviewDialog.showReviewDialog(data.rowId, true, getChildFragmentManager());
            } else if (id == R.id.reportErrorBtn) {
                ReportDialog.showReportDialog(getChildFragmentManager());
            } else if (id == R.id.nearByInc) {
                int poiId = poi.rowId;
                int subjectId = poi.subjectId;

                FragmentManager fragmentRef = getChildFragmentManager();
                String tag = NearbyPoiDialog.class.getName();
                // A nearby dialog already open under this tag is dismissed so that only one
                // remains. The list opens at position 0.
                DialogFragmentBase.dismissByTag(fragmentRef, tag);
                NearbyPoiDialog dialog = new NearbyPoiDialog();
                dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);

                Bundle args = new Bundle();
                args.putInt("ID_POI_KEY", poiId);
                args.putInt("SUBJECT_ID_1", subjectId);
                args.putInt("CURRENT_POSITION_POI", 0);

                dialog.setArguments(args);
                dialog.show(fragmentRef, NearbyPoiDialog.class.getName());
            } else if (id == R.id.safetyScoreCV) {
                int poiId = poi.rowId;
                // Stays -1 until setSafetyScore has stored a PlaceItem. The dialog gets that
                // item's id, not the count shown on the card.
                int safetyScore = -1;
                if (placeItem != null) {
                    safetyScore = placeItem.id;
                }
                FragmentManager fragmentRef = getChildFragmentManager();
                String tag = CruiseMapDialog.class.toString();
                DialogFragmentBase.dismissByTag(fragmentRef, tag);
                CruiseMapDialog dialog = new CruiseMapDialog();
                dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
                Bundle args = new Bundle();
                args.putInt("ID_POI_KEY", poiId);
                args.putInt("ID_SAFETY_SCORE", safetyScore);
                dialog.setArguments(args);
                dialog.show(fragmentRef, CruiseMapDialog.class.toString());
            } else if (id == R.id.readMoreTV || id == R.id.descriptionInc) {
                String poiName = AppUtils.nullToDefault(poi.translatedName, poi.name);
                String description = poi.description;
                if (description == null) {
                    description = "";
                } else {
                    // Line breaks become "<br/>" for the dialog; for example, "a\nb" becomes
                    // "a<br/>b", and a null description is sent as "".
                    description = description.replaceAll("\n", "<br/>");
                }
                DescriptionDialog.showDescription(poiName, description, getChildFragmentManager());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        {
            super.onCreate(savedInstanceState);
            // Without arguments the defaults are viewId 0, number 1 and modePoi 1000. With
            // arguments but no "num" key, Bundle.getInt yields 0.
            if (getArguments() != null) {
                viewId = getArguments().getInt("KEY_VIEW_ID", 0);
            } else {
                viewId = 0;
            }
        }
        {
            if (getArguments() != null) {
                number = getArguments().getInt("num");
            } else {
                number = 1;
            }
            if (getArguments() != null) {
                modePoi = getArguments().getInt("mode_poi_dialog");
            } else {
                modePoi = 1000;
            }
            UserPreferences prefs = UserPreferences.getInstance(getContext());
            prefs.locale.getLanguage();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        return view;
    }

    public abstract int getLayoutId();

    @Override
    public String toString() {
        // Yields the page number alone; for example, 7 gives "7".
        StringBuilder sb = new StringBuilder();
        sb.append(number);
        String s = "";
        sb.append(s);
        return sb.toString();
    }

    /**
     * Sets the fake toolbar's top margin to statusBarHeight in both the start and end states, so
     * it is the same throughout the transition. Any missing constraint set is skipped.
     */
    public final void updateFakeToolbarConstraints() {
        if (motionLayout == null) {
            return;
        }

        MotionLayout motionLayout = this.motionLayout;
        int key = R.id.fakeToolbarBkgLL;
        {
            ConstraintSet startConstraints = motionLayout.getConstraintSet(R.id.startConstraintSet);
            if (startConstraints != null) {
                startConstraints.setMargin(key, ConstraintSet.TOP, statusBarHeight);
            }
        }
        {
            ConstraintSet endConstraints = this.motionLayout.getConstraintSet(R.id.endConstraintSet);
            if (endConstraints != null) {
                endConstraints.setMargin(key, ConstraintSet.TOP, statusBarHeight);
            }
        }
    }

    public final Spanned buildDescriptionSpanned() {
        Spanned spanned = null;
        // Built from the place's address and nothing else. A blank address returns null, which
        // setDescription treats as no content. poi must be non-null.
        String address = poi.getAddress();
        if (!AppUtils.isBlank(address) && !address.trim().isEmpty()) {
            spanned = AppUtils.toSpannedText(address, false, null, null);
        }
        return spanned;
    }

    /**
     * True if the place has any of these: a location, a phone number, an email longer than three
     * characters, an address, a valid homepage URL, or the hasAddress flag. For example, "a@b"
     * does not count but "a@bc" does.
     */
    public boolean hasVisibleContent() {
        boolean hasContent = false;
        if (poi != null) {
            if (poi.hasLocation() || !AppUtils.isBlank(poi.phone)
                    || (poi.email != null && poi.email.length() > 3)
                    || !AppUtils.isBlank(poi.getAddress())
                    || AppUtils.isValidWebUrl(poi.homepage)
                    || poi.hasAddress) {
                hasContent = true;
            }
        }
        return hasContent;
    }

    public void hidePictureScene() {
        if (pictureView != null) {
            pictureView.setVisibility2(View.GONE);
        }
        // Mirrors resetPictureScene: the no-picture scene is loaded only on a change, and then the
        // margin is reapplied.
        if (hasPicture && motionLayout != null) {
            MotionLayout motionLayout = this.motionLayout;
            motionLayout.loadLayoutDescription(R.xml.scene_poi_items_no_picture);
            updateFakeToolbarConstraints();
            hasPicture = false;
        }
    }
}
