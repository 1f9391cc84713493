/*
 * Click handler whose action depends on mode: mode 0 starts GuidesBackgroundTask in mode 0 on the
 * callback thread to show the About text, and any other mode opens the account dialog.
 */
package app.guides;

import android.view.View;

import account.AccountDialog;
import app.media.ExecutorHub;

import com.velbevik.view.container.GuidesActivity;

public final class GuidesClickListener implements View.OnClickListener {
    public final int mode;
    public final GuidesActivity activity;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ExecutorHub.postOnCallbackThread(new GuidesBackgroundTask(this.activity, 0));
                return;
            }
            default: {
                AccountDialog.openDialog(this.activity.getSupportFragmentManager());
                return;
            }
        }
    }

    public GuidesClickListener(GuidesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
