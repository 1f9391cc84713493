package listeners;

/**
 * The screen that hosts the guide list: told when the list cannot be loaded, with the reason to show,
 * and of the action chosen in a guide's dialog, with the guide's key.
 */
public interface GuideListHost {
    void complain(String description);

    void onGuideAction(int resultCode, String guideKey);
}
