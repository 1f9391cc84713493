/*
 * Wraps the footer row's inflated view; FlightAdapter binds nothing to it.
 */
package app.solvovia;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class FooterViewHolder extends RecyclerView.ViewHolder {
    public FooterViewHolder(View view) {
        super(view);
    }
}
