/*
 * Wraps one TripMenuActivity reference in a holder whose field cannot be reassigned.
 */
package app.menu;

import com.velbevik.view.travel.menu.floating.TripMenuActivity;

public final class MenuHolder
{
    public MenuHolder(final TripMenuActivity activity)
    {
        this.activity = activity;
    }

    public final TripMenuActivity activity;
}
