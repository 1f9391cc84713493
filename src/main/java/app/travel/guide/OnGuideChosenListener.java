/*
 * Receives the guide chosen in GuideDialogFragment, with its row context.
 */
package app.travel.guide;

public interface OnGuideChosenListener {

	void onGuideChosen(int parentId, int destinationId, int travelServerId, String zsku, int dayNumber);
}
