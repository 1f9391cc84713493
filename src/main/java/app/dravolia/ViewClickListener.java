package app.dravolia;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.account.UserPreferences;
import app.database.DatabaseAccessor;
import app.database.DatabaseHelper2;
import app.guide.util.AppPaths;
import app.guide.util.GuideDataUtils;
import app.nav.NavigationHelper;
import app.webdialog.WebViewDialog;

import com.velbevik.view.browse.list.pass_tour.DravoLiaListPassTourActivity;

/**
 * The place browser's buttons. Kind 0, the back button, closes the dialog that holds the browser,
 * else goes back in its screen. Kind 1, the subject's overview, shows the text of the subject's
 * article in the guide's city, in the user's language. Kind 2, the tour banner, opens the list of
 * tours (DravoLiaListPassTourActivity, whose back returns to this list).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseDravoLiaFragment fragment;

    public ViewClickListener(BaseDravoLiaFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 1) {
            showOverview();
            return;
        }
        if (kind == 2) {
            if (!GuideDataUtils.isActivityFinished(fragment.getActivity())) {
                NavigationHelper.startActivityOf(fragment.getActivity(), DravoLiaListPassTourActivity.class, true);
            }
            return;
        }
        if (fragment.getParentFragment() instanceof DialogFragment) {
            ((DialogFragment) fragment.getParentFragment()).dismiss();
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().onBackPressed();
        }
    }

    private void showOverview() {
        if (GuideDataUtils.isFragmentGone(fragment) || fragment.selection == null) {
            return;
        }
        DatabaseHelper2 db = DatabaseHelper2.getInstance(fragment.getContext());
        String html = null;
        try (Cursor cursor = db.rawQuery("SELECT zdescription.ZTEXTHTML FROM zguide" + DatabaseAccessor.joinCityForGuide()
                + " JOIN zarticle ON zarticle.zsubject = ? AND zarticle.zcity = city.zidmtrip"
                + " JOIN zdescription ON zdescription.zarticle = zarticle.zidmtrip AND zdescription.zlanguage = ?"
                + " AND zdescription.ZTEXTHTML != '' WHERE zguide.zisselected = 1 LIMIT 1",
                new String[]{String.valueOf(fragment.subjectId), UserPreferences.getLanguageCode(fragment.getContext())})) {
            if (cursor != null && cursor.moveToFirst()) {
                html = cursor.getString(0);
            }
        }
        if (html != null) {
            WebViewDialog.showWithHeader(fragment.selection.translatedTitle, html,
                    "file://" + AppPaths.getInstance(fragment.getContext()).getGraphicsDir(), false, false,
                    fragment.getChildFragmentManager());
        }
    }
}
