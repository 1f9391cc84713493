package app.imagemenu;

import android.view.View;

/**
 * What a FabMenu tells its screen: the sub-button tapped, or the main button when it acts alone.
 */
public interface FabMenuCallback {
    void onClick(View view);
}
