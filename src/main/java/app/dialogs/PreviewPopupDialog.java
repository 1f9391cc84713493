/*
 * Upgrade prompt dialog that shows an optional title and a message from its arguments, with an
 * upgrade button handled by ClickHandler kind 8. The static showPreviewIfNeeded posts a
 * BackgroundTask to the main thread when the owner's context is in preview mode.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.ClickHandler;
import com.ceag.app.R;
import com.velbevik.view.BaseInAppActivity;
import app.media.ExecutorHub;
import app.guide.util.GuideDataUtils;
import com.velbevik.async.BackgroundTask;
import app.util.AppUtils;

public class PreviewPopupDialog extends DialogFragmentBase {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_trip_activity_popup_preview, container, false);
    }

    public static boolean showPreviewIfNeeded(androidx.lifecycle.LifecycleOwner owner) {
        // Returns true only when the task was posted; a finished owner or a context not in preview
        // mode gives false.
        if (GuideDataUtils.isOwnerFinished(owner)) {
            return false;
        }
        Context context = GuideDataUtils.getContextOf(owner);
        if (BaseInAppActivity.isPreview(context)) {
            ExecutorHub.postOnMainThread(new BackgroundTask(23, owner, context));
            return true;
        }
        return false;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedBundle) {
        super.onViewCreated(view, savedBundle);
        // A missing or blank "title_up" keeps the layout's own title; a missing "KY_TEXT" leaves
        // the message empty.
        String title = GuideDataUtils.getStringOrDefault("title_up", "", getArguments());
        if (!AppUtils.isBlank(title)) {
            ((TextView) view.findViewById(R.id.upgradeTitleTV)).setText(title);
        }
        ((TextView) view.findViewById(R.id.upgradeTV)).setText(GuideDataUtils.getStringOrDefault("KY_TEXT", "", getArguments()));
        TextView upgrade = view.findViewById(R.id.upgradeBtn);
        upgrade.setText(getString(R.string.Upgrade));
        upgrade.setOnClickListener(new ClickHandler(this, 8));
    }
}
