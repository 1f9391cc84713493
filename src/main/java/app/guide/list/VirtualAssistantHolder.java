package app.guide.list;

import android.view.View;

import app.action.GeofenceDialogController;
import app.database.DatabaseHelper2;
import app.guide.model.GuideRowData;
import app.poi2.Ancillary;
import app.ui.map.ClickHandler;

/**
 * The guide's virtual assistant row: a text row whose tap (ClickHandler kind 10) opens the
 * assistant's page (its ancillary's address) in the web dialog over the guide screen.
 */
public final class VirtualAssistantHolder extends GuideTextRow {
    public String link;

    public VirtualAssistantHolder(View itemView, GeofenceDialogController controller) {
        super(itemView, null);
        itemView.setOnClickListener(new ClickHandler(this, controller, 10));
    }

    @Override
    public void bind(GuideRowData data) {
        super.bind(data);
        this.link = data.linkId > 0 ? Ancillary.findUrlById(data.linkId, "", DatabaseHelper2.getInstance(itemView.getContext())) : "";
    }
}
