/*
 * Routes image-load and form-submission callbacks to one of several screen or row objects, chosen
 * by the integer kind and reached through the untyped target field. The ImageCallback methods
 * drive photo state for kinds 1, 12 and 19, and the default kind drives it for ActivityRowHolder.
 * The ActionCallback methods cover one submission per form for kinds 11, 21, 24, 25 and 26, with
 * AddTransportFragment as the default. For those forms, isReady validates input and checks the
 * network, reset disables inputs, createTask performs the blocking HTTP work and returns an
 * ApiResponse or null, and handleResult casts its argument back to ApiResponse, reacts to it and
 * re-enables inputs. The class has no state of its own beyond kind and target.
 */
package app.form;

import app.http.HttpClient;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;

import app.api.ApiResponse;




import builders.ActivityJson;


import com.ceag.app.R;
import com.google.android.gms.maps.model.LatLng;
import com.velbevik.view.account.bplus.BPlusFragment;
import com.velbevik.view.component.EditTextFrameLayout;
import com.velbevik.view.container.GuidesActivity;
import com.velbevik.view.travel.segment.item.AddTripItemFragment;
import com.velbevik.view.travel.segment.transport.AddTransportFragment;

import app.command.ActionCallback;

import conversation.ConversationViewModelFactory;

import app.daterange2.DateRangeRequest;
import app.daterange2.DateRangeViewModel;

import app.device.DeviceUtils;


import z6.GuideScreenHelpers;

import app.events.Analytics;


import holder.DialogHolder;



import app.guide.util.GuideDataUtils;



import app.imagemenu.ImageCallback;

import app.itinerary2.AccommodationRowHolder;
import app.itinerary2.ActivityRowHolder;

import java.net.URLEncoder;
import java.time.OffsetDateTime;
import java.util.Locale;


import app.login.HybridLoginFragment;
import app.login.LuxeLoginFragment;
import app.login.OktaLoginFragment;

import tracking.AnalyticsTracker;



import app.observer.TypedObserver;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.placecard.PlaceCardHolder;

import app.itinerary.poi.PoiFragment;

import app.prefs.PrefsStore;

import app.remote.ApiEndpoints;
import app.remote.ImageUrls;


import com.velbevik.async.BackgroundTask;

import app.media.ExecutorHub;


import support.AccountApi;
import app.support2.AppUtils2;
import app.support2.TripQueries;

import app.sync2.TripUtils;





import app.api.TravelApi;

import util.AppUtils;
import app.util.DateTimeFormats;


import app.base.AutoRefreshViewModel;
import app.settings.AccountViewModel;

import app.database.DatabaseHelper2;
import app.database.MultiWrapper;

import work.observers.LatestWorkObserver;

// Shared callback; what each method does depends on kind and the type of target.
public final class FormActionHandler implements ImageCallback, ActionCallback {
    /**
     * Selects the branch in every switch below; any value without its own case falls to the
     * default branch, so a kind must match the runtime type of target or the cast there throws
     * ClassCastException.
     */
    public final int kind;
    /**
     * Every method casts and dereferences this, so it must hold an object of the type the kind
     * expects before any callback runs; it stays mutable so it can be assigned after construction.
     */
    public Object target;

    /**
     * Leaves target null, so the caller has to set target before the first callback; otherwise the
     * first dereference throws NullPointerException.
     */
    public FormActionHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Pairs the target with its kind in one step; the pairing is not checked here and only fails
     * later, at the cast inside whichever callback runs first.
     */
    public FormActionHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Marks the target's image as displayed once the image is recycled; kind 12 sets highlighted
     * instead of imageShown, and every other kind besides 1 and 19 is treated as an
     * ActivityRowHolder.
     */
    @Override
    public void onImageRecycled() {
        switch (kind) {
            case 1:
                ((PoiFragment) target).imageShown = true;
                return;
            case 12:
                ((PlaceCardHolder) target).highlighted = true;
                return;
            case 19:
                ((AccommodationRowHolder) target).imageShown = true;
                return;
            default:
                ((ActivityRowHolder) target).imageShown = true;
                return;
        }
    }

    /**
     * Resets the target's image state when a load is cancelled and returns false on every branch;
     * kinds 1 and 19 restore a placeholder through resetImage, and kind 12 clears the highlight
     * and shows the photo view with a fixed background.
     */
    @Override
    public boolean cancelLoad() {
        switch (kind) {
            case 1:
                {
                    PoiFragment fragment = (PoiFragment) target;
                    // Only accommodation places keep imageShown true and get their photo reset;
                    // any other category just clears the flag, so its view keeps whatever it
                    // showed before.
                    if ("accommodation".equalsIgnoreCase(fragment.poi.category)) {
                        fragment.imageShown = true;
                        fragment.viewHolder.photoHelper.resetImage();
                    } else {
                        fragment.imageShown = false;
                    }
                    return false;
                }
            case 12:
                {
                    PlaceCardHolder holder = (PlaceCardHolder) target;
                    holder.highlighted = false;
                    // The photo wrapper is made visible and given a background resource so the
                    // card still shows something when no image arrives.
                    MultiWrapper photo = holder.photo;
                    photo.setVisibility2(0);
                    photo.setBackgroundRes(2131231008);
                    return false;
                }
            case 19:
                {
                    AccommodationRowHolder holder = (AccommodationRowHolder) target;
                    holder.imageShown = true;
                    holder.photoView.resetImage();
                    return false;
                }
            default:
                ((ActivityRowHolder) target).imageShown = false;
                return false;
        }
    }

    /**
     * Validates the form that kind selects and returns true only after every input check passes
     * and the network helper allows the request; each failed check shows its own error and returns
     * false without going on to later checks.
     */
    @Override
    public boolean isReady() {
        switch (kind) {
            case 11:
                {
                    BPlusFragment fragment = (BPlusFragment) target;
                    AnalyticsTracker form = fragment.bPlusPresenter;
                    fragment.getActivity();
                    // The username field is checked first, so an empty username reports only that
                    // error even if the password is also empty.
                    if (!((EditTextFrameLayout) form.inputField).hasValue()) {
                        EditTextFrameLayout usernameField = (EditTextFrameLayout) form.inputField;
                        usernameField.setError(usernameField.getContext().getString(R.string.Please_fill_every_fields));
                    } else {
                        if (((EditTextFrameLayout) form.passwordField).hasValue()) {
                            // With both fields filled, the outcome depends entirely on the network
                            // check; this branch returns directly instead of falling through to
                            // the false at the end of the case.
                            return pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
                                    fragment);
                        }
                        EditTextFrameLayout passwordField = (EditTextFrameLayout) form.passwordField;
                        passwordField.setError(passwordField.getContext().getString(R.string.Please_fill_every_fields));
                    }
                    return false;
                }
            case 21:
                {
                    AddTripItemFragment fragment = (AddTripItemFragment) target;
                    // A title made only of whitespace counts as blank, so the snackbar also
                    // appears for input such as three spaces.
                    boolean titleBlank = AppUtils.isBlank(fragment.titleField.getText().toString());
                    boolean ready = false;
                    if (titleBlank) {
                        TripQueries.showSnackbarRes(fragment.rootView, R.string.Please_fill_every_fields);
                    } else {
                        DateRangeRequest dateRange = fragment.dateRange;
                        OffsetDateTime fromDate = dateRange.fromDate;
                        OffsetDateTime toDate = dateRange.toDate;
                        // Both ends of the range are required for a trip item; if either is null,
                        // the snackbar asks for start and end dates.
                        if (fromDate != null && toDate != null) {
                            // An equal start and end passes because isAfter is strict; only a
                            // start later than the end is rejected.
                            if (fromDate.isAfter(toDate)) {
                                TripQueries.showSnackbarRes(fragment.rootView, R.string.Your_departure_date_must_be_after_your_arrival_date);
                            } else {
                                // Uses the deferring variant of the network check, which receives
                                // the fragment and whose boolean becomes the result of isReady.
                                ready = pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fragment);
                            }
                        } else {
                            TripQueries.showSnackbarRes(fragment.rootView, R.string.Please_select_your_trip_start_date_and_end_date);
                        }
                    }
                    return ready;
                }
            case 24:
                {
                    HybridLoginFragment fragment = (HybridLoginFragment) target;
                    // Password mode hands validation to the form object; otherwise the three
                    // booking-style fields are checked here one by one.
                    boolean passwordMode = fragment.hybridForm.isPasswordMode();
                    boolean ready = false;
                    if (passwordMode) {
                        if (fragment.hybridForm.validate(fragment.getActivity())) {
                            ready = pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
                                    fragment);
                        }
                    } else {
                        DialogHolder fields = fragment.fieldsHolder;
                        FragmentActivity activity = fragment.getActivity();
                        EditTextFrameLayout nameField = (EditTextFrameLayout) fields.firstNameView;
                        EditTextFrameLayout emailField = (EditTextFrameLayout) fields.lastNameView;
                        EditTextFrameLayout bookingField = (EditTextFrameLayout) fields.bookingRefView;
                        // Each of the three fields must exist and be non-empty; a null or empty
                        // field at any level shows the same fill-every-field message through the
                        // activity, not on the field itself.
                        if (nameField != null && !nameField.isEmpty()) {
                            if (emailField != null && !emailField.isEmpty()) {
                                if (bookingField != null && !bookingField.isEmpty()) {
                                    ready = pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
                                            fragment);
                                } else {
                                    pk.AppUtils.showErrorMessageById(R.string.Please_fill_every_fields, activity);
                                }
                            } else {
                                pk.AppUtils.showErrorMessageById(R.string.Please_fill_every_fields, activity);
                            }
                        } else {
                            pk.AppUtils.showErrorMessageById(R.string.Please_fill_every_fields, activity);
                        }
                    }
                    return ready;
                }
            case 25:
                {
                    LuxeLoginFragment fragment = (LuxeLoginFragment) target;
                    // Checks stop at the first failure in this order: email present, email
                    // well-formed, password present, password long enough.
                    boolean emailFilled = fragment.emailField.hasValue();
                    boolean ready = false;
                    if (!emailFilled) {
                        fragment.emailField.setError(fragment.getString(R.string.Please_enter_a_valid_email));
                    } else if (!AppUtils.isValidEmail(fragment.emailField.getText().toString())) {
                        fragment.emailField.setError(fragment.getString(R.string.Please_enter_a_valid_email));
                    } else if (!fragment.passwordField.hasValue()) {
                        fragment.passwordField.setError(fragment.getString(R.string.Please_fill_every_fields));
                    } else if (fragment.passwordField.getText().toString().length() < 8) {
                        fragment.passwordField.setError(fragment.getString(R.string.You_must_provide_a_valid_password_with_at_least_8_characters));
                    } else {
                        // Unlike the other login kinds, this check receives the activity instead
                        // of the fragment.
                        ready = pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
                                fragment.getActivity());
                    }
                    return ready;
                }
            case 26:
                {
                    OktaLoginFragment fragment = (OktaLoginFragment) target;
                    boolean ready;
                    // A token already stored on the login button skips form validation, so only
                    // the network check decides readiness.
                    if (OktaLoginFragment.hasToken(fragment.loginButton)) {
                        ready = pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
                                fragment);
                    } else {
                        // After the form validates, the input field must still hold a value; if it
                        // is empty, the email-or-username message is shown and the case returns
                        // false.
                        if (fragment.oktaForm.validate(fragment.getActivity())) {
                            AnalyticsTracker form = fragment.oktaForm;
                            FragmentActivity activity = fragment.getActivity();
                            if (((EditTextFrameLayout) form.inputField).hasValue()) {
                                return pk.AppUtils.ensureNetwork(R.string.You_are_not_connected_to_the_Internet___Please_connect_to_the_Internet_before_signing_in,
                                        fragment);
                            }
                            pk.AppUtils.showErrorMessageById(R.string.You_must_provide_a_valid_email_address_or_username, activity);
                        }
                        ready = false;
                    }
                    return ready;
                }
            default:
                {
                    AddTransportFragment fragment = (AddTransportFragment) target;
                    // The default kind requires text in companyField before any date is examined.
                    boolean companyBlank = AppUtils.isBlank(fragment.companyField.getText().toString());
                    boolean ready = false;
                    if (companyBlank) {
                        TripQueries.showSnackbarRes(fragment.rootView, R.string.Please_fill_every_fields);
                    } else {
                        DateRangeRequest dateRange = fragment.dateRange;
                        OffsetDateTime fromDate = dateRange.fromDate;
                        OffsetDateTime toDate = dateRange.toDate;
                        // Only the start date is mandatory for a transport; a null end date is
                        // accepted and skips the ordering check.
                        if (fromDate == null) {
                            TripQueries.showSnackbarRes(fragment.rootView, R.string.Please_select_your_trip_start_date_and_end_date);
                        } else if (toDate != null && fromDate.isAfter(toDate)) {
                            TripQueries.showSnackbarRes(fragment.rootView, R.string.Your_departure_date_must_be_after_your_arrival_date);
                        } else {
                            ready = pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fragment);
                        }
                    }
                    return ready;
                }
        }
    }

    /**
     * Consumes the object createTask returned, cast to ApiResponse, updates the screen for success
     * or failure and always returns false; most kinds first confirm through isFragmentGone that
     * the fragment can still be touched, and each kind re-enables the inputs that reset disabled.
     */
    @Override
    public boolean handleResult(Object result) {
        switch (kind) {
            case 11:
                {
                    ApiResponse response = (ApiResponse) result;
                    BPlusFragment fragment = (BPlusFragment) target;
                    // When the fragment is gone, only the re-enabling below runs, and no dialog or
                    // preference work is done.
                    if (!GuideDataUtils.isFragmentGone(fragment)) {
                        if (ApiResponse.isSuccessful(response)) {
                            try {
                                JSONObject json = AppUtils.parseJsonSafe((String) response.body);
                                // The server's result_type picks one of three outcomes: valid
                                // activates the account, invalid maps error_code to a message, and
                                // any other value shows the body's message or a default error.
                                String resultType = json.optString("result_type");
                                if ("valid".equalsIgnoreCase(resultType)) {
                                    // Clears the should_ask_bplus_activation flag, and the next
                                    // write stores 1 under activate_bplus when activateBplus is
                                    // false and 0 when it is true.
                                    UserPreferences.getInstance(fragment.getContext()).putIntPref(0, "should_ask_bplus_activation");
                                    int activate = !fragment.activateBplus ? 1 : 0;
                                    UserPreferences.getInstance(fragment.getContext()).putIntPref(activate, "activate_bplus");
                                    // Looks up the account view model for the hosting activity and
                                    // posts a BackgroundTask of kind 28 on the event thread, with
                                    // its liveData as the repository, before the dialog is
                                    // dismissed.
                                    AutoRefreshViewModel repository = (AutoRefreshViewModel) ((AccountViewModel) GuideDataUtils
                                            .getViewModelForActivity(AccountViewModel.class, fragment.getActivity())).liveData;
                                    repository.getClass();
                                    ExecutorHub.postOnEventThread(new BackgroundTask(repository, "", 28));
                                    fragment.dismissIfParentDialog();
                                } else if ("invalid".equalsIgnoreCase(resultType)) {
                                    String errorCode = json.optString("error_code");
                                    Context context = GuideDataUtils.getContextOf(fragment);
                                    if (context != null) {
                                        // The error code is turned into a string-resource name and
                                        // resolved at runtime, so a new server error code only
                                        // needs a matching string resource to get its own message.
                                        String resourceName = com.google.android.gms.maps.model.SharedHelpers.concat("JTB", errorCode);
                                        int identifier = context.getResources()
                                                .getIdentifier(resourceName, "string", context.getPackageName());
                                        // getIdentifier returns 0 when no resource has that name,
                                        // so unknown codes fall back to showMissingInfoError with
                                        // the raw code.
                                        if (identifier == 0) {
                                            GuideScreenHelpers.showMissingInfoError(errorCode, fragment);
                                        } else {
                                            String message = context.getString(identifier);
                                            // A resource that exists but resolves to a blank
                                            // string gets the same fallback as a missing one.
                                            if (AppUtils.isBlank(message)) {
                                                GuideScreenHelpers.showMissingInfoError(errorCode, fragment);
                                            } else {
                                                pk.AppUtils.showMessageDialog(context.getString(R.string.An_error_has_occurred), message, fragment);
                                            }
                                        }
                                    }
                                } else {
                                    // The body's message field is preferred; when it is absent,
                                    // nullToDefault supplies the generic error text for the
                                    // context.
                                    pk.AppUtils.showWhoopsMessage(AppUtils.nullToDefault(AppUtils.parseJsonSafe((String) response.body).optString("message"),
                                            AppUtils2.getErrorMessage(fragment.getContext())), fragment.getActivity());
                                }
                            } catch (Exception e) {
                                // an unreadable answer only re-enables the form below
                            }
                        } else if (!AppUtils.isNullOrEmpty(response.body)) {
                            // A failed response with an empty body shows nothing here; only the
                            // re-enabling below takes effect.
                            pk.AppUtils.showWhoopsMessage(AppUtils.nullToDefault(AppUtils.parseJsonSafe((String) response.body).optString("message"),
                                    AppUtils2.getErrorMessage(fragment.getContext())), fragment.getActivity());
                        }
                    }
                    // These inputs and the submit button are re-enabled on every path through the
                    // case, including failures and unreadable answers.
                    AnalyticsTracker form = fragment.bPlusPresenter;
                    ((EditTextFrameLayout) form.inputField).setEnabled(true);
                    ((EditTextFrameLayout) form.passwordField).setEnabled(true);
                    fragment.submitButton.setEnabled(true);
                    return false;
                }
            case 21:
                {
                    ApiResponse response = (ApiResponse) result;
                    AddTripItemFragment fragment = (AddTripItemFragment) target;
                    // All work, including the finally block that re-enables the form, is skipped
                    // when the fragment is gone.
                    if (!GuideDataUtils.isFragmentGone(fragment)) {
                        try {
                            // Only a created status counts as success; any other answer, including
                            // null, shows the connection error.
                            if (ApiResponse.isCreated(response)) {
                                fragment.saveButton.setAutoEndLoading(false);
                                fragment.saveButton.completeLoading();
                                // Schedules a travel sync and observes its work state through the
                                // view lifecycle owner, so the observer, a TypedObserver built
                                // with this handler and type 0, stops when the view is destroyed.
                                TripUtils.scheduleTravelSync(fragment.getContext(), false).getWorkInfosLiveData()
                                        .observe(fragment.getViewLifecycleOwner(), new LatestWorkObserver(new TypedObserver(this, 0)));
                            } else {
                                pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(fragment.getContext()), fragment.getActivity());
                            }
                        } catch (Exception e) {
                            pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(fragment.getContext()), fragment.getActivity());
                        } finally {
                            // The finally block re-enables the date range and each text field
                            // after success, failure or an exception, and it null-checks every
                            // reference before use.
                            DateRangeViewModel dateRangeViewModel = fragment.dateRangeViewModel;
                            if (dateRangeViewModel != null) {
                                dateRangeViewModel.setFlag(true);
                            }
                            EditTextFrameLayout titleField = fragment.titleField;
                            if (titleField != null) {
                                titleField.setEnabled(true);
                            }
                            EditTextFrameLayout websiteField = fragment.websiteField;
                            if (websiteField != null) {
                                websiteField.setEnabled(true);
                            }
                            EditTextFrameLayout commentsField = fragment.commentsField;
                            if (commentsField != null) {
                                commentsField.setEnabled(true);
                            }
                            EditTextFrameLayout phoneField = fragment.phoneField;
                            if (phoneField != null) {
                                phoneField.setEnabled(true);
                            }
                            EditTextFrameLayout referenceField = fragment.referenceField;
                            if (referenceField != null) {
                                referenceField.setEnabled(true);
                            }
                        }
                    }
                    return false;
                }
            case 24:
                {
                    ApiResponse response = (ApiResponse) result;
                    HybridLoginFragment fragment = (HybridLoginFragment) target;
                    // This kind does not check isFragmentGone; the button and fields are
                    // re-enabled before the response is forwarded.
                    fragment.loginButton.setEnabled(true);
                    AnalyticsTracker form = fragment.hybridForm;
                    // The password inputs are re-enabled only while the password part of the form
                    // is showing.
                    if (form.passwordVisible) {
                        ((View) form.passwordContainer).setEnabled(true);
                        ((View) form.passwordHint).setEnabled(true);
                    }
                    DialogHolder fields = fragment.fieldsHolder;
                    ((EditTextFrameLayout) fields.firstNameView).setEnabled(true);
                    ((EditTextFrameLayout) fields.lastNameView).setEnabled(true);
                    ((EditTextFrameLayout) fields.bookingRefView).setEnabled(true);
                    // The response goes to ConversationViewModelFactory.postEvent with an empty
                    // email, so the outcome of this login is handled there, not in this class.
                    ConversationViewModelFactory.postEvent(response, "", fragment.getActivity());
                    return false;
                }
            case 25:
                {
                    ApiResponse response = (ApiResponse) result;
                    LuxeLoginFragment fragment = (LuxeLoginFragment) target;
                    // Both success and failure log a login analytics event whose bundle carries
                    // result set to success or failed.
                    if (!GuideDataUtils.isFragmentGone(fragment)) {
                        try {
                            // A null response counts as failure, which matches what createTask
                            // returns when the login sequence throws.
                            if (response != null && response.isOk()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("result", "success");
                                app.util.Analytics.logEvent(fragment.getContext(), "login", bundle);
                                FragmentActivity activity = fragment.getActivity();
                                int requestCode = GuidesActivity.REQUEST_CODE;
                                // On success the guides screen is opened from the activity; the
                                // fragment itself is not dismissed here.
                                GuideDataUtils.openGuides(activity);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("result", "failed");
                                app.util.Analytics.logEvent(fragment.getContext(), "login", bundle);
                                // For failures, createTask may already have replaced the body with
                                // the server's result message, so a non-blank body is shown as the
                                // dialog text.
                                if (response != null && !AppUtils.isBlank((String) response.body)) {
                                    pk.AppUtils.showMessageDialog(fragment.getActivity().getString(R.string.An_error_has_occurred),
                                            (String) response.body, fragment.getActivity());
                                } else if (pk.AppUtils.ensureNetworkOrDefer(R.string.You_are_not_connected_to_the_Internet, fragment.getActivity())) {
                                    TripQueries.showToastRes(R.string.An_error_has_occured__please_try_later, fragment.getActivity(), 1);
                                    // Code -504 is set by createTask when the guides request after
                                    // a successful login returned no content, and in that case the
                                    // fragment dismisses itself after the toast.
                                    if (response != null && response.code == -504) {
                                        fragment.dismissIfParentDialog();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // the fields are re-enabled below in every case
                        } finally {
                            // Re-checks isFragmentGone because the success path may have opened
                            // another screen before the finally block runs.
                            if (!GuideDataUtils.isFragmentGone(fragment)) {
                                fragment.setFieldsEnabled(true);
                            }
                        }
                    }
                    return false;
                }
            case 26:
                {
                    ApiResponse response = (ApiResponse) result;
                    OktaLoginFragment fragment = (OktaLoginFragment) target;
                    // A null response or a gone fragment leaves the screen untouched.
                    if (!GuideDataUtils.isFragmentGone(fragment) && response != null) {
                        // Codes 30550 and 30552 are the two values createTask sets after the
                        // login-mode lookup; the first finishes the button's loading state and
                        // shows nothing else.
                        if (ApiResponse.hasStatus(30550, response)) {
                            fragment.loginButton.setAutoEndLoading(false);
                            fragment.loginButton.completeLoading();
                            fragment.getActivity();
                        } else if (ApiResponse.hasStatus(30552, response)) {
                            AnalyticsTracker form = fragment.oktaForm;
                            form.passwordVisible = true;
                            ((View) form.passwordContainer).setVisibility(View.VISIBLE);
                            ((View) form.passwordHint).setVisibility(View.VISIBLE);
                            if (!AppUtils.isBlank(form.getEmail())) {
                                ((EditTextFrameLayout) form.passwordField).requestFocus();
                                ((EditTextFrameLayout) form.passwordField).requestFocusFromTouch();
                                AppUtils.focusEditText(((EditTextFrameLayout) form.passwordField).getEditText());
                            }
                            ConversationViewModelFactory.postClose(fragment.getActivity());
                            fragment.loginButton.stopLoading();
                            fragment.loginButton.setText(R.string.Log_in);
                        } else if (response.code == 202 || response.needsAuthentication()) {
                            fragment.showAuthenticationError();
                        } else {
                            ConversationViewModelFactory.postEvent(response, fragment.oktaForm.getEmail(), fragment.getActivity());
                        }
                    }
                    return false;
                }
            default:
                {
                    ApiResponse response = (ApiResponse) result;
                    AddTransportFragment fragment = (AddTransportFragment) target;
                    if (!GuideDataUtils.isFragmentGone(fragment)) {
                        // Fields are re-enabled before the status is checked, so the form is
                        // usable again whether or not the save succeeded.
                        AddTransportFragment.setFieldsEnabled(fragment, true);
                        // A created status completes the save button; any other status shows the
                        // connection error and leaves the fragment open.
                        if (ApiResponse.isCreated(response)) {
                            fragment.saveButton.setAutoEndLoading(false);
                            fragment.saveButton.completeLoading();
                            // A positive ID_POI_KEY argument waits for the sync through a
                            // TypedObserver of type 2 bound to the view lifecycle; otherwise the
                            // sync is started without observing it, an analytics event is tracked
                            // and the fragment is dismissed at once.
                            if (GuideDataUtils.getIntExtra(fragment.getArguments(), "ID_POI_KEY") > 0) {
                                TripUtils.scheduleTravelSync(fragment.getContext(), false).getWorkInfosLiveData()
                                        .observe(fragment.getViewLifecycleOwner(), new LatestWorkObserver(new TypedObserver(this, 2)));
                            } else {
                                TripUtils.scheduleTravelSync(fragment.getContext(), false);
                                Analytics.track(814, fragment.getActivity());
                                fragment.dismissIfParentDialog();
                            }
                        } else {
                            pk.AppUtils.showCancelMessage(AppUtils2.getConnectionErrorMessage(fragment.getContext()), fragment.getActivity());
                        }
                    }
                    return false;
                }
        }
    }

    /**
     * Builds and sends the request for the form that kind selects and returns the resulting
     * ApiResponse, or null when it cannot be produced; the HTTP calls are made inline, so it
     * blocks until the server answers.
     */
    @Override
    public Object createTask() {
        try {
        switch (kind) {
            case 11:
                {
                    BPlusFragment fragment = (BPlusFragment) target;
                    AnalyticsTracker form = fragment.bPlusPresenter;
                    Context context = fragment.getContext();
                    String username = ((EditTextFrameLayout) form.inputField).getText().toString();
                    String password = ((EditTextFrameLayout) form.passwordField).getText().toString();
                    boolean activate = fragment.activateBplus;
                    ApiResponse response;
                    // Any failure building or sending the request is logged together with whether
                    // the device has a connection and turns into a null response.
                    try {
                        JSONObject body = new JSONObject();
                        body.put("username", username);
                        body.put("password", password);
                        body.put("activate", activate);
                        // The body carries the username, the password and the activate flag as
                        // typed, and the headers come from createJsonAuthHeaders.
                        response = HttpClient.postJsonWithOptionalBody("POST", ApiEndpoints.url("https://api.tripservice.example/v1/travelers/activate_bplus"),
                                pk.AppUtils.createJsonAuthHeaders(context), body, true, context);
                    } catch (Exception e) {
                        app.util.AppUtils.logError(e, DeviceUtils.hasInternetConnection(context), "setActivation ");
                        response = null;
                    }
                    return response;
                }
            case 21:
                {
                    AddTripItemFragment fragment = (AddTripItemFragment) target;
                    // The price comes from the field's tag, not its text, and stays null when no
                    // tag was set; the text is also sent separately further down.
                    Double price = fragment.priceField.getTag() == null ? null : (Double) fragment.priceField.getTag();
                    String itemType = fragment.itemType;
                    String title = AppUtils.objectToString(fragment.titleField.getText());
                    // The chosen place's coordinates are kept as a LatLng in the place field's
                    // tag, and its city is kept under the place_city key.
                    LatLng location = (LatLng) fragment.placeField.getTag();
                    DateRangeRequest dateRange = fragment.dateRange;
                    JSONObject body = ActivityJson.build(itemType, title, location, price, dateRange.fromDate, dateRange.toDate,
                            AppUtils.objectToString(fragment.placeField.getText()),
                            AppUtils.objectToString(fragment.commentsField.getText()),
                            AppUtils.objectToString(fragment.referenceField.getText()),
                            AppUtils.objectToString(fragment.phoneField.getText()),
                            AppUtils.objectToString(fragment.websiteField.getText()),
                            AppUtils.objectToString(fragment.priceField.getText()), false, fragment.category,
                            AppUtils.objectToString(fragment.placeField.getTag(R.string.place_city)));
                    // KY_DATA in the fragment arguments decides between creating and editing:
                    // blank or missing means a new activity, otherwise its stored JSON gives the
                    // ids to update.
                    String data = GuideDataUtils.getStringOrDefault("KY_DATA", "", fragment.getArguments());
                    ApiResponse response;
                    if (AppUtils.isBlank(data)) {
                        Object[] args = new Object[3];
                        args[0] = "https";
                        int voyageId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(fragment.requireContext()));
                        Context context = fragment.getContext();
                        Locale locale = ImageUrls.usLocale;
                        args[1] = ApiEndpoints.guidesPath;
                        args[2] = voyageId;
                        // The fixed locale from ImageUrls is passed to String.format so that %d is
                        // rendered with that locale, not the device's default.
                        response = HttpClient.postJsonWithOptionalBody("POST", ApiEndpoints.url(String.format(locale, "%s://%s/%d/activities", args)),
                                pk.AppUtils.createJsonAuthHeaders(context), body, true, context);
                    } else {
                        Object[] args = new Object[4];
                        args[0] = "https";
                        // Editing sends a PUT to .../voyage_id/activities/id, with voyage_id taken
                        // from the top level of the stored JSON and id from its activities object.
                        JSONObject stored = AppUtils.parseJsonSafe(data);
                        int voyageId = stored.optInt("voyage_id");
                        int activityId = stored.optJSONObject("activities").optInt("id");
                        Context context = fragment.getContext();
                        Locale locale = ImageUrls.usLocale;
                        args[1] = ApiEndpoints.guidesPath;
                        args[2] = voyageId;
                        args[3] = activityId;
                        response = HttpClient.postJsonWithOptionalBody("PUT", ApiEndpoints.url(String.format(locale, "%s://%s/%d/activities/%d", args)),
                                pk.AppUtils.createJsonAuthHeaders(context), body, true, context);
                    }
                    return response;
                }
            case 24:
                {
                    HybridLoginFragment fragment = (HybridLoginFragment) target;
                    ApiResponse response;
                    // Password mode delegates the whole login to the form; the other mode logs in
                    // with the three booking fields and wraps only the returned code in a new
                    // ApiResponse, leaving its body unset.
                    if (fragment.hybridForm.isPasswordMode()) {
                        response = fragment.hybridForm.login(fragment.getContext());
                    } else {
                        DialogHolder fields = fragment.fieldsHolder;
                        Context context = fragment.getContext();
                        fields.getClass();
                        response = new ApiResponse();
                        // The three typed values fill their argument positions, and the remaining
                        // arguments are empty strings or nulls apart from the fixed booking_id.
                        response.code = app.util5.AppUtils.loginUser("", "", ((EditTextFrameLayout) fields.firstNameView).getText().toString(),
                                ((EditTextFrameLayout) fields.lastNameView).getText().toString(),
                                ((EditTextFrameLayout) fields.bookingRefView).getText().toString(), "", "", "booking_id", null, null, "",
                                DatabaseHelper2.getInstance(context), context);
                    }
                    return response;
                }
            case 25:
                {
                    LuxeLoginFragment fragment = (LuxeLoginFragment) target;
                    ApiResponse response;
                    try {
                        UserPreferences preferences = UserPreferences.getInstance(fragment.getContext());
                        // These four preference keys are removed before the login request, so
                        // values from an earlier session cannot outlive a new attempt; they are
                        // the same keys the success path writes below.
                        String[] keys = {"MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER",
                                "MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2",
                                "MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY",
                                "MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSERoldtest"};
                        ((PrefsStore) preferences.backend).removeAll(true, true, keys);
                        Context context = fragment.getContext();
                        // The email and password are sent exactly as typed; isReady has already
                        // rejected an invalid email or a password shorter than eight characters.
                        response = AccountApi.requestLogin(context, fragment.emailField.getText().toString(), fragment.passwordField.getText().toString());
                        // A response without content is returned unchanged, so handleResult sees
                        // it as a failure with whatever code it carries.
                        if (ApiResponse.hasContent(response)) {
                            if (response.isOk()) {
                                // The raw login body is stored before parsing, and uuid and
                                // user_auth_token are then read from its auth_data object.
                                preferences.putStringPref("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSERoldtest", (String) response.body);
                                JSONObject authData = AppUtils.parseJsonSafe((String) response.body).optJSONObject("auth_data");
                                String uuid = authData.optString("uuid");
                                try {
                                    // A blank uuid skips setUserId, and the uuid is still stored
                                    // afterwards even when it is blank.
                                    if (!AppUtils.isBlank(uuid)) {
                                        app.util.Analytics.setUserId(fragment.getContext(), uuid);
                                    }
                                } catch (Exception e) {
                                    // analytics failures must not block the login
                                }
                                preferences.putStringPref("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER", uuid);
                                String authToken = authData.optString("user_auth_token");
                                preferences.putStringPref("MAIN_ZENTATEC_V4_REGISTER_USER_IDGUIDE_MAP_BROWSER2", authToken);
                                // The login response is replaced by the guides response, so from
                                // here on the returned object describes the guides request, not
                                // the login.
                                response = AccountApi.requestGuides(context, authToken, uuid);
                                if (ApiResponse.hasContent(response)) {
                                    JSONObject guides = AppUtils.parseJsonSafe((String) response.body);
                                    if (response.isOk()) {
                                        // On success only the guides array, serialized back to a
                                        // string, is stored; the rest of the guides body is not
                                        // kept.
                                        preferences.putStringPref("MAIN_MAP_MTRIP_V8_MAP_VIEW_ACTIVITY",
                                                guides.optJSONArray("guides").toString());
                                    } else {
                                        // A failed guides request takes the server's result
                                        // message as its body, when present, and code -500, so
                                        // handleResult shows that text in the error dialog.
                                        JSONObject resultJson = guides.optJSONObject("result");
                                        if (resultJson != null) {
                                            response.body = resultJson.optString("message");
                                        }
                                        response.code = -500;
                                    }
                                } else if (response != null) {
                                    // An empty guides response gets code -504, which handleResult
                                    // reads to dismiss the fragment after the generic toast.
                                    response.code = -504;
                                }
                            } else {
                                // A rejected login also replaces its body with the result message,
                                // when one exists, so the dialog shows readable text, not raw
                                // JSON.
                                JSONObject resultJson = AppUtils.parseJsonSafe((String) response.body).optJSONObject("result");
                                if (resultJson != null) {
                                    response.body = resultJson.optString("message");
                                }
                            }
                        }
                    } catch (Exception e) {
                        response = null;
                    }
                    return response;
                }
            case 26:
                {
                    OktaLoginFragment fragment = (OktaLoginFragment) target;
                    ApiResponse response;
                    // Three paths are tried in order: a token stored on the login button, the
                    // form's password mode, and otherwise a lookup of the login mode for the
                    // entered email.
                    if (OktaLoginFragment.hasToken(fragment.loginButton)) {
                        response = new ApiResponse();
                        response.code = app.util5.AppUtils.loginWithOkta(AppUtils.objectToString(fragment.loginButton.getTag(R.string.com_okta_key_token)),
                                DatabaseHelper2.getInstance(fragment.requireContext()), fragment.getActivity());
                    } else if (fragment.oktaForm.isPasswordMode()) {
                        response = fragment.oktaForm.login(fragment.getContext());
                    } else {
                        Object[] args = new Object[4];
                        args[0] = "https";
                        args[1] = "api.tripservice.example";
                        args[2] = fragment.oktaForm.getEmail();
                        Context context = fragment.getContext();
                        ApiResponse modeResponse;
                        try {
                            Locale locale = ImageUrls.usLocale;
                            args[3] = 206;
                            // A null email is left as it is and formatted into the query as the
                            // text null.
                            if (args[2] != null) {
                                args[2] = URLEncoder.encode((String) args[2], "UTF-8");
                            }
                            String url = ApiEndpoints.url(String.format(locale,
                                    "%s://%s/v1/travelers/get_user_login_mode?email=%s&client_id=%d", args));
                            JSONObject headers = new JSONObject();
                            headers.put("Content-Type", "application/json");
                            // The lookup is a GET with only a Content-Type header and an empty
                            // body, made through postJsonWithContext.
                            modeResponse = HttpClient.postJsonWithContext("GET", url, headers, "", true, context);
                        } catch (Exception e) {
                            app.util.AppUtils.logError(e, DeviceUtils.hasInternetConnection(context), "getConfiguration list ");
                            modeResponse = null;
                        }
                        // Only a valid response whose login_mode equals okta, ignoring case,
                        // yields 30550; a null response, a failed call or any other mode yields
                        // 30552, which makes handleResult show the password field.
                        if (ApiResponse.isValid(modeResponse)
                                && "okta".equalsIgnoreCase(AppUtils.parseJsonSafe((String) modeResponse.body).optString("login_mode"))) {
                            response = new ApiResponse();
                            response.code = 30550;
                        } else {
                            response = new ApiResponse();
                            response.code = 30552;
                        }
                    }
                    return response;
                }
            default:
                {
                    // Assembles the transport payload from the form; the departure name,
                    // coordinates and city are read from tags stored on companyField, not from the
                    // departure address field.
                    JSONObject body = new JSONObject();
                    boolean sameLocation = false;
                    body.put("active_for_every_traveler", false);
                    AddTransportFragment fragment = (AddTransportFragment) target;
                    body.put("transport_type", fragment.transportType);
                    body.put("airline_company", AppUtils.objectToString(fragment.companyField.getText()));
                    String departureAirport = AppUtils.objectToString(fragment.companyField.getTag(R.string.place_name));
                    body.put("departure_airport", departureAirport);
                    body.put("comments", AppUtils.objectToString(fragment.commentsField.getText()));
                    // Car adds the vehicle text, and Train or Bus add the number here and the seat
                    // and class in the traveler entry; other transport types send neither.
                    if ("Car".equalsIgnoreCase(fragment.transportType)) {
                        body.put("transport_craft", AppUtils.objectToString(fragment.vehicleField.getText()));
                    }
                    String transportNumber = AppUtils.objectToString(fragment.numberField.getText());
                    if ("Train".equalsIgnoreCase(fragment.transportType) || "Bus".equalsIgnoreCase(fragment.transportType)) {
                        body.put("transport_number", transportNumber);
                    }
                    CompoundButton sameLocationCheck = fragment.sameLocationCheck;
                    // The same-location checkbox may be missing from the layout; a null reference
                    // counts as unchecked.
                    if (sameLocationCheck != null && sameLocationCheck.isChecked()) {
                        sameLocation = true;
                    }
                    // When checked, the departure address is used for both ends; when unchecked,
                    // each end takes its own field, and nullToDefault turns a null text into an
                    // empty string.
                    if (sameLocation) {
                        String address = AppUtils.objectToString(fragment.departureAddressField.getText());
                        body.put("arrival_address", address);
                        body.put("departure_address", address);
                    } else {
                        body.put("arrival_address", AppUtils.nullToDefault(fragment.arrivalField.getText().toString(), ""));
                        body.put("departure_address", AppUtils.nullToDefault(fragment.departureAddressField.getText().toString(), ""));
                    }
                    String departureCity = AppUtils.objectToString(fragment.companyField.getTag(R.string.place_city));
                    LatLng departureLocation = (LatLng) fragment.companyField.getTag();
                    // Coordinates are sent only when a LatLng tag exists; with the same-location
                    // box checked, the departure location and airport are copied to the arrival
                    // side as well.
                    if (departureLocation != null) {
                        JSONObject location = new JSONObject();
                        location.put("latitude", departureLocation.latitude);
                        location.put("longitude", departureLocation.longitude);
                        body.put("departure_location", location);
                        if (sameLocation) {
                            body.put("arrival_location", location);
                            body.put("arrival_airport", departureAirport);
                        }
                        // A blank city from the tag falls back to a reverse lookup of the
                        // coordinates through the fragment's geocoder, so the city is filled even
                        // when only coordinates were picked.
                        if (AppUtils.isBlank(departureCity)) {
                            departureCity = app.util.AppUtils.getCityName(departureLocation.latitude, departureLocation.longitude, fragment.geocoder);
                        }
                    }
                    // A city that stays blank after the lookup is left out of the payload instead
                    // of being sent empty.
                    if (!AppUtils.isBlank(departureCity)) {
                        body.put("departure_city", departureCity);
                        if (sameLocation) {
                            body.put("arrival_city", departureCity);
                        }
                    }
                    // A separate arrival is built the same way from arrivalField's tags: the
                    // airport name, then coordinates and city, with the same geocoder fallback.
                    if (!sameLocation) {
                        body.put("arrival_airport", AppUtils.objectToString(fragment.arrivalField.getTag(R.string.place_name)));
                        String arrivalCity = AppUtils.objectToString(fragment.arrivalField.getTag(R.string.place_city));
                        LatLng arrivalLocation = (LatLng) fragment.arrivalField.getTag();
                        if (arrivalLocation != null) {
                            JSONObject location = new JSONObject();
                            location.put("latitude", arrivalLocation.latitude);
                            location.put("longitude", arrivalLocation.longitude);
                            body.put("arrival_location", location);
                            if (AppUtils.isBlank(arrivalCity)) {
                                arrivalCity = app.util.AppUtils.getCityName(arrivalLocation.latitude, arrivalLocation.longitude, fragment.geocoder);
                            }
                        }
                        if (!AppUtils.isBlank(arrivalCity)) {
                            body.put("arrival_city", arrivalCity);
                        }
                    }
                    // Each date is added only when set and is formatted with the shared ISO
                    // formatter; isReady requires only the departure date for this form.
                    OffsetDateTime fromDate = fragment.dateRange.fromDate;
                    if (fromDate != null) {
                        body.put("departure_date", fromDate.format(DateTimeFormats.isoFormatter()));
                    }
                    OffsetDateTime toDate = fragment.dateRange.toDate;
                    if (toDate != null) {
                        body.put("arrival_date", toDate.format(DateTimeFormats.isoFormatter()));
                    }
                    // The departure UTC offset comes from the departure address field's default
                    // tag, and the arrival offset from arrivalField's utc_offset keyed tag; either
                    // is omitted when absent.
                    Object departureOffset = fragment.departureAddressField.getTag();
                    if (departureOffset != null) {
                        body.put("departure_utc_offset", departureOffset);
                    }
                    Object arrivalOffset = fragment.arrivalField.getTag(R.string.utc_offset);
                    if (arrivalOffset != null) {
                        body.put("arrival_utc_offset", arrivalOffset);
                    }
                    // travelers_details always holds exactly one entry, which may be an empty
                    // object when no seat, class or reservation applies.
                    JSONArray travelers = new JSONArray();
                    JSONObject traveler = new JSONObject();
                    if ("Train".equalsIgnoreCase(fragment.transportType) || "Bus".equalsIgnoreCase(fragment.transportType)) {
                        traveler.put("seat_number", AppUtils.objectToString(fragment.seatField.getText()));
                        traveler.put("class", AppUtils.objectToString(fragment.classField.getText()));
                    }
                    String reservation = AppUtils.objectToString(fragment.referenceField.getText());
                    // A blank reservation reference is left out of the traveler entry.
                    if (!AppUtils.isBlank(reservation)) {
                        traveler.put("reservation_reference", reservation);
                    }
                    travelers.put(traveler);
                    body.put("travelers_details", travelers);
                    String data = GuideDataUtils.getStringOrDefault("KY_DATA", "", fragment.getArguments());
                    ApiResponse response;
                    if (AppUtils.isBlank(data)) {
                        Object[] args = new Object[3];
                        args[0] = "https";
                        int voyageId = com.bumptech.glide.TripHelper.getMainTripId(DatabaseHelper2.getInstance(fragment.requireContext()));
                        Context context = fragment.getContext();
                        Locale locale = ImageUrls.usLocale;
                        args[1] = ApiEndpoints.guidesPath;
                        args[2] = voyageId;
                        response = HttpClient.postJsonWithOptionalBody("POST", ApiEndpoints.url(String.format(locale, "%s://%s/%d/transports", args)),
                                pk.AppUtils.createJsonAuthHeaders(context), body, true, context);
                    } else {
                        // Editing reads voyage_id and id from the stored JSON and sends the update
                        // through TravelApi.updateTransport.
                        JSONObject stored = AppUtils.parseJsonSafe(data);
                        response = TravelApi.updateTransport(stored.optInt("voyage_id"), stored.optInt("id"), body, fragment.getContext());
                    }
                    return response;
                }
        }
        } catch (JSONException e) {
            // A body that cannot be built is sent as no answer, which handleResult reports.
            return null;
        }
    }

    /**
     * Disables the inputs of the form that kind selects; handleResult re-enables the same controls
     * for each kind, so a form does not stay locked once a result arrives.
     */
    @Override
    public void reset() {
        switch (kind) {
            case 11:
                {
                    BPlusFragment fragment = (BPlusFragment) target;
                    fragment.submitButton.setEnabled(false);
                    AnalyticsTracker form = fragment.bPlusPresenter;
                    ((EditTextFrameLayout) form.inputField).setEnabled(false);
                    ((EditTextFrameLayout) form.passwordField).setEnabled(false);
                    return;
                }
            case 21:
                {
                    AddTripItemFragment fragment = (AddTripItemFragment) target;
                    // Unlike the finally block in handleResult, these references are used without
                    // null checks, so this kind expects every field and the date range view model
                    // to be present.
                    fragment.dateRangeViewModel.setFlag(false);
                    fragment.titleField.setEnabled(false);
                    fragment.referenceField.setEnabled(false);
                    fragment.websiteField.setEnabled(false);
                    fragment.commentsField.setEnabled(false);
                    fragment.phoneField.setEnabled(false);
                    return;
                }
            case 24:
                {
                    HybridLoginFragment fragment = (HybridLoginFragment) target;
                    fragment.loginButton.setEnabled(false);
                    DialogHolder fields = fragment.fieldsHolder;
                    ((EditTextFrameLayout) fields.firstNameView).setEnabled(false);
                    ((EditTextFrameLayout) fields.lastNameView).setEnabled(false);
                    ((EditTextFrameLayout) fields.bookingRefView).setEnabled(false);
                    // Besides the three booking fields, the form's own inputs are disabled through
                    // disableInputs.
                    fragment.hybridForm.disableInputs();
                    return;
                }
            case 25:
                ((LuxeLoginFragment) target).setFieldsEnabled(false);
                return;
            case 26:
                ((OktaLoginFragment) target).oktaForm.disableInputs();
                return;
            default:
                // The default kind uses the static helper, which handleResult calls with true as
                // soon as a live fragment gets its response.
                AddTransportFragment.setFieldsEnabled((AddTransportFragment) target, false);
                return;
        }
    }
}
