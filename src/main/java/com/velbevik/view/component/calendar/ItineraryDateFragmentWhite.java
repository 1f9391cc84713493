/*
 * Uses the white layout; the base class's instanceof check also passes true to DayPicker.
 */
package com.velbevik.view.component.calendar;

import com.ceag.app.R;

public class ItineraryDateFragmentWhite extends ItineraryDateFragment {



    @Override
    public final int getLayoutId() {
        return R.layout.itinerary_date_white_fragment;
    }
}
