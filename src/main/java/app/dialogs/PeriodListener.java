/*
 * Callback receiving the trip id and group id of a chosen period.
 */
package app.dialogs;

public interface PeriodListener {
    void onPeriodSelected(int tripId, int groupId);
}
