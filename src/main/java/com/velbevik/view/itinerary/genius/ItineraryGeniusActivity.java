/*
 * Gathers the settings for automatic itinerary generation and starts the calculation.
 * onCreateValidate binds three switches to UserPreferences keys, maps the stored visit intensity
 * onto a seek bar, posts GeniusTask mode 1 to the main thread, subscribes tripDataListener to a
 * DateRangeViewModel and attaches the category list. The launch button runs GeniusTask mode 0
 * through ExecutorHub.replaceLoad, which hands back the previous Future; the returned Future is
 * stored in calculationTask so a later launch replaces it and onDestroy can cancel it. The
 * cancelled flag is set when the activity is destroyed and when the wait dialog is dismissed or
 * confirmed.
 */
package com.velbevik.view.itinerary.genius;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.Analytics2;

import com.ceag.app.R;
import com.velbevik.view.BaseActivity;
import com.velbevik.view.component.SwitchButton;

import app.search.SearchResultsLoader;

import app.poi.AddPoiDialog;

import app.subject.SubjectSelectListener;
import app.subject.NortaRiaDialog;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;

import app.dialogs.PeriodListener;
import app.dialogs.PreviewPopupDialog;

import java.util.concurrent.Future;

import app.guide.util.GuideDataUtils;

import app.nav.NavigationHelper;

import app.imagemenu.ToggleListener;

import observers.ApiResult;

import app.media.ExecutorHub;

import app.calendar.ViewStateObserver;

import app.account.UserPreferences;

import app.morelist.MoreListLoadTask;

import app.browse.BrowseMode;

import travel.guide.adapter.GuideRecyclerAdapter;

import app.genius.GeniusTask;
import app.genius.IntensityListener;
import genius.IntensityPresenter;

public class ItineraryGeniusActivity extends BaseActivity implements ToggleListener, View.OnClickListener, SubjectSelectListener, PeriodListener {
    /**
     * Observer id 8, subscribed in onCreateValidate and then removed and cleared in onDestroy.
     */
    public ViewStateObserver tripDataListener = new ViewStateObserver(this, 8);
    /**
     * Future of the running mode-0 GeniusTask; it is passed back to replaceLoad on each launch and
     * cancelled in onDestroy.
     */
    public Future calculationTask;
    public SearchResultsLoader categoriesPresenter = new SearchResultsLoader(this, 5);
    public boolean pendingFlag;
    public DateRangeViewModel statusTracker;
    public View helperOnlyUseView;
    public SwitchButton onlyUsedFavoriteSwitch;
    public boolean onlyUsedFavoriteChecked;
    public DateRangeRequest itineraryHolder;
    public TextView selectedAccommodationView;
    /**
     * Set to true on destroy and on either wait-dialog callback; nothing in this class sets it
     * back to false.
     */
    public boolean cancelled;
    public View favoriteTypeLayout;
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }

    @Override
    public final void onCreateValidate(Bundle savedInstanceState) {
        super.onCreateValidate(savedInstanceState);

        setContentView(R.layout.itinerary_genius_activity);
        Analytics2.logScreen(getApplicationContext(), "Genius");

        favoriteTypeLayout = findViewById(R.id.favoriteTypeLL);
        findViewById(R.id.launchBtn).setOnClickListener(this);


        selectedAccommodationView = findViewById(R.id.selectedAccommodationTV);
        View selectedAccommodationBtn = findViewById(R.id.selectedAccommodationBtn);
        selectedAccommodationBtn.setVisibility(View.GONE);


        // A new instance starts with onlyUsedFavoriteChecked false, so the favourite-type layout
        // is shown here; onCheckedChanged hides it when the only-favourites switch turns on.
        favoriteTypeLayout.setVisibility(!onlyUsedFavoriteChecked
                ? View.VISIBLE : View.GONE);

        SwitchButton favoriteSB = findViewById(R.id.favoriteSB);
        // The switch is on only when the stored int equals 1, matching the 1/0 values written in
        // onCheckedChanged.
        favoriteSB.setChecked(UserPreferences.getInstance(getApplicationContext()).getIntPref(1, "U_DO_INCLUDE_FAVORITES") == 1);
        favoriteSB.setOnCheckedChangeListener(this);


        SwitchButton overwriteVisitSB = findViewById(R.id.overwriteVisitSB);
        overwriteVisitSB.setChecked(UserPreferences.getInstance(getApplicationContext()).getIntPref(1, "U_DO_REGENERATE") == 1);
        overwriteVisitSB.setOnCheckedChangeListener(this);


        onlyUsedFavoriteSwitch = findViewById(R.id.onlyUsedFavorite);
        onlyUsedFavoriteSwitch.setOnCheckedChangeListener(this);
        helperOnlyUseView = findViewById(R.id.helperOnlyUseFav);


        TextView visitIntensityValueTV = findViewById(R.id.visitIntensityValueTV);
        // The minimum is used if the resource string fails to parse; the exception is ignored.
        double intensityMinStr = 0.85;
        try {
            intensityMinStr = Double.parseDouble(getString(R.string.mtrip_min_do_intensity));
        } catch (Exception e) {
        }
        float visitIntensityValue = UserPreferences.getInstance(getApplicationContext()).getFloatPref("U_DO_INTENSITY", 1.0F);
        // Worked example for the mapping below: stored 1.0 with minimum 0.85 gives (0.15 × 120),
        // which truncates to progress 18; a stored value under the minimum gives a negative
        // number, which SeekBar clamps to 0.
        SeekBar visitIntensitySB = findViewById(R.id.visitIntensitySB);
        // Stored intensity is mapped onto the seek bar relative to the minimum intensity
        visitIntensitySB.setProgress((int) ((visitIntensityValue - intensityMinStr) * (120)));
        // The bar's maximum serves as the divisor for the low/middle/high bands, both here and in
        // the listener.
        int divisor = visitIntensitySB.getMax();
        setIntensityLabel(visitIntensityValueTV, visitIntensitySB.getProgress(), divisor);
        // The listener gets the same label view, maximum and minimum, so later moves can update
        // the label the same way.
        visitIntensitySB.setOnSeekBarChangeListener(new IntensityListener(this, visitIntensityValueTV, divisor, intensityMinStr));
        ExecutorHub.postOnMainThread(new GeniusTask(this, 1));
        statusTracker = DateRangeViewModel.getInstance(tripDataListener, this);

        GuideRecyclerAdapter adapter = new GuideRecyclerAdapter(new IntensityPresenter(this), 11);
        RecyclerView list = findViewById(R.id.categoriesPrefLV);


        // After attaching, the data source is cast to MoreListLoadTask and released asynchronously
        // when present; the only-favourites toggle does the same.
        categoriesPresenter.attach(adapter, list, this);
        MoreListLoadTask thingsToDoPresenter = (MoreListLoadTask) categoriesPresenter.dataSource;
        if (thingsToDoPresenter != null)
            thingsToDoPresenter.releaseAsync();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.launchBtn) {
            if (PreviewPopupDialog.showPreviewIfNeeded(this)) return;
            String defaultValue = "Genius start";
            Analytics2.logEvent(getApplicationContext(), defaultValue);
            GeniusTask task = new GeniusTask(this, 0);
            // replaceLoad receives the previous Future, so repeated taps keep one tracked
            // calculation in calculationTask.
            calculationTask = ExecutorHub.replaceLoad(task, calculationTask);
        }

    }

    /**
     * A null button is ignored; the view id picks which of the three switches changed.
     */
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (compoundButton == null) {
            return;
        }
        int option = compoundButton.getId();

        if (option == R.id.favoriteSB) {
            // Saved as 1/0 so the == 1 check in onCreateValidate restores the switch.
            UserPreferences.getInstance(getApplicationContext()).putIntPref((isChecked) ? 1 : 0, "U_DO_INCLUDE_FAVORITES");
        } else if (option == R.id.overwriteVisitSB) {
            UserPreferences.getInstance(getApplicationContext()).putIntPref((isChecked) ? 1 : 0, "U_DO_REGENERATE");
        } else if (option == R.id.onlyUsedFavorite) {
            // The field, the layout visibility and the KY_IS_ONLY_FAV preference are updated
            // together, and then the category source is released.
            onlyUsedFavoriteChecked = isChecked;
            favoriteTypeLayout.setVisibility((isChecked) ? View.GONE : View.VISIBLE);
            UserPreferences.getInstance(getApplicationContext()).putBooleanPref("KY_IS_ONLY_FAV", isChecked);
            MoreListLoadTask thingsToDoPresenter = (MoreListLoadTask) categoriesPresenter.dataSource;
            if (thingsToDoPresenter != null)
                thingsToDoPresenter.releaseAsync();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The flag is raised before the Future is cancelled, so the calculation is marked
        // cancelled even if the cancel call has no effect.
        cancelled = true;
        ExecutorHub.cancelFuture(calculationTask);
        calculationTask = null;
        favoriteTypeLayout = null;
        selectedAccommodationView = null;
        onlyUsedFavoriteSwitch = null;
        helperOnlyUseView = null;
        if (categoriesPresenter != null) {
            categoriesPresenter.release();
            categoriesPresenter = null;
        }
        ApiResult.removeObserver(statusTracker, tripDataListener);
        statusTracker = null;
        tripDataListener = null;
        itineraryHolder = null;
    }

    @Override
    public final void onSubjectSelected(int arrivalTime, int endTime, boolean isActiveStrict) {
        // Opens the add-place dialog with -1 and the Private_Place title, passing the chosen
        // arrival and end times through.
        AddPoiDialog.showAddPoi(-1, arrivalTime, endTime, false,
                R.string.Private_Place, getSupportFragmentManager());
    }

    @Override
    public final void onDialogDismiss(int flag) {
        super.onDialogDismiss(flag);

        // The flag is the string id of the "please wait" dialog's message; dismissing it and
        // pressing its positive button both mark the calculation cancelled.
        if (flag == R.string.Please_wait_while_the__mTrip_Genius__calculates_your_trip_itinerary) {
            cancelled = true;
        }
    }

    @Override
    public final void onPositiveBtnClick(int flag, String data, Object dataObj) {
        super.onPositiveBtnClick(flag, data, dataObj);

        if (flag == R.string.Please_wait_while_the__mTrip_Genius__calculates_your_trip_itinerary) {
            cancelled = true;
        }
    }

    @Override
    public final void onPeriodSelected(int period, int modeId) {
        // Only period 55200 is handled: mode 2350005 opens NortaRiaDialog with 900000, mode
        // 2350006 opens the favourites browser in ACCOMMODATION_GENIUS mode, and any other mode
        // posts GeniusTask mode 2.
        if (period == 55200) {
            if (modeId == 2350005) {
                NortaRiaDialog.show(900000, getSupportFragmentManager());
            } else if (modeId == 2350006) {
                GuideDataUtils.openFavoriteBrowser(BrowseMode.ACCOMMODATION_GENIUS, false, this);
            } else
                ExecutorHub.postOnCallbackThread(new GeniusTask(this, 2));
        }

    }

    @Override
    public final void backButton() {
        // Back reports RESULT_CANCELED to the caller before closing.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Splits progress into thirds of divisor using integer division; for example, max 100 gives a
     * limit of 33, so 0–33 is low, 34–66 is middle and 67 or more is high.
     */
    public static void setIntensityLabel(TextView visitIntensityValueTV, int visitIntensity, int divisor) {
        int mediumLimit = divisor / 3;
        if (visitIntensity <= mediumLimit) {
            visitIntensityValueTV.setText(R.string.low);
        } else if (visitIntensity >= mediumLimit && visitIntensity <= (2 * mediumLimit)) {
            visitIntensityValueTV.setText(R.string.middle);
        } else {
            visitIntensityValueTV.setText(R.string.high);
        }
    }

    public static void startGenius(Activity activity) {
        // A finishing or finished activity starts nothing.
        if (GuideDataUtils.isActivityFinished(activity)) {
            return;
        }
        NavigationHelper.startActivityOf(activity, ItineraryGeniusActivity.class, true);
    }
}
