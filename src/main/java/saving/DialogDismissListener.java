package saving;

/**
 * Marks the itinerary screen that hosts the save dialog: once the itinerary is saved, the dialog
 * offers its share link through the host's fragments.
 */
public interface DialogDismissListener {
}
