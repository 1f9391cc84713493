/*
 * Shows a full-screen form for creating or editing a place and hands the work to helper objects:
 * PoiClickListener handles taps, PoiResultCallback handles picker and map results, and PoiTask and
 * other tasks run on executor threads. showAddPoi packs the ids into the arguments and sets the
 * session edit flag before showing. onCreate derives editMode from both, onViewCreated binds views
 * and registers launchers, and onDestroy releases them. The latitude, longitude and zoom fields
 * are shared state that the place picker, the map result and PoiTask fill in. finishWithPoi
 * reports the saved poi id and closes the dialog.
 */
package app.poi;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;
import app.util.Analytics2;

import com.ceag.app.R;
import com.google.android.libraries.places.api.model.Place;
import com.velbevik.async.BackgroundTask;
import com.velbevik.view.component.AutoCompleteGooglePlaceEditText;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.component.SwitchButton;
import com.velbevik.view.guide.GuideActivity;

import app.dialogs.DialogFragmentBase;
import app.dialogs.IdCallback;

import app.places.dialog.PlaceSelectionListener;

import app.poi2.PictureRecord;
import app.poi2.Poi;

import java.time.OffsetDateTime;
import java.util.UUID;

import app.guide.util.GuideDataUtils;

import picker.SelectionState;

import androidx.activity.result.ActivityResultLauncher;

import app.expense2.ExpenseCallbackHandler;

import app.session.PoiSession;

import app.media.ExecutorHub;

import app.riskalert2.RiskAlertStore;

import app.state.ViewState;


/**
 * Full-screen dialog for adding or editing a place. -500 coordinates and a zoom below -1 mean not
 * yet set. Edit mode comes from PoiSession or the poi id in the arguments.
 */
public class AddPoiDialog extends DialogFragmentBase implements IdCallback, PlaceSelectionListener {

    public AutoCompleteGooglePlaceEditText nameField;
    public View pictureButton;
    public EditTextFrameLayout phoneField, addressField,
            emailField, descriptionField, categoryField, websiteField;
    public Uri pictureUri;
    public SwitchButton shareSwitch;
    /**
     * genCallback delivers picture results to PoiResultCallback action 2 and locationCallback
     * delivers map results to action 1; both exist only between onViewCreated and onDestroy.
     */
    public ActivityResultLauncher genCallback, locationCallback;
    public ImageView pictureView;
    /**
     * Reset to false whenever PoiResultCallback stores a new picture URI.
     */
    public boolean pictureDeleted = false;
    public Poi draft;
    /**
     * -500 in a coordinate is the unset value that PoiClickListener and PoiTask test for;
     * onPlaceSelected or the locate map result replace it.
     */
    public double latitude = -500, longitude = -500;
    /**
     * Starting at -3 keeps zoom below -1, so PoiTask takes the zoom of the current bounds before
     * opening the map.
     */
    public int zoom = -3;
    public boolean editMode;
    /**
     * Shared by the back, picture, save, delete and locate buttons as action 0; the name field
     * gets its own listener with action 1.
     */
    public PoiClickListener clickListener;
    /**
     * Created in onViewCreated and released in onDestroy, so it is null outside that span.
     */
    public SelectionState placeRequest;

    public AddPoiDialog() {
        super();
        clickListener = new PoiClickListener(this, 0);
    }

    /**
     * Dismisses any dialog already shown under the class-name tag, so a repeated call replaces the
     * open one instead of stacking. A poiId above zero means edit mode: poiId 0 starts a new
     * place, while 12 edits an existing one.
     */
    public static void showAddPoi(int poiId, int categoryId, int subjectId, boolean hasAccommodation,
                                  int title,
                                  FragmentManager fragmentManager) {
        final var tag = AddPoiDialog.class.toString();
        dismissByTag(fragmentManager, tag);

        final var dialog = new AddPoiDialog();
        dialog.setStyle(STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);

        final var bundle = new Bundle();
        bundle.putInt("current_category_key", categoryId);
        bundle.putInt("SUBJECT_ID_1", subjectId);
        bundle.putInt("ID_POI_KEY", poiId);
        bundle.putInt("TITLE_ID", title);
        bundle.putBoolean("set_has_acco", hasAccommodation);


        final var editMode = poiId > 0;

        // The session is a shared singleton, so each call overwrites the flag left by the previous
        // one.
        PoiSession.instance().isEditing = editMode;

        dialog.setArguments(bundle);

        dialog.show(fragmentManager, tag);
    }

    /**
     * Builds a picture record for a poi from an image URI, taking location and date from EXIF when
     * present. Otherwise it falls back to the last known device location and to
     * AppUtils.getMediaDate, with the current time passed as that call's default. Returns null
     * when the copy into local storage fails, so callers must handle a missing record.
     */
    public static PictureRecord buildPhotoRecord(Uri uri, String poiId, int position, Context c) {
        final var photo = new PictureRecord();
        photo.poiLocalId = poiId;

        // read metadata and set location info if exists
        final var metadata = GuideDataUtils.readExifFromUri(c, uri);
        photo.applyMetadata(metadata);

        // no location in the metadata
        if (!photo.hasLocation()) {
            photo.updateLocation(app.location.LocationComparator.lastKnownLocation(c));
        }

        // picture date
        final var date = GuideDataUtils.parseExifDate(metadata);
        if (date != null) {
            photo.updatedAt = date;
        }
        // Testing updatedAt rather than date keeps any value already on the record, so the media
        // date is read only when nothing has set one.
        if (photo.updatedAt == null) {
            final var d = AppUtils.getMediaDate(uri, OffsetDateTime.now(), c);
            if (d != null) {
                photo.updatedAt = d;
            }
        }

        // A random UUID name stops copies of different pictures from overwriting each other in
        // local storage.
        final var fname = "local_" + UUID.randomUUID().toString() + ".jpg";

        // save the image to application local storage
        if (!pk.AppUtils.copyUriToFile(fname, uri, c)) {
            return null;
        }
        photo.imageFileName = fname;

        photo.position = position;
        return photo;
    }

    @Override
    public boolean isPlaceSelected(int idRequest) {
        return false;
    }

    /**
     * Id 0 opens the photo picker through genCallback and id 1 opens the place picker; any other
     * id is ignored.
     */
    @Override
    public void onIdReceived(int idRequest) {
        if (idRequest == 0) {
            com.bumptech.glide.TripHelper.pickPhoto(genCallback);
        } else if (idRequest == 1) {
            SelectionState.launchPicker(placeRequest, AddPoiDialog.this);
        }
    }

    /**
     * Fills name, address and phone from the chosen place, turning a missing address or phone into
     * an empty string so stale text is overwritten. Coordinates change only when the place has a
     * location; otherwise the previous values, or -500, remain.
     */
    @Override
    public void onPlaceSelected(int idRequest, Place place) {
        // Must match the 4392 passed to AutocompletePlaceDialog.showDialog in PoiClickListener.
        if (idRequest == 4392) {
            nameField.setText(place.getDisplayName());
            final var location = place.getLocation();
            if (location != null) {
                latitude = location.latitude;
                longitude = location.longitude;
                // mark target position
                nameField.setTag(location);
            }
            final var address = AppUtils.nullToDefault(place.getFormattedAddress(), "");
            addressField.setValue(address);
            final var phone = AppUtils.nullToDefault(place.getInternationalPhoneNumber(), "");
            phoneField.setValue(phone);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // showAddPoi sets this session flag before the dialog is shown. The poi id in the arguments
        // survives recreation when the session flag does not.
        final var args = getArguments();
        editMode = PoiSession.instance().isEditing || (args != null && args.getInt("ID_POI_KEY") > 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_a_poi_dialog, container, false);
    }

    /**
     * Drops view and listener references and unregisters the place request and both launchers. The
     * shared ExpenseCallbackHandler is created if absent only so its target can be cleared, which
     * releases any poi that PoiClickListener parked there while the map was open.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ExpenseCallbackHandler.instance == null) {
            ExpenseCallbackHandler.instance = new ExpenseCallbackHandler();
        }
        ExpenseCallbackHandler.instance.target = null;
        nameField = null;
        phoneField = null;
        emailField = null;
        addressField = null;
        descriptionField = null;
        pictureView = null;
        pictureButton = null;
        clickListener = null;
        shareSwitch = null;
        SelectionState.release(placeRequest);
        placeRequest = null;
        GuideDataUtils.unregisterLauncher(locationCallback);
        locationCallback = null;
        GuideDataUtils.unregisterLauncher(genCallback);
        genCallback = null;
    }

    /**
     * Passes the confirmation to SelectionState along with placeRequest, which is null before
     * onViewCreated and after onDestroy.
     */
    @Override
    public void onPositiveBtnClick(int idRequest, String tag, Object value) {
        SelectionState.handlePositiveClick(idRequest, placeRequest, this);
    }

    /**
     * Binds views, then adjusts for the mode: edit mode shows Done and the locate button and posts
     * a background task with the delete button, while create mode presets the share switch. The
     * launchers are registered after the views. Any exception while binding opens the guide
     * instead of a half-built form, and the analytics event is logged either way.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            view.findViewById(R.id.backBtn).setOnClickListener(clickListener);

            final var deleteBn = view.findViewById(R.id.deleteBtn);
            deleteBn.setVisibility(View.GONE);

            final var bn = (TextView) view.findViewById(R.id.addAPoiBtn);
            bn.setText(R.string.Save);

            shareSwitch = view.findViewById(R.id.shareWithOtherTravellersSBtn);
            pictureView = view.findViewById(R.id.addAPictureIVN);
            pictureButton = view.findViewById(R.id.addAPictureBtn);
            nameField = view.findViewById(R.id.nameETAC);
            nameField.setEditTextOnClickListener(new PoiClickListener(this, 1));

            pictureView.setOnClickListener(clickListener);
            pictureButton.setOnClickListener(clickListener);


            final var locateOnMap = view.findViewById(R.id.locateOnMapBtn);
            locateOnMap.setVisibility(View.GONE);
            addressField = view.findViewById(R.id.addressETM);
            phoneField = view.findViewById(R.id.phoneETM);
            emailField = view.findViewById(R.id.emailETM);
            descriptionField = view.findViewById(R.id.descriptionETM);
            categoryField = view.findViewById(R.id.categoryETM);
            websiteField = view.findViewById(R.id.websiteETM);

            bn.setOnClickListener(clickListener);

            if (editMode) {
                bn.setText(R.string.Done);
                locateOnMap.setVisibility(View.VISIBLE);
                locateOnMap.setOnClickListener(clickListener);

                ExecutorHub.postOnMainThread(new BackgroundTask(this, deleteBn, 13));
            } else {

                final var titleId = GuideDataUtils.getIntExtra(getArguments(), "TITLE_ID");
                // A title id of -1 or the public-place string turns sharing on; any other value
                // turns it off.
                shareSwitch.setChecked(titleId == -1 || titleId == R.string.Public_Place);
            }

            // Each PoiResultCallback action matches one launcher: 0 for the place request, 1 for
            // the location map and 2 for the picture picker.
            placeRequest = new SelectionState(new PoiResultCallback(this, 0), this);
            locationCallback = GuideDataUtils.registerIntentLauncher(new PoiResultCallback(this, 1), this);
            genCallback = GuideDataUtils.registerCallbackLauncher(new PoiResultCallback(this, 2), this);

        } catch (Exception e) {
            GuideActivity.launchGuide(getActivity());
        }

        Analytics2.logEvent(getContext(), "Create POI");
    }

    /**
     * In edit mode the id goes to RiskAlertStore.sendRiskAlertAction. Otherwise a ViewState
     * carrying it is posted through the activity-scoped RiskAlertStore view model for the
     * activity's observers. The dialog is dismissed in both cases.
     */
    @SuppressWarnings("deprecation")
    public final void finishWithPoi(int poiId) {
        if (editMode) { // if it is in Edit Mode
            RiskAlertStore.sendRiskAlertAction(poiId, getActivity());
        } else {
            final var notifier = GuideDataUtils.getViewModelForActivity(RiskAlertStore.class, getActivity());
            notifier.post(new ViewState(poiId));
        }

        dismiss();
    }


}
