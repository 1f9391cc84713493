package app.journal6;

// The first commit's EntryClickListener.java held these pieces too: kinds of a merged class that nothing in the
// program makes. They were cut from it so that it compiles; they stand here unchanged, as fragments,
// and this file stays on the exclude list.
// Checked against the build: the program's pieces left here don't compile in the class as they
// stand: they name the classes PlaceFetchListener, PlaceItem, PlaceSuggestion, PlacesState and members that no
// class holds (requestKey), which exist nowhere in the program.

// action 3 (a place suggestion row's tap, which fetches the place's details; nothing makes an EntryClickListener of action 3: the place picker's adapter, autocomplete.AutocompleteAdapter, exists nowhere), first commit lines 38-38:
import placelist.PlaceItem;

// action 3 (a place suggestion row's tap, which fetches the place's details; nothing makes an EntryClickListener of action 3: the place picker's adapter, autocomplete.AutocompleteAdapter, exists nowhere), first commit lines 40-42:
import placesearch.PlaceFetchListener;
import placesearch.PlaceSuggestion;
import placesearch.PlacesState;

// action 3 (a place suggestion row's tap, which fetches the place's details; nothing makes an EntryClickListener of action 3: the place picker's adapter, autocomplete.AutocompleteAdapter, exists nowhere):
            case 3: {
                final PlaceItem holder = (PlaceItem) target;
                final PlaceSuggestion place = holder.place;
                final PlaceFetchListener handler = (PlaceFetchListener) payload;
                PlacesState state = handler.state;
                // Without a picker holder or a suggestion there is nothing to resolve, so the tap
                // is ignored.
                if (state.holder == null || place == null) {
                    return;
                }

                final String placeId = String.valueOf(place.placeId);
                // Contact details are only requested when the host of the picker asks for them
                boolean shouldFetchLoc = false;
                // Both the parent fragment and the activity may host the picker; the parent
                // fragment is asked first.
                ExpenseCallbackHandler expenseHandler =
                        (ExpenseCallbackHandler) ((ViewModifier) state.holder.modifier).callbackHandler;
                if (expenseHandler != null) {
                    final AutocompletePlaceDialog dialog = (AutocompletePlaceDialog) expenseHandler.target;
                    if (dialog.getParentFragment() instanceof PlaceSelectionListener) {
                        shouldFetchLoc = ((PlaceSelectionListener) dialog.getParentFragment())
                                .wantsPlaceDetails(dialog.requestKey);
                    } else if (dialog.getActivity() instanceof PlaceSelectionListener) {
                        shouldFetchLoc = ((PlaceSelectionListener) dialog.getActivity())
                                .wantsPlaceDetails(dialog.requestKey);
                    }
                }

                final List<Place.Field> fields;
                // Phone number and website are added only on request; the other six fields are
                // always fetched.
                if (shouldFetchLoc) {
                    fields = Arrays.asList(
                            Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.UTC_OFFSET, Place.Field.INTERNATIONAL_PHONE_NUMBER, Place.Field.WEBSITE_URI);
                } else {
                    fields = Arrays.asList(
                            Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS, Place.Field.ADDRESS_COMPONENTS, Place.Field.UTC_OFFSET);
                }
                // Construct a request object, passing the place ID and fields array.
                final FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, fields)
                        .setSessionToken(state.sessionToken)
                        .build();

                final Context context = state.context;

                // Add a listener to handle the response.
                if (state.client == null) {
                    state.client = Places.createClient(context);
                }
                state.client.fetchPlace(request)
                        .addOnCompleteListener(new PlaceFetchListener(state));
                break;
            }


// the imports of action 3, which no action left here uses, first commit lines 11-11:
import app.expense2.ExpenseCallbackHandler;

// the imports of action 3, which no action left here uses, first commit lines 20-21:
import app.places.dialog.AutocompletePlaceDialog;
import app.places.dialog.PlaceSelectionListener;

// the imports of action 3, which no action left here uses, first commit lines 26-28:
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;

// the place picker's view holder import of action 3, which no action left here uses:
import holder.ViewModifier;

