/*
 * Handles a tap on a guide item. It takes the text after the last dot of the item's name as the
 * category, records it through AppInfo, and stores an encrypted flag set to the opposite of
 * hasNearbyPoi. An item with nearby POIs then loads through GuidesLoadTask mode 0 on the callback
 * thread. An item matching the activity's selectedInAppId loads through mode 1 on the main thread,
 * and any other item opens a GuideInAppDialog.
 */
package app.guides;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.account.UserPreferences;
import app.list.ItemContext;
import app.crypto.CipherHelper;
import app.dialogs.DialogFragmentBase;
import app.dialogs.GuideInAppDialog;
import app.media.BasePlayer;
import app.media.ExecutorHub;
import app.poi2.GuideItem;
import app.prefs.PrefsStore;
import app.shape.AppInfo;
import app.util.AppUtils;

import com.velbevik.view.container.GuidesActivity;

public final class GuideDownloadCallback implements ItemContext {
    public final GuidesActivity activity;

    public GuideDownloadCallback(GuidesActivity guidesActivity) {
        this.activity = guidesActivity;
    }

    @Override
    public final void onItemClicked(Object o) {
        GuideItem guide = (GuideItem) o;
        GuidesActivity activity = this.activity;
        if (!activity.isFinishing()) {
            String className = guide.name;
            boolean isBlank = AppUtils.isBlank(className);
            String suffix = "";
            if (!isBlank) {
                try {
                    // With no dot, lastIndexOf is -1, so "a.b.paris" gives "paris" and "paris"
                    // stays whole; a blank name leaves the category as "".
                    suffix = className.substring(className.lastIndexOf(".") + 1);
                } catch (Exception e) {}
            }
            Context applicationContext = activity.getApplicationContext();
            AppInfo.setCategoryName(applicationContext, suffix);
            boolean hasNearbyPoi = guide.hasNearbyPoi;
            BasePlayer preferences = UserPreferences.getInstance(applicationContext);
            Boolean notTranslated = !hasNearbyPoi;
            PrefsStore store = (PrefsStore) preferences.backend;
            // The editor is created on first use and kept on the store, so later writes reuse the
            // same one.
            if ((SharedPreferences.Editor) store.editor == null) {
                store.editor = ((SharedPreferences) store.prefs).edit();
            }
            String value = notTranslated.toString();
            CipherHelper cipher = (CipherHelper) store.cipher;
            // Both the key and the value go through cipher.encrypt before storage. apply() writes
            // asynchronously.
            String encodedValue = cipher.encrypt(value);
            ((SharedPreferences.Editor) store.editor).putString(cipher.encrypt("KY_IS_CATEGORY_POI_TRANSLATED"), encodedValue);
            ((SharedPreferences.Editor) store.editor).apply();
            if (hasNearbyPoi) {
                ExecutorHub.postOnCallbackThread(new GuidesLoadTask(activity, suffix, 0));
            } else if (suffix.equalsIgnoreCase(activity.selectedInAppId)) {
                // The match ignores case, and clearing the id here sends a later tap on the same
                // item to the dialog path.
                activity.selectedInAppId = null;
                activity.getApplicationContext();
                ExecutorHub.postOnMainThread(new GuidesLoadTask(activity, suffix, 1));
            } else {
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                // An earlier dialog under the same tag is dismissed before the new one is shown
                // with the category in its arguments.
                DialogFragmentBase.dismissByTag(supportFragmentManager, GuideInAppDialog.class.toString());
                GuideInAppDialog dialog = new GuideInAppDialog();
                Bundle bundle = new Bundle();
                bundle.putString("KITNEWSK2", suffix);
                dialog.setArguments(bundle);
                dialog.show(supportFragmentManager, GuideInAppDialog.class.toString());
            }
        }
    }
}
