package y6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.account.UserPreferences;
import app.deeplink.DocumentRequest;
import app.guide.list.GuideRowTask;
import app.trip.support.TripEntryController;
import app.util.FontUtils;

import com.ceag.app.R;
import com.velbevik.view.component.police.WaitingButton;

import java.util.List;

/**
 * The trip screen's information rows: one row a link of the trip (its symbol and its title in the
 * user's language); a tap opens the link through the trip screen's controller.
 */
public final class CursorReader {

    public static void bindItems(List items, TripEntryController controller, ViewGroup container) {
        container.removeAllViews();
        Context context = container.getContext();
        String language = UserPreferences.getLocale(context).getLanguage();
        for (Object item : items) {
            DocumentRequest request = (DocumentRequest) item;
            View row = LayoutInflater.from(context).inflate(R.layout.recycler_view_dialog_icon_text_waiting_row, container, false);
            TextView title = row.findViewById(R.id.itemBtn1);
            title.setText(request.getTitle(language));
            TextView icon = row.findViewById(R.id.iconITV);
            icon.setTypeface(FontUtils.getIconTypeface(context));
            icon.setTextColor(ContextCompat.getColor(context, R.color.mainColor));
            icon.setText(request.symbol);
            ((WaitingButton) row.findViewById(R.id.waitingButton)).setWaitingTask(new GuideRowTask(request, context, controller));
            container.addView(row);
        }
    }
}
