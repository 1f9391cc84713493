package app.reminder;

/**
 * Both kinds do the same thing: the result is ignored and only the dialog's waiting button is
 * reset.
 */
public final class ReminderResultCallback implements e.b_2 {

    public final int kind;
    public final LocateTravelerDialog dialog;

    public ReminderResultCallback(LocateTravelerDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void b(Object o1) {
        e.a_2 result = (e.a_2) o1;
        switch(this.kind) {
            case 0: {
                dialog.resetWaitingButton();
                return;
            }
            default: {
                dialog.resetWaitingButton();
                return;
            }
        }
    }
}
