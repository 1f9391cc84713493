/*
 * Applies LiveData updates to the add-accommodation fragment, and the mode fixed at construction
 * decides how each value is read. Mode 0 treats the value as a DateRangeState and copies the
 * fields of its poi into the form inputs. Any other mode treats it as a DateRangeRequest and
 * stores it on the fragment. Both branches do nothing when GuideDataUtils.isFragmentGone returns
 * true for the fragment.
 */
package app.accommodation.ui;

import android.view.View;

import androidx.lifecycle.Observer;

import app.daterange.DateRangeState;
import app.daterange2.DateRangeRequest;
import app.guide.util.GuideDataUtils;
import app.poi2.Poi;

import com.velbevik.view.travel.segment.accommodation.AddAccommodationFragment;

public final class AccommodationDataObserver implements Observer {
    public final int mode;

    public final AddAccommodationFragment fragment;

    public AccommodationDataObserver(AddAccommodationFragment addAccommodationFragment, int mode) {
        this.mode = mode;
        this.fragment = addAccommodationFragment;
    }

    @Override
    public final void onChanged(Object result) {
        int currentMode = this.mode;

        AddAccommodationFragment addAccommodationFragment = this.fragment;
        switch (currentMode) {
            case 0:
                DateRangeState dateRangeState = (DateRangeState) result;
                // A null state is skipped entirely, so the form keeps whatever it already shows.
                if (!GuideDataUtils.isFragmentGone(addAccommodationFragment) && dateRangeState != null) {
                    Poi poi = dateRangeState.trip;
                    if (poi != null) {
                        addAccommodationFragment.addressField.setValue(poi.address2);

                        Double utcOffset = poi.utcOffset;
                        if (utcOffset != null) {
                            // The utc offset is carried on the address field's tag and is written
                            // only when present, so a poi without one leaves any earlier tag in
                            // place.
                            addAccommodationFragment.addressField.setTag(utcOffset);
                        }
                        addAccommodationFragment.phoneField.setValue(poi.phone);
                        addAccommodationFragment.reservationField.setValue(poi.ownerName);
                        addAccommodationFragment.depCityField.setText(poi.cityName);
                        // This city tag, paired with the city text, is what the reset branch of
                        // AccommodationClickListener clears.
                        addAccommodationFragment.depCityField.setTag(poi.getCityTag());
                        addAccommodationFragment.typeOfRoomField.setValue(poi.contactEmail);
                        addAccommodationFragment.commentField.setValue(poi.accessInfo);
                        // The delete button, shown in edit mode, follows the editMode flag each time a poi arrives.
                        addAccommodationFragment.waitingDeleteBtn.setVisibility(addAccommodationFragment.editMode ? View.VISIBLE : View.GONE);
                    }
                    // updateValidationState runs even when the state carries no poi, so the form refreshes
                    // either way.
                    addAccommodationFragment.updateValidationState();
                }
                break;
            default:
                DateRangeRequest dateRangeReq = (DateRangeRequest) result;
                // Only date-kind requests replace the fragment's dateRange, and other requests are
                // dropped.
                if (!GuideDataUtils.isFragmentGone(addAccommodationFragment) && dateRangeReq.isDateKind()) {
                    addAccommodationFragment.dateRange = dateRangeReq;
                }
                break;
        }
    }
}
