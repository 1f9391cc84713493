/*
 * The main fragment of the guide screen. onViewCreated finds the views, sets up the recycler grid
 * and adapter, attaches observers to the risk-alert store, the itinerary presenter and the media
 * codec adapter, builds two ActionHelpers, and then schedules a setup DispatchTask and a
 * GuideDataTask. Button clicks go to AppUtils2 by view id, and dialog button callbacks go to the
 * ActionHelpers and the permission handling. Location callbacks tell request 736 (augmented
 * reality) apart from 737 (nearby) and start or stop the matching waiting button. onPause saves
 * the list position and motion progress; onDestroy removes the observers, unregisters the
 * launchers and clears the fields.
 */
package com.velbevik.view.guide;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;

import travel.guide.adapter.GuideRecyclerAdapter;

import com.velbevik.async.BackgroundTask;

import app.location2.BaseFragment;

import app.action.GeofenceDialogController;
import app.action.GuideActionRunnable;
import app.action.GuideDataTask;
import app.action.GuideObserver;
import app.action.GuideResultListener;
import app.action.MotionProgressListener;

import com.ceag.app.R;
import com.velbevik.ar.AugmentedRealityActivity;
import com.velbevik.view.browse.list.favorite.workers.FavoriteLoadWorker;
import com.velbevik.view.component.OnClickWhenDisableLinearLayout;
import com.velbevik.view.component.list.StickyListHeadersRecyclerGridView;
import com.velbevik.view.component.police.WaitingButton;

import app.media.BasePlayer;
import app.media.ExecutorHub;

import app.poi2.Currency2;

import app.action.ActionHelper;

import app.tasks2.DispatchTask;

import app.guide.util.GuideDataUtils;

import itinerary.ItineraryViewModel;
import itinerary.Presenter;

import login.dialog.EmailSignUpListener;
import login.dialog.RegisterDialog;

import app.nav.NavigationHelper;

import app.observer.ObserverRegistry;

import app.poi.AddPoiDialog;

import androidx.activity.result.ActivityResultLauncher;

import app.riskalert2.RiskAlertStore;

import app.nortaria.SubjectSelectionListener;

import app.subject.NortaRiaDialog;
import app.subject.SubjectSelectListener;

import app.support2.AppUtils2;

import app.tasks.ClickDispatcher;

import app.theme.ThemeColors;

import app.util.AppSettings;
import app.util.Analytics;
import app.util.UserSession;

import app.viewer.MediaCodecAdapter;

public class GuideActivityFragment extends BaseFragment implements View.OnClickListener,
    SubjectSelectionListener, SubjectSelectListener, EmailSignUpListener {
  public View bannerView;
  public StickyListHeadersRecyclerGridView recyclerView;
  public OnClickWhenDisableLinearLayout augmentedRealityButton;
  public GuideRecyclerAdapter adapter;
  /** The trip and the guide of the rows last shown. */
  public int tripId;
  public int guideId;
/**
 * Handed to the GuideRecyclerAdapter in onViewCreated and cleared in onDestroy.
 */
public GeofenceDialogController adapterListener = new GeofenceDialogController(this);
  /**
   * Each waiting button shows loading while a location request runs: nearby for request 737,
   * augmented reality for 736, and favourites while a favourite load is enqueued from
   * onEmailSignUp.
   */
  public WaitingButton nearByWaitingButton;
  public WaitingButton favoriteWaitingButton;
  public WaitingButton augmentedRealityWaitingButton;
  /**
   * Both are built in onViewCreated and passed together to every positive, negative and neutral
   * dialog callback; onDestroy releases them.
   */
  public ActionHelper firstDialogHelper;
  public ActionHelper secondDialogHelper;
  public Currency2 currencyOne;
  public Currency2 currencyTwo;
  public MediaCodecAdapter mediaCodecAdapter;
  public TextView backButtonView;
  public MotionLayout motionLayout;

public ItineraryViewModel itineraryViewModel;

public ThemeColors themeColors;

  /**
   * All three are registered in registerDialogListeners and unregistered in onDestroy.
   * contentLauncher and extraIntentLauncher are also passed to the permission handling on positive
   * clicks.
   */
  public ActivityResultLauncher intentLauncher;
  public ActivityResultLauncher contentLauncher;
  public ActivityResultLauncher extraIntentLauncher;

  /**
   * Handed to FavoriteLoadWorker on both paths that start a favourite load.
   */
  public final GuideObserver favoriteClickListener = new GuideObserver(3, this);

  public GuideObserver nearByClickListener = new GuideObserver(0, this);

  /**
   * Bound to the itinerary presenter in onViewCreated and removed from the view model in
   * onDestroy.
   */
  public GuideObserver augmentedRealityClickListener = new GuideObserver(2, this);

  /** Watches the activity's risk-alert store from onViewCreated; onDestroy stops it watching. */
  public GuideObserver riskAlertListener = new GuideObserver(4, this);
  public RiskAlertStore riskAlertStore;

  /**
   * Reacts only to type 54, the type that onNegativeBtnClick uses when it opens RegisterDialog.
   * The sign-up is logged in any case, but favourites load only when the user is now logged in.
   */
  @Override
  public void onEmailSignUp(int dialogType) {
    if (dialogType != 54) {
      return;
    }

    Context context = getContext();
    Bundle params = new Bundle();
    params.putString("method", "email");
    Analytics.logEvent(context, "sign_up", params);

    boolean loggedIn = UserSession.isLoggedIn(context);
    if (loggedIn) {
      favoriteWaitingButton.startLoading();
      Context context2 = getContext();
      FavoriteLoadWorker.enqueue(getViewLifecycleOwner(), favoriteClickListener, context2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    return inflater.inflate(R.layout.guide_activity_fragment, container, false);
  }

  @Override
  public void onViewCreated(@androidx.annotation.NonNull View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    backButtonView = view.findViewById(R.id.backBtn);
    // Layouts without a backBtn skip this step, and setBackButtonAlpha checks for that null too.
    if (backButtonView != null) {
      backButtonView.setVisibility(View.GONE);
      backButtonView.setVisibility(View.VISIBLE);
      backButtonView.setOnClickListener(new ClickDispatcher(this, 10));
    }

    bannerView = view.findViewById(R.id.bannerInclude);
    bannerView.setVisibility(View.GONE);

    nearByWaitingButton = view.findViewById(R.id.waitingNearByBtn);
    favoriteWaitingButton = view.findViewById(R.id.waitingFavoriteBtn);
    augmentedRealityWaitingButton = view.findViewById(R.id.waitingAugmentedRealityBtn);

    recyclerView = view.findViewById(R.id.recyclerViewList);
    int gridMode = 34;
    Context context = getContext();
    util.AppUtils.setupRecyclerView(recyclerView, false, gridMode, context);

    adapter = new GuideRecyclerAdapter(adapterListener, 0);
    recyclerView.setAdapter(adapter);

    GuideObserver listener = riskAlertListener;
    // Assigned before itineraryViewModel, so when onDestroy sees a non-null view model the store
    // has been set as well.
    riskAlertStore = RiskAlertStore.attach(listener, getActivity());

    GuideObserver observer = augmentedRealityClickListener;
    Class<ItineraryViewModel> itineraryViewModelClass = ItineraryViewModel.class;
    FragmentActivity activity = getActivity();
    ItineraryViewModel viewModel = (ItineraryViewModel) GuideDataUtils.getViewModelForActivity(itineraryViewModelClass, activity);
    // The presenter binds the observer to the host activity, not to this fragment.
    Presenter presenter = (Presenter) viewModel.get(true);
    presenter.bind(activity, observer);
    // Assigned only after binding succeeds; onDestroy uses this field to decide whether there are
    // observers to remove.
    itineraryViewModel = viewModel;

    GuideObserver observer2 = new GuideObserver(1, this);
    FragmentActivity activity2 = getActivity();
    mediaCodecAdapter = MediaCodecAdapter.bindLifecycle(observer2, activity2);

    AppSettings.getInstance(getContext());

    // The two helpers differ only in their first argument and in which GuideActionRunnable they
    // run.
    firstDialogHelper = new ActionHelper(60, 2460000, false, new GuideActionRunnable(0, this), this);

    secondDialogHelper = new ActionHelper(70, 2460000, false, new GuideActionRunnable(1, this), this);

    motionLayout = view.findViewById(R.id.guideMotionLayout);
    MotionLayout.TransitionListener transitionListener = new MotionProgressListener(this, 0);
    motionLayout.setTransitionListener(transitionListener);
    View localLayout = view.findViewById(R.id.localLL);
    if (localLayout != null) {
      localLayout.setVisibility(View.VISIBLE);
    }
    augmentedRealityButton = view.findViewById(R.id.augmentedRealityBtn);
    AppSettings.getInstance(getContext());
    View cityAreaView = view.findViewById(R.id.cityAreaFragContainer);
    cityAreaView.setVisibility(View.GONE);
    // Gets this fragment and the root view; it runs on the hub's fixed-size pool, with the main
    // handler passed along.
    DispatchTask setupTask = new DispatchTask(22, this, view);

    ExecutorHub executorHubInstance = ExecutorHub.getInstance();
    boolean isIOThread = false;
    boolean isUIThread = false;
    Handler mainHandler = executorHubInstance.mainHandler;

    ExecutorHub.submitTask(isIOThread, isUIThread, executorHubInstance.fixedPoolExecutor, mainHandler, setupTask);

    // This fragment takes the plain click, which goes through onClick like the three buttons
    // below; the GuideResultListener is registered separately through
    // setOnClickWhenEnabledListener.
    augmentedRealityButton.setOnClickListener(this);
    GuideResultListener resultListener = new GuideResultListener(0, this);
    augmentedRealityButton.setOnClickWhenEnabledListener(resultListener);
    view.findViewById(R.id.favoriteBtn).setOnClickListener(this);
    view.findViewById(R.id.searchBtn).setOnClickListener(this);
    view.findViewById(R.id.nearByBtn).setOnClickListener(this);

    // Posted last, once every field above has been assigned.
    GuideDataTask passState = new GuideDataTask(1, this);
    ExecutorHub.postOnMainThread(passState);
  }

  @Override
  public void onClick(View view) {
    // All four buttons wired in onViewCreated reach this method, and AppUtils2 picks the action
    // from the view id.
    int id = view.getId();
    AppUtils2.onGuideButtonClicked(id, this);
  }

  /**
   * The one-argument overload opens NortaRiaDialog for a place id; the three-argument one below
   * opens AddPoiDialog in the child fragment manager.
   */
  @Override
  public void onSubjectSelected(int placeId) {
    NortaRiaDialog.show(placeId, getChildFragmentManager());
  }

  @Override
  public void onSubjectSelected(int subjectId, int subjectType, boolean isPlace) {
    AddPoiDialog.showAddPoi(-1, subjectId, subjectType, false, -1, getChildFragmentManager());
  }

  /**
   * The intent helper is used twice with different result listeners, so intentLauncher and
   * extraIntentLauncher deliver their results to separate callbacks.
   */
  @Override
  public void registerDialogListeners() {
    super.registerDialogListeners();
    GuideResultListener intentListener = new GuideResultListener(1, this);
    intentLauncher = GuideDataUtils.registerIntentLauncher(intentListener, this);
    GuideResultListener contentListener = new GuideResultListener(2, this);
    contentLauncher = GuideDataUtils.registerContentLauncher(contentListener, this);
    GuideResultListener extraListener = new GuideResultListener(3, this);
    extraIntentLauncher = GuideDataUtils.registerIntentLauncher(extraListener, this);
  }

  /**
   * Every type goes through both calls below; each of them decides for itself by type whether to
   * act.
   */
  @Override
  public void onPositiveBtnClick(int type, String id, Object data) {
    super.onPositiveBtnClick(type, id, data);
    ActionHelper.handlePositive(type, this, firstDialogHelper, secondDialogHelper);
    ActivityResultLauncher contentLauncher = this.contentLauncher;
    ActivityResultLauncher extraIntentLauncher = this.extraIntentLauncher;
    app.util3.AppUtils.handlePermissionRequest(type, contentLauncher, extraIntentLauncher, this);
  }

  @Override
  public void onNegativeBtnClick(int type, String id, Object data) {
    super.onNegativeBtnClick(type, id, data);
    ActionHelper.handleNegative(type, this, firstDialogHelper, secondDialogHelper);

    // Favourites for a logged-in user load only if the network check passes and otherwise stop
    // here. A user who is not logged in gets RegisterDialog type 54, and a later sign-up comes
    // back through onEmailSignUp.
    if (type == 59802) {
      Context context = getContext();
      boolean loggedIn = UserSession.isLoggedIn(context);
      if (loggedIn) {
        Context context2 = getContext();
        boolean goWithInternet = pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, this);
        if (!goWithInternet) {
          return;
        }
        FavoriteLoadWorker.enqueue(getViewLifecycleOwner(), favoriteClickListener, context2);
      } else {
        FragmentManager fragmentManager = getChildFragmentManager();
        RegisterDialog.showDialog(54, fragmentManager);
      }
    }
  }

  /**
   * Neutral clicks go only to the ActionHelpers.
   */
  @Override
  public void onNeutralBtnClick(int type, String id, Object data) {
    ActionHelper.handleNeutral(type, this, firstDialogHelper, secondDialogHelper);
  }

  /**
   * Request ids other than 736 and 737 leave the buttons as they are, here and in
   * onLocationWaitingEnd.
   */
  @Override
  public void onLocationWaitingStart(int requestId) {
    if (requestId == 737) {
      nearByWaitingButton.startLoading();
    } else if (requestId == 736) {
      augmentedRealityWaitingButton.startLoading();
    }
  }

  @Override
  public void onLocationWaitingEnd(int requestId) {
    if (requestId == 737) {
      nearByWaitingButton.stopLoading();
    } else if (requestId == 736) {
      augmentedRealityWaitingButton.stopLoading();
    }
  }

  @Override
  public void onLocationReceived(int requestId, Location location) {
    // For augmented reality the spinner stops and the activity starts unless the host has
    // finished. For nearby the location goes to a BackgroundTask on the callback thread, and this
    // method does not stop the nearby spinner.
    if (requestId == 736) {
      augmentedRealityWaitingButton.stopLoading();
      FragmentActivity activity = getActivity();
      int requestCode = AugmentedRealityActivity.REQUEST_CODE;

      boolean activityFinished = GuideDataUtils.isActivityFinished(activity);
      if (!activityFinished) {
        NavigationHelper.startActivityOf(activity, AugmentedRealityActivity.class, true);
      }
    } else if (requestId == 737) {
      BackgroundTask backgroundTask = new BackgroundTask(this, location, 4);

      ExecutorHub.postOnCallbackThread(backgroundTask);
    }
  }

  @Override
  public void onLocationOutOfBound(int requestId, Location location) {
    if (requestId == 737) {
      nearByWaitingButton.stopLoading();
    } else if (requestId == 736) {
      augmentedRealityWaitingButton.stopLoading();
    }
    // Both location requests share the same "destination not reached" dialog after their own
    // spinner is stopped.
    if (requestId == 736
        || requestId == 737) {
      FragmentActivity activity = getActivity();
      helpers.AppUtils.showDestinationNotReachedDialog(activity);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    backButtonView = null;
    nearByWaitingButton = null;
    favoriteWaitingButton = null;
    augmentedRealityWaitingButton = null;
    // The list is cleared before its reference is dropped, and the adapter is dismissed before it
    // is dropped, because both helpers need the live objects.
    app.util.AppUtils.clearListView(recyclerView);
    recyclerView = null;
    app.util.AppUtils.dismissIfPossible(adapter);
    adapter = null;
    augmentedRealityButton = null;
    adapterListener = null;
    motionLayout = null;
    currencyOne = null;
    currencyTwo = null;
    themeColors = null;
    // The view model is only set once onViewCreated has run, so the observers are unregistered only
    // in that case.
    ObserverRegistry observerRegistry = itineraryViewModel;
    if (observerRegistry != null) {
      GuideObserver listener = augmentedRealityClickListener;
      observerRegistry.removeObserver(listener);
      riskAlertStore.removeObserver(riskAlertListener);
      riskAlertStore = null;
      itineraryViewModel = null;
    }
    // Cleared only after the removal above, which needs the same instance.
    augmentedRealityClickListener = null;
    nearByClickListener = null;
    MediaCodecAdapter adapter = mediaCodecAdapter;
    MediaCodecAdapter.unbindLifecycle(adapter);
    mediaCodecAdapter = null;

    // Each launcher is unregistered before its field is cleared, for the same reason.
    ActivityResultLauncher launcher = intentLauncher;
    GuideDataUtils.unregisterLauncher(launcher);
    intentLauncher = null;
    ActivityResultLauncher launcher2 = contentLauncher;
    GuideDataUtils.unregisterLauncher(launcher2);
    contentLauncher = null;
    ActivityResultLauncher launcher3 = extraIntentLauncher;
    GuideDataUtils.unregisterLauncher(launcher3);
    extraIntentLauncher = null;

    ActionHelper.release(firstDialogHelper);
    firstDialogHelper = null;
    ActionHelper.release(secondDialogHelper);
    secondDialogHelper = null;
    bannerView = null;
  }

  /**
   * themeColors is built before any view exists, so setBackButtonAlpha can use it from the first
   * transition until onDestroy clears it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context = getContext();
    themeColors = new ThemeColors(context);
  }

  @Override
  public void onPause() {
    super.onPause();
    MotionLayout motionLayout = this.motionLayout;
if (motionLayout != null) {
  StickyListHeadersRecyclerGridView recyclerView = this.recyclerView;
  if (recyclerView != null) {
    // Example: with progress 0.4 and item 12 first visible, the values 12 and 0.4 are stored. At
    // progress 0 nothing is written, so earlier saved values remain.
    float transitionStart = motionLayout.getProgress();
    boolean scrolledDown = transitionStart > 0;
    // remember list position and motion progress to restore them later
    if (scrolledDown) {
      int firstVisibleItemPos = recyclerView.findFirstVisibleItem();
      Context context = getContext();
      BasePlayer settings = UserPreferences.getInstance(context);

      settings.putIntPref(firstVisibleItemPos, "KY_KEY_SCROLL_STATE");
      settings.putFloatPref("KY_KEY_SCROLL_STATE_TRAVEL_2_0_G", transitionStart);
    }
  }
}
  }

  /**
   * Recolours the back button's text with a colour from ThemeColors derived from fadeZ; it does
   * nothing once the view has been cleared.
   */
  public void setBackButtonAlpha(float fadeZ) {
    TextView backButtonView = this.backButtonView;
    if (backButtonView != null) {
      ThemeColors colors = themeColors;
      int fadeColor = colors.fadeColor(fadeZ, true);
      backButtonView.setTextColor(fadeColor);
    }
  }
}
