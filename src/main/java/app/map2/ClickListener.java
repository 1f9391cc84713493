package app.map2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Kind 0 forwards to the owner's primary button. Any other kind opens a web page in the browser,
 * as its own task.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final MapViewFragment owner;

    public ClickListener(MapViewFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.owner.onPrimaryButtonClick();
                break;
            default:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.telenav.com/home"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivity(intent);
                break;
        }
    }
}
