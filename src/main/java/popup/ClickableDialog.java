package popup;

/**
 * The action behind a dialog's or footer's button, run when the button is clicked
 * (app.airport.ClickActionHandler kind 4).
 */
public interface ClickableDialog {
    void performClick();
}
