package app.guide.list;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.action.GeofenceDialogController;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.itinerary.dialog.GuideUpdateSyncFragment;
import app.util.FontUtils;

import com.ceag.app.R;

import app.guide.model.GuideRowData;

/**
 * The row of the guide's last update: a tap opens the update screen of the guide.
 */
public final class UpdateRowHolder extends GuideCardHolder implements View.OnClickListener {

    public final TextView titleView;
    public final TextView iconView;
    public final GeofenceDialogController controller;

    public UpdateRowHolder(View itemView, GeofenceDialogController controller) {
        super(itemView);
        this.controller = controller;
        this.titleView = itemView.findViewById(R.id.guideRowTitleTV);
        this.iconView = itemView.findViewById(R.id.guideRowIconTV);
        this.iconView.setTypeface(FontUtils.getIconTypeface(itemView.getContext()));
        this.iconView.setBackgroundColor(0);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(GuideRowData data) {
        super.bind(data);
        this.iconView.setText(data.iconText);
        this.iconView.setTextColor(data.iconColor);
        this.titleView.setText(data.title);
    }

    @Override
    public void onClick(View view) {
        if (controller == null || GuideDataUtils.isFragmentGone(controller.fragment)) {
            return;
        }
        FragmentManager fragmentManager = controller.fragment.getChildFragmentManager();
        String tag = GuideUpdateSyncFragment.class.toString();
        DialogFragmentBase.dismissByTag(fragmentManager, tag);
        GuideUpdateSyncFragment dialog = new GuideUpdateSyncFragment();
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_Mtrip_Dialog_FullScreen);
        dialog.setArguments(new Bundle());
        dialog.show(fragmentManager, tag);
    }
}
