/*
 * Drives a button that steps focus through a list of accommodations. The focus index and direction
 * are kept in UserPreferences under "f_ac_id" and "f_ac_dir", so they persist between calls.
 * nextAccommodation restores an index from these values; moveAccommodationFocus computes the next
 * index, direction and icon with getResults, stores the first two and sets the button's icon text
 * to next, previous or the plain icon. The view keeps the button hidden at creation and fetches
 * the activity-scoped search view model.
 */
package com.velbevik.view.map.explorer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.UserPreferences;
import app.journal.ui2.ActionTask;
import app.location2.BaseFragment;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.guide.util.GuideDataUtils;
import app.search.state.SearchModelFactory;

import com.ceag.app.R;

import java.util.ArrayList;

public class FocusAccommodationFragment extends BaseFragment {
    public SearchModelFactory focusHelper;
    /**
     * Icon codes returned in the third slot of getResults; any other value, such as 0, selects the
     * plain accommodation icon.
     */
    private static final int PREV_ID = 2, NEXT_ID = 1;
    public TextView accommodationButton;
    public int firstIndex = 0;
    public int secondIndex = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.focus_accommodation_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        accommodationButton = null;
        focusHelper = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accommodationButton = view.findViewById(R.id.focusOnAccommodationBtn);
        // The button starts hidden; task mode 12 is then posted to the main thread.
        accommodationButton.setVisibility(View.GONE);
        ExecutorHub.postOnMainThread(new ActionTask(this, 12));
        focusHelper = (SearchModelFactory) GuideDataUtils.getViewModelForActivity(SearchModelFactory.class, getActivity());
    }

    /**
     * Returns {index, 0}: a single item gives {0, 0} with the plain icon; a stored id from 1 to
     * size-1 gives {id-1, 0}; anything else, including an empty list, gives {-1, 0}. With size 4,
     * stored id 3 and direction 1, the previous icon is set and {2, 0} is returned.
     */
    public static int[] nextAccommodation(ArrayList bookmarks, TextView accommodationButton) {
        final int size = bookmarks.size();
        if (size == 1) {
            accommodationButton.setText(accommodationButton.getContext().getString(R.string.accommodation_icon));
            return new int[]{0, 0};
        } else {
            accommodationButton.setText(accommodationButton.getContext().getString(R.string.accommodation_next_icon));
        }

        BasePlayer preferences = UserPreferences.getInstance(accommodationButton.getContext());
        // Both stored values default to 0 when nothing has been saved yet.
        final int id_accomm = preferences.getIntPref(0, "f_ac_id");
        final int direction = preferences.getIntPref(0, "f_ac_dir");

        if (id_accomm > 0 && id_accomm < size) {
            // At the last index with direction 1, the button shows the previous icon.
            if (direction == 1 && id_accomm == size - 1) {
                accommodationButton.setText(accommodationButton.getContext().getString(R.string.accommodation_previous_icon));
            }
            return new int[]{id_accomm - 1, 0};
        } else
        {
            return new int[]{-1, 0};
        }
    }

    public static int[] moveAccommodationFocus(final int id_accomm, final int direction, ArrayList bookmarks, TextView accommodationButton) {
        // Results are {new index, new direction, icon code}.
        int[] results = getResults(id_accomm, direction, bookmarks);
        //Stash value into application prefferences
        final int id_accomm_lcl = results[0];
        final int dir_accomm_lcl = results[1];

        Context context = accommodationButton.getContext();
        // Index and direction are saved so that a later nextAccommodation call can restore them.
        UserPreferences.getInstance(context).putIntPref(id_accomm_lcl, "f_ac_id");
        UserPreferences.getInstance(context).putIntPref(dir_accomm_lcl, "f_ac_dir");

        switch (results[2]) {
            case NEXT_ID:
                accommodationButton.setText(accommodationButton.getContext().getString(R.string.accommodation_next_icon));
                break;
            case PREV_ID:
                accommodationButton.setText(accommodationButton.getContext().getString(R.string.accommodation_previous_icon));
                break;
            default:
                accommodationButton.setText(accommodationButton.getContext().getString(R.string.accommodation_icon));
        }
        return results;
    }

    private static int[] getResults(final int id_accomm, final int direction, ArrayList bookmarks) {
        final int size = bookmarks.size();
        // When only 1 accommodation exists on the list
        int[] results;
        // A single accommodation always gives index 0, direction 0 and the plain icon.
        if (size == 1) {
            results = new int[]{0, 0, 0};
        }
        else if (direction == 0) {
            final int results2n = id_accomm + 2 <= size - 1 ? 0 : 1;
            final int results3n = id_accomm + 2 <= size - 1 ? NEXT_ID : PREV_ID;
            if (id_accomm + 1 < size) {
                results = new int[]{id_accomm + 1, results2n, results3n};
            }//Otherwize exit to the bottom
            else {
                results = new int[]{size - 1, 1, results3n};
            }
            // Going Up
        } else {
            // Any other direction moves up. With id 3, 1 >= 0 gives {2, 1, PREV}; with id 1, 0 > 0
            // fails, so the result is {0, 0, NEXT}.
            final int firstIndexLcl = id_accomm - 2 >= 0 ? 1 : 0;
            final int results3nLcl = id_accomm - 2 >= 0 ? PREV_ID : NEXT_ID;
            if (id_accomm - 1 > 0) {
                results = new int[]{id_accomm - 1, firstIndexLcl, results3nLcl};
            }//Otherwize - exit to the top
            else {
                results = new int[]{0, 0, results3nLcl};
            }
        }
        return results;
    }
}
