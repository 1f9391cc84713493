package app.ui4;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.guide.list.GuideRowTask;
import app.menu.MenuHolder;
import app.deeplink.DocumentRequest;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import androidx.core.content.ContextCompat;

/**
 * Row holder for trip list entries. The icon view uses the icon typeface, so its text is drawn as
 * a glyph of that font.
 */
public final class TripItemHolder extends RecyclerView.ViewHolder
{
    public final TextView titleView;
    public final TextView iconView;
    public DocumentRequest callback;

    public TripItemHolder(View itemView, MenuHolder viewModel) {
        super(itemView);

        titleView = itemView.findViewById(R.id.itemBtn1);
        Context context = itemView.getContext();
        titleView.setTextColor(ContextCompat.getColor(context, R.color.darkGreyColor));

        iconView = itemView.findViewById(R.id.iconITV);
        // The typeface is set once here, so any icon text bound later is drawn as a font glyph.
        iconView.setTypeface(FontUtils.getIconTypeface(context));
        iconView.setTextColor(ContextCompat.getColor(context, R.color.mainColor));

        WaitingButton rowButton = itemView.findViewById(R.id.waitingButton);
        rowButton.setWaitingTask(new GuideRowTask(this, context, viewModel, 6));
    }
}
