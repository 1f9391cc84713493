package session;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.dialogs.AlertDialogFragment;

import com.ceag.app.R;

/**
 * Asks before the itinerary is emptied: the answer reaches the itinerary screen under request code
 * 55900, where deleting clears the trip's itinerary and reloads it.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    public static void showDialog(FragmentManager fragmentManager, Context context) {
        AlertDialogFragment.showWithNegative(55900, context.getString(R.string.Delete),
                context.getString(R.string.Cancel), context.getString(R.string.Delete),
                context.getString(R.string.Do_you_want_to_delete_your_itinerary__), null, fragmentManager);
    }
}
