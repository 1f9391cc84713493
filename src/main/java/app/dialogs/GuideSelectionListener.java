/*
 * Callback receiving a chosen item id together with its travel id.
 */
package app.dialogs;

public interface GuideSelectionListener {
    void onGuideChosen(int itemID, int travelID);
}
