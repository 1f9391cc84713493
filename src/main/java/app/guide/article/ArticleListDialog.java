/*
 * A full-screen, cancelable dialog that shows a title and hosts an ArticleListFragment in a child
 * container. newInstance dismisses any dialog already shown under the same tag, then stores the
 * title, an int under "facebook-session-2" and a mode in the arguments. onViewCreated passes those
 * same arguments to the child fragment, which reads the int as its first query.
 */
package app.guide.article;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.webdialog.BackPressDialog;

import app.dialogs.DialogFragmentBase;

import app.guide.util.GuideDataUtils;

import app.tasks.ClickDispatcher;

public class ArticleListDialog extends DialogFragmentBase {

    public static void newInstance(String title, int i, int mode, FragmentManager mgr) {
        // Dismissing by the class-name tag first stops a second copy from stacking on top.
        dismissByTag(mgr, ArticleListDialog.class.toString());
        ArticleListDialog dialog = new ArticleListDialog();
        dialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = new Bundle();
        args.putString("title_key", title);
        args.putInt("facebook-session-2", i);
        args.putInt("MODE_KEY", mode);
        dialog.setArguments(args);
        dialog.show(mgr, ArticleListDialog.class.toString());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // No title bar and a transparent window leave all visible chrome to the inflated layout;
        // touching outside cancels the dialog.
        final BackPressDialog dialog = new BackPressDialog(this, getActivity(), getTheme(), 2);
        dialog.setCancelable(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_tree_article_list_dialog, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleDescription = view.findViewById(R.id.titleDescription);
        titleDescription.setText(GuideDataUtils.getStringOrDefault("title_key", "", getArguments()));
        // The back button's click goes through ClickDispatcher with code 26.
        view.findViewById(R.id.backBtn).setOnClickListener(new ClickDispatcher(this, 26));

        FragmentManager mgr = getChildFragmentManager();
        // The tag lookup avoids adding a second list fragment when the child manager already holds
        // one, such as one restored after recreation.
        if (mgr.findFragmentByTag(ArticleListFragment.class.toString()) == null) {
            Fragment fragment = new ArticleListFragment();
            androidx.fragment.app.FragmentTransaction transaction = mgr.beginTransaction();
            transaction.replace(R.id.search_article_container, fragment, ArticleListFragment.class.toString());
            transaction.commit();
            // commit only schedules the transaction, so these arguments are in place before the
            // child fragment is created.
            fragment.setArguments(getArguments());

        }

    }

}
