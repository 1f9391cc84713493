package app.cruise.dialog;

/**
 * A screen that hosts the ship or traveller location dialogs (CruiseRouteDialog, LocateTravelerDialog)
 * and refreshes its header once one of them is closed.
 */
public interface CruiseDialogHost {
    void stopPresenter();
}
