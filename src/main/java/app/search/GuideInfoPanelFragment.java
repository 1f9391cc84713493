/*
 * Dialog panel that inflates its layout, keeps a reference to its title text view and sends
 * back-button clicks to a ClickDispatcher. In onViewCreated it also embeds one
 * SearchArticleFragment in a child container, handing it this panel's own arguments, and then
 * posts an ActionTask on the callback thread. titleView is set when the view is created and
 * cleared in onDestroy.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ceag.app.R;

import app.dialogs.DialogFragmentBase;
import app.journal.ActionTask;
import app.media.ExecutorHub;
import app.tasks.ClickDispatcher;

/**
 * Panel showing general guide information with an embedded article search.
 */
public class GuideInfoPanelFragment extends DialogFragmentBase {

    /**
     * Null until onViewCreated runs and again after onDestroy.
     */
    public TextView titleView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.guide_general_info_panel_list_activity_guide_activity, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        titleView = null;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.titleDescription);

        View backView = view.findViewById(R.id.backBtn);
        backView.setOnClickListener(new ClickDispatcher(this, 19));

        FragmentManager fm = getChildFragmentManager();

        // Add the article search list only once.
        Fragment frgExist = fm.findFragmentByTag(SearchArticleFragment.class.toString());
        // The tag is the class's toString text, so after the panel is recreated the restored child
        // is found here and no second copy is added.
        if (frgExist == null) {
            SearchArticleFragment frgArticle = new SearchArticleFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.search_article_container, frgArticle, SearchArticleFragment.class.toString());
            ft.commit();
            // Arguments are set after commit. commit only schedules the transaction, so they are
            // in place before the child is attached. SearchArticleFragment reads its "KY_DATA"
            // query from them.
            frgArticle.setArguments(getArguments());
        }

        // Posted only after the child search list has been scheduled.
        ExecutorHub.postOnCallbackThread(new ActionTask(this, 10));
    }
}
