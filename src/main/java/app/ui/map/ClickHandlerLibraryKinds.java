package app.ui.map;

// ClickHandler.java held these kinds too, which nothing in the program makes (no ClickHandler is built with
// action 2, 22, 24, 25 or 26): a flight's photo opening the photo viewer (app.photos.PhotoAdapter and
// app.photoviewer.PhotoViewerDialog exist nowhere, nor a flight details' photo list), a rating row opening the
// review dialog (app.rating.RatingItem), and the trip screen's current location, voyage and error rows
// (app.trip.holders.CurrentLocationHolder, VoyageHolder, TripErrorState). They were cut from it so that it
// compiles; they stand here unchanged, as fragments, and this file stays on the exclude list.

// imports:
import android.location.Location;
import androidx.fragment.app.FragmentManager;
import app.airport.FlightDetailsFragment;
import app.dialogs.DialogFragmentBase;
import app.dispatch3.CallbackHandler;
import app.itinerary3.Voyage;
import app.photos.PhotoAdapter;
import app.photoviewer.PhotoViewerDialog;
import app.rating.RatingItem;
import app.review2.RateReviewDialog;
import app.trip.holders.CurrentLocationHolder;
import app.trip.holders.TripErrorState;
import app.trip.holders.VoyageHolder;
import app.trip.support.TripEntryLiveDataObserver;
import app.ui.action.MapActionTask;
import app.ui.image.ImageViewHolder;

// onClick's cases:
            case 2: {
                ImageViewHolder imageViewHolder = (ImageViewHolder) this.target;
                // The bounce runs even when no callback handler is set.
                AppUtils.animateBounce(v);
                CallbackHandler callbackHandler = (CallbackHandler) extra;
                if (callbackHandler != null) {
                    int index = imageViewHolder.index;
                    FlightDetailsFragment flightDetailsFragment = (FlightDetailsFragment) callbackHandler.target;
                    flightDetailsFragment.getClass();
                    // Stops if the fragment is no longer attached, before its adapter or fragment
                    // manager are touched.
                    if (GuideDataUtils.isFragmentGone(flightDetailsFragment))
                        return;
                    PhotoAdapter photoAdapter =
                            ((PhotoAdapter) flightDetailsFragment.photoList.getAdapter());
                    if (photoAdapter != null) {
                        FragmentManager managerRef =
                            flightDetailsFragment.getChildFragmentManager();

                        // Dismissing any viewer under the same tag first keeps repeated taps from
                        // stacking viewers; both calls must use the same tag string.
                        DialogFragmentBase.dismissByTag(managerRef, PhotoViewerDialog.class.toString());
                        PhotoViewerDialog viewerDialog = new PhotoViewerDialog();
                        // Style 1 is DialogFragment.STYLE_NO_TITLE.
                        viewerDialog.setStyle(1,
                                R.style.Theme_Mtrip_Dialog_FullScreen_translucent_status_and_navigation_bar);
                        Bundle bundle = new Bundle();
                        // Index of the tapped photo within the adapter list passed below.
                        bundle.putInt("current_selection", index);
                        bundle.putParcelableArrayList("KY_DATA", photoAdapter.items);
                        viewerDialog.setArguments(bundle);
                        viewerDialog.show(managerRef, PhotoViewerDialog.class.toString());
                    }
                }
                return;
            }
            case 22: {
                int rating  = ((RatingItem)this.target).rating;
                FragmentCallbacks fragmentCallbacksHolder1 = (FragmentCallbacks)this.extra;

                switch (fragmentCallbacksHolder1.kind) {
                    default:
                        break;
                    case 0:
                        ItineraryDayFragment dayFragment = (ItineraryDayFragment) fragmentCallbacksHolder1.target;
                        // The rating dialog opens only outside edit mode.
                        if (!dayFragment.editable) {
                            RateReviewDialog.show(rating, dayFragment.getChildFragmentManager());
                        }
                        break;
                }
                return;
            }
            case 24: {
                CurrentLocationHolder holder = (CurrentLocationHolder)target;

                Location location = holder.location;
                if(location != null){
                    TripEntryController tripSpotController = (TripEntryController)extra;
                    TripEntryActivity activity1 = tripSpotController.activity;
                    // Location and an empty tag are stored before the request starts so the
                    // activity reads them when it handles the result.
                    activity1.lastLocation = location;
                    activity1.lastLocationTag = "";
                    ActionHelper.start(activity1.confirmDialog, activity1);
                }
                return;
            }
            case 25: {
                VoyageHolder holder2 = (VoyageHolder)target;

                Voyage voyage = holder2.voyage;
                TripEntryController tripSpotController = (TripEntryController)extra;
                final TripEntryActivity activity = tripSpotController.activity;
                // The scroll flag is set before the validity check, so it stays set even when no
                // task is posted.
                activity.shouldSaveScroll = true;
                String reference = voyage.reference;
                TripEntryLiveDataObserver observer = new TripEntryLiveDataObserver(tripSpotController, 2);
                if(GuideDataUtils.isActivityInvalid(activity))return;
                ExecutorHub.postOnCallbackThread(new MapActionTask(activity, reference, voyage.number, voyage.code, observer));
                return;
            }
            case 26: {
                TripErrorState errorState = (TripErrorState)target;

                if(errorState.isHandled())return;
                int code = errorState.code;
                // Only codes 4 and 2 show the error dialog; all other codes, 10 included, do
                // nothing.
                if(code != 10 && (code == 4 || code == 2)){
                    TripEntryController controller1 = (TripEntryController)extra;
                    if(controller1 != null)
                        pk.AppUtils.showErrorDialog(null, controller1.activity);
                }
                return;
            }

// kinds 13 and 23, which nothing makes either (no ClickHandler is built with them): a tour row's opening in a browse list (app.rate.LocaleRateState, app.guiderate.GuideRateState); kind 10, the virtual assistant row's page, is back in ClickHandler: their imports:
import app.browser.DravoLiaAdapter;
import app.dravolia.BaseDravoLiaFragment;
import app.guiderate.GuideRateState;
import app.rate.LocaleRateState;

// onClick's cases 13 and 23:
            case 13: {
                LocaleRateState localeRateState = (LocaleRateState)this.target;
                int level1 = localeRateState.firstLevel;
                int level2 = localeRateState.secondLevel;
                int itemModelPosition = localeRateState.getLayoutPosition();
                BaseDravoLiaFragment browserFragment = (BaseDravoLiaFragment)this.extra;

                DravoLiaAdapter adapter =  browserFragment.adapter;
                // Same filter call as case 23, but the name comes from filterName here.
                browserFragment.applyFilter(level1, level2, itemModelPosition, localeRateState.filterName, localeRateState.filterType, localeRateState.filterValue);

                return;
            }
            case 23: {
                GuideRateState guideRateState =  (GuideRateState)this.target;
                int x = guideRateState.firstLevel;
                int y = guideRateState.secondLevel;
                int position2 = guideRateState.getLayoutPosition();
                BaseDravoLiaFragment browserFragment2 = (BaseDravoLiaFragment)this.extra;

                DravoLiaAdapter adapter2 =  browserFragment2.adapter;
                browserFragment2.applyFilter(x, y, position2, guideRateState.item.name, guideRateState.filterType, guideRateState.filterValue);
                return;
            }
