/*
 * Builds the view side of the trip entry screen in one constructor. It looks up views on the
 * activity, groups them into holder objects, attaches click listeners and registers a TripObserver
 * of kind 1 on the activity's trip source. That observer stores each trip in trip and rebinds the
 * sections held in these fields. Most sections start hidden, and only the observer shows them for
 * a suitable trip. The activity's content must already hold every id used here, since several
 * lookups are dereferenced at once.
 */
package trip.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.ui.map.ClickHandler;

import com.ceag.app.R;
import com.velbevik.dao.model.container.travel.TravelRole;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.component.SwitchButtonSmall;
import com.velbevik.view.travel.destination.TripEntryActivity;

import app.form.FormActionHandler;

import app.trip.support.TripEntryClickListener;
import app.trip.support.TripEntryController;
import app.trip.support.TripEntryInsetsHandler;
import app.trip.support.TripEntryLocationCallback;

import app.messages.BrowserCallbacks;
import app.messages.CompositeHolder;
import app.messages.DependencyDao;
import app.messages.MessageStore;
import app.messages.TripHeaderTextViews;

import app.theme.ThemeColors;

import app.deeplink.ManageFlightInfo;

import androidx.core.content.ContextCompat;

import app.guide.util.GuideDataUtils;

import vu.TripViewModel;

import app.imagemenu.FabMenu;

import app.menu.AppViewModel;
import app.menu.AppViewModelFactory;

public final class TripEntryViews {
    /**
     * State sets in ColorStateList order: pressed, then not enabled (the negative attribute), then
     * the empty set. The empty set matches any state, so it has to stay last.
     */
    public final int[][] stateColors = {{android.R.attr.state_pressed}, {-android.R.attr.state_enabled}, new int[0]};
    /**
     * Stays null until the observer delivers a trip; isLocked and the observer's date and title
     * code read it.
     */
    public ManageFlightInfo trip = null;
    public ThemeColors helper;
    public final int pressedColor;
    public final int normalColor;
    public BrowserCallbacks headerView;
    public PictureCarousel pictureCarousel;
    public CompositeHolder locationSection;
    public MessageStore downloadOption;
    public com.google.android.material.datepicker.EightValueHolder fabMenu;
    public FormActionHandler shareView;
    public com.google.android.material.datepicker.EightValueHolder rememberLocation;
    /** The screen's views: its remember rows, and the content the floating menu dims (container). */
    public com.google.android.material.datepicker.EightValueHolder binding;
    public TripHeaderTextViews guideSection;
    public TripViewModel viewModel;
    public AppViewModelFactory tripSource;
    public final TextView yourTripLabel;
    public final TextView destinationTitle;

    public TripEntryViews(TripEntryController controller, TripEntryLocationCallback dayMapTypeHolder, TripEntryInsetsHandler forecastUpdateHolder, TripEntryInsetsHandler guideWeatherToggleHolder, TripEntryActivity activity) {
        Context context = activity.getApplicationContext();
        this.helper = new ThemeColors(context);
        // Both colors are resolved once from the application context.
        this.pressedColor = ContextCompat.getColor(context, R.color.bottomBarTextIconColor_pressed);
        this.normalColor = ContextCompat.getColor(context, R.color.ultraLightGreyColor);
        this.headerView = new BrowserCallbacks(activity);
        // The agency's picture and the group's name in the header.
        this.headerView.view = activity.findViewById(R.id.headerLogoIV);
        this.headerView.first = activity.findViewById(R.id.groupInfoNameTV);
        this.pictureCarousel = new PictureCarousel(activity);
        this.locationSection = new CompositeHolder(controller, activity);
        MessageStore store = new MessageStore();
        // The download row starts hidden. The switch and the whole row share one ClickHandler, so
        // a tap on either runs the same handler. The handler receives this MessageStore, which
        // TripObserver later fills with the row's title and checked state.
        View sectionView = activity.findViewById(R.id.downloadOptionInc);
        store.target = sectionView;
        sectionView.setVisibility(View.GONE);
        store.commandMap = (TextView) sectionView.findViewById(R.id.titleTV);
        View switchView = (SwitchButtonSmall) sectionView.findViewById(R.id.activeSB);
        store.lock = switchView;
        ClickHandler listener = new ClickHandler(store, activity, 15);
        switchView.setOnClickListener(listener);
        sectionView.setOnClickListener(listener);
        store.sessionMap = forecastUpdateHolder;
        this.downloadOption = store;

        // FabMenu gets the shadow and parent views, and this class's listener as its callback. The
        // holder keeps the menu in f and the add/edit labels and rows in e, c, d and b, which
        // TripObserver adds as sub-button pairs.
        FabClickListener fabClickListener = new FabClickListener(this, activity);
        com.google.android.material.datepicker.EightValueHolder menuHolder = new com.google.android.material.datepicker.EightValueHolder();
        View shadowView = activity.findViewById(R.id.shadowView);
        View fabParent = activity.findViewById(R.id.fabParentID);
        Context menuContext = activity.getApplicationContext();
        FabMenu menu = new FabMenu(shadowView, fabParent, menuContext);
        menuHolder.f = menu;
        menu.callback = fabClickListener;
        menuHolder.e = (TextView) activity.findViewById(R.id.fabAddTitleTV);
        menuHolder.c = activity.findViewById(R.id.fabEditTitleTV);
        menuHolder.d = activity.findViewById(R.id.fabEditLL);
        menuHolder.b = activity.findViewById(R.id.fabAddLL);
        fabMenu = menuHolder;

        // The share button stays hidden until TripObserver sees a shareable trip; taps go to
        // TripEntryClickListener with 2.
        FormActionHandler share = new FormActionHandler(13);
        View shareButton = (TextView) activity.findViewById(R.id.shareTravelTV);
        share.target = shareButton;
        shareButton.setVisibility(View.GONE);
        ((TextView) share.target).setOnClickListener(new TripEntryClickListener(activity, 2));
        shareView = share;

        // Both holders take this object and the location callback. The row listeners later cast
        // them back, reading secondary as TripEntryViews and primary as TripEntryLocationCallback.
        CompositeHolder shipHolder = new CompositeHolder(this, dayMapTypeHolder, false, 11);
        DependencyDao locationHolder = new DependencyDao(this, dayMapTypeHolder, false, 12);
        // Both remember rows start hidden. Each row's button goes to a ClickHandler, while its
        // switch and direction button go to kinds 0 and 1 of that row's own listener.
        com.google.android.material.datepicker.EightValueHolder remember = new com.google.android.material.datepicker.EightValueHolder();
        View locationLayout = activity.findViewById(R.id.remember_location_ll);
        remember.e = locationLayout;
        locationLayout.setVisibility(View.GONE);
        View locationButton = (TextView) activity.findViewById(R.id.rememberLocationBtn);
        remember.h = locationButton;
        locationButton.setOnClickListener(new ClickHandler(remember, locationHolder, 16));
        View locationSwitch = (SwitchButton) activity.findViewById(R.id.rememberLocationSB);
        remember.c = locationSwitch;
        locationSwitch.setOnClickListener(new RememberLocationClickListener(locationHolder, 0));
        View locationDirection = (TextView) activity.findViewById(R.id.directionToTravelLocationBtn);
        remember.g = locationDirection;
        locationDirection.setOnClickListener(new RememberLocationClickListener(locationHolder, 1));
        View shipLayout = activity.findViewById(R.id.rememberShipLocationLL);
        remember.b = shipLayout;
        shipLayout.setVisibility(View.GONE);
        View shipButton = (TextView) activity.findViewById(R.id.rememberShipBtn);
        remember.f = shipButton;
        shipButton.setOnClickListener(new ClickHandler(remember, shipHolder, 17));
        View shipSwitch = (SwitchButton) activity.findViewById(R.id.remenberShipLocationSB);
        remember.a = shipSwitch;
        shipSwitch.setOnClickListener(new RememberShipClickListener(shipHolder, 0));
        View shipDirection = (TextView) activity.findViewById(R.id.directionToShipBtn);
        remember.d = shipDirection;
        shipDirection.setOnClickListener(new RememberShipClickListener(shipHolder, 1));
        // The same holder is stored twice, and TripObserver calls showRememberRows on it for every
        // trip.
        rememberLocation = remember;
        remember.container = activity.findViewById(R.id.tripDestinationML);
        binding = remember;

        // The guide header keeps the insets handler, through which TripObserver reaches the
        // activity to update header colors; a settings tap goes to TripEntryClickListener with 1.
        TripHeaderTextViews header = new TripHeaderTextViews();
        header.insetsHandler = guideWeatherToggleHolder;
        header.uploadGuideButton = (TextView) activity.findViewById(R.id.uploadGuideBtn);
        header.titleView = (TextView) activity.findViewById(R.id.myTripTitleTv);
        View settingsView = (TextView) activity.findViewById(R.id.settingTv);
        header.settingsView = settingsView;
        settingsView.setOnClickListener(new TripEntryClickListener(activity, 1));
        guideSection = header;

        viewModel = (TripViewModel) GuideDataUtils.getViewModel(TripViewModel.class, activity);
        // Kind 1 with the application context routes each update to the trip rebind in
        // TripObserver. The observer is registered against the activity so that it follows the
        // activity's lifecycle.
        TripObserver observer = new TripObserver(this, context, 1);
        AppViewModelFactory source = (AppViewModelFactory) GuideDataUtils.getViewModel(AppViewModelFactory.class, activity);
        ((AppViewModel) source.get(true)).observe(activity, observer);
        tripSource = source;
        yourTripLabel = activity.findViewById(R.id.yourTripTravelTV);
        destinationTitle = activity.findViewById(R.id.titleDestinationTV);
    }

    /**
     * With no trip loaded this returns false without consulting TravelRole.
     */
    public final boolean isLocked() {
        ManageFlightInfo trip = this.trip;
        return trip != null && TravelRole.isLocked(trip.role);
    }

}
