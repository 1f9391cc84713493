/*
 * Handles clicks on the invitation dialog's buttons by the action given at construction: action 0
 * dismisses the owning fragment, and any other action flips its editing flag and rebinds the
 * flight list.
 */
package app.solvovia;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final int action;
    public final InvitationDialogFragment owner;

    public DialogButtonListener(InvitationDialogFragment fragment, int action) {
        this.action = action;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.owner.dismiss();
                return;
            default:
                // Any other action toggles the edit mode
                InvitationDialogFragment fragment = this.owner;
                fragment.setEditMode(!fragment.editing, false);
        }
    }
}
