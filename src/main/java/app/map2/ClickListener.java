package app.map2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens a web page in the browser, as its own task (kind 0, the owner's primary button, is in
 * ClickListenerLibraryKinds).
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
            default:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.telenav.com/home"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                owner.startActivity(intent);
                break;
        }
    }
}
