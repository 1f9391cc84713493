package app.webdialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.ceag.app.R;
import com.velbevik.view.travel.trip.activity.TripActivity;

import app.dialogs.AppDialogFragment;
import app.dialogs.DialogFragmentBase;
import app.guide.util.GuideDataUtils;
import app.webcontent.WebContentFragment;

import java.util.HashMap;

/**
 * AppDialogFragment housing content fragment which inherit from
 * {@link WebContentFragment}.<br>
 * <p>
 * The content is hosted as a child fragment.
 */

public class WebViewDialog extends AppDialogFragment {

    /**
     * The content fragment added to this dialog
     */
    public WebContentFragment fragment;

    /**
     * Constructor
     */
    public WebViewDialog() {
        //required
    }

    /**
     * Create the fragment arguments to be used in a dialog.
     *
     * @param sectionID           the id of the dialog.
     * @param url_web_view_key    The link to url for the web view.
     * @param is_load_web_view    If true the url is loaded, else the data.
     * @param data_web_view_key   The data to show in the web view.
     * @param title_key           The title of web view.
     * @param show_best_app       the show_best_app_new flag.
     * @param bkg                 The background of web view.
     * @param webview_javascript  The java script for the web view.
     * @param showCP_T_C          the SHOW_CP_T_C flag.
     * @param transportID         the id of a transport.
     * @param hasShare            if true the share feature is enabled.
     * @param removeTopBottomBar  if true hide top and bottom bar.
     * @param headerAttributes    the extra headers.
     * @param force_dismiss       if true then when back press button this dialog will be dismiss.
     * @param showArticleBkg      the showArticleBkg flag.
     * @return the created fragment arguments.
     */
    public static Bundle createArguments(
            int sectionID,
            String url_web_view_key,
            boolean is_load_web_view,
            String data_web_view_key,
            String title_key,
            boolean show_best_app,
            int bkg,
            String webview_javascript,
            boolean showCP_T_C,
            int transportID,
            boolean hasShare,
            boolean removeTopBottomBar,
            java.util.HashMap<String, String> headerAttributes,
            boolean force_dismiss,
            boolean showArticleBkg
    ) {
        Bundle b = new Bundle();
        // This same Bundle becomes the content fragment's arguments in onViewCreated, so these
        // keys are its input.
        b.putInt("id", sectionID);
        b.putString("data_web_view_key", data_web_view_key);
        b.putString("url_web_view_key", url_web_view_key);
        b.putBoolean("is_load_web_view_key", is_load_web_view);
        b.putString("title_key", title_key);
        b.putBoolean("show_best_app_new", show_best_app);
        b.putInt("KW_VIEW_BKG", bkg);
        b.putString("webview_javascript_key", webview_javascript);
        b.putBoolean("SHOW_CP_T_C", showCP_T_C);
        b.putInt("TRANSPORT_ID", transportID);
        // Always the inverse of is_load_web_view: true for data content, false for URL content.
        b.putBoolean("url_web_force_new_dialog_for_new_url_key", !is_load_web_view);
        b.putBoolean("HAS_SHARE_FEATURE", hasShare);
        b.putBoolean("WEB_VIEW_REMOVE_TOP_BOTTOM_BAR", removeTopBottomBar);
        b.putBoolean("showArticleBkg", showArticleBkg);
        // Always false; no parameter controls it.
        b.putBoolean("showClosedBtn", false);
        b.putBoolean("force_dismiss", force_dismiss);
        // headerAttributes may be null and is stored as given. HashMap is Serializable, which lets
        // it go through putSerializable.
        b.putSerializable("WEB_VIEW_EXTRA_HEADER", headerAttributes);
        return b;
    }

    /**
     * Show a web view dialog with an <b>url</b>, if the url is valid.
     *
     * @param transportID         the id of a transport.if there is none pass -1 .
     * @param showCP_T_C          the SHOW_CP_T_C flag.
     * @param url                 An url to be loaded in web view.
     * @param webview_javascript  The java script for the web view.
     * @param fragmentManager     the Fragment Manager.
     */
    public static void showUrlDialog(
            int transportID,
            boolean showCP_T_C,
            String url,
            String webview_javascript,
            FragmentManager fragmentManager
    ) {
        // An invalid URL is ignored silently: no dialog is shown and nothing is dismissed.
        if (!AppUtils.isValidWebUrl(url)) return;
        int sectionID = -1;
        boolean is_load_web_view = true;
        String title_key = null;
        String data_web_view_key = null;
        int bkg = -18;
        boolean show_best_app = false;
        boolean hasShare = false;
        boolean removeTopBottomBar = false;
        // showDialog takes title before data and transportID earlier than createArguments does.
        // The false after showCP_T_C is showArticleBkg.
        showDialog(sectionID, url, is_load_web_view, title_key, data_web_view_key, transportID, show_best_app, bkg, showCP_T_C, false, hasShare, webview_javascript, null, removeTopBottomBar, fragmentManager);
    }

    /**
     * @param sectionID           the id of the dialog.if there is none pass -1 .
     * @param url_web_view_key    The link to url for the web view.
     * @param is_load_web_view    If true the url is loaded, else the data.
     * @param title_key           The title of web view.
     * @param data_web_view_key   The data to show in the web view.
     * @param transportID         the id of a transport.if there is none pass -1 .
     * @param show_best_app       the show_best_app_new flag.
     * @param bkg                 The background of web view.
     * @param showCP_T_C          the SHOW_CP_T_C flag.
     * @param showArticleBkg      the showArticleBkg flag.
     * @param hasShare            if true the share feature is enabled.
     * @param webview_javascript  The java script for the web view.
     * @param headerAttributes    the extra headers.
     * @param removeTopBottomBar  if true, will remove bottom and top bar.
     * @param fragmentManager     the Fragment Manager.
     * @return the shown dialog.
     */
    public static WebViewDialog showDialog(
            int sectionID,
            String url_web_view_key,
            boolean is_load_web_view,
            String title_key,
            String data_web_view_key,
            int transportID,
            boolean show_best_app,
            int bkg,
            boolean showCP_T_C,
            boolean showArticleBkg,
            boolean hasShare,
            String webview_javascript,
            java.util.HashMap<String, String> headerAttributes,
            boolean removeTopBottomBar,
            FragmentManager fragmentManager
    ) {
        // Example: sectionID -1 gives "class app.webdialog.WebViewDialog-1". The same tag is
        // dismissed first and then used for show, so a repeat call with the same sectionID finds
        // the earlier dialog.
        String tag = WebViewDialog.class.toString() + sectionID;
        DialogFragmentBase.dismissByTag(fragmentManager, tag);

        WebViewDialog webViewDialog = new WebViewDialog();

        int style = 0;
        int theme = R.style.Theme_Mtrip_Dialog_FullScreen;
        // Style 0 is DialogFragment.STYLE_NORMAL; the full-screen appearance comes from the theme.
        webViewDialog.setStyle(style, theme);

        // force_dismiss is always true on this path. goBackOrDismiss therefore dismisses the
        // dialog instead of finishing the activity once no web history is left.
        Bundle bundle = createArguments(sectionID, url_web_view_key, is_load_web_view, data_web_view_key, title_key, show_best_app, bkg, webview_javascript, showCP_T_C, transportID, hasShare, removeTopBottomBar, headerAttributes, true, showArticleBkg);
        webViewDialog.setArguments(bundle);

        webViewDialog.show(fragmentManager, tag);

        return webViewDialog;
    }

    /**
     * Show a web view dialog with an <b>url</b> for a given id.
     *
     * @param sectionID       the id of the dialog.if there is none pass -1 .
     * @param url_web_view_key The link to url for the web view.
     * @param hasShare        if true the share feature is enabled.
     * @param fragmentManager the Fragment Manager.
     */
    public static void showWithFlag(
            int sectionID,
            String url_web_view_key,
            boolean hasShare,
            FragmentManager fragmentManager
    ) {
        boolean is_load_web_view = true;
        String title_key = null;
        String data_web_view_key = null;
        boolean show_best_app = false;
        int bkg = -18;
        int transportID = -1;
        String webview_javascript = null;
        boolean showCP_T_C = false;
        HashMap<String, String> headerAttributes = null;
        boolean removeTopBottomBar = false;
        // The caller's sectionID goes into the tag. The other helpers here always use -1.
        showDialog(sectionID, url_web_view_key, is_load_web_view, title_key, data_web_view_key,
                transportID, show_best_app, bkg, showCP_T_C, false,
                hasShare, webview_javascript, headerAttributes, removeTopBottomBar, fragmentManager);
    }

    /**
     * Show a simple web view dialog with an <b>url</b>.
     *
     * @param fragmentManager     the Fragment Manager.
     * @param url_web_view_key The link to url for the web view.
     */
    public static void showSimple(
            FragmentManager fragmentManager,

            String url_web_view_key
    ) {
        String title_key = null;
        boolean hasShare = false;
        showWithTitle(fragmentManager, title_key, url_web_view_key, hasShare);
    }

    /**
     * Show a web view dialog with an <b>url</b> and a title.
     *
     * @param fragmentManager     the Fragment Manager.
     * @param title_key           The title of web view.If you don't need this just let it null.
     * @param url_web_view_key    The link to url for the web view.
     * @param hasShare            if true the share feature is enabled.
     */
    public static void showWithTitle(

            FragmentManager fragmentManager,
            String title_key,
            String url_web_view_key,
            boolean hasShare
    ) {
        int sectionID = -1;
        boolean is_load_web_view = true;
        String data_web_view_key = null;
        boolean show_best_app = false;
        int bkg = -18;
        int transportID = -1;
        String webview_javascript = null;
        boolean showCP_T_C = false;
        HashMap<String, String> headerAttributes = null;

        // Passed as showDialog's showArticleBkg argument.
        boolean showBkShadow = false;
        boolean removeTopBottomBar = false;
        showDialog(sectionID, url_web_view_key, is_load_web_view, title_key, data_web_view_key,
                transportID, show_best_app, bkg, showCP_T_C, showBkShadow,
                hasShare, webview_javascript, headerAttributes, removeTopBottomBar, fragmentManager);
    }

    /**
     * Show a web view dialog with data, a title and an optional url.
     *
     * @param fragmentManager     the Fragment Manager.
     * @param title_key           The title of web view.
     * @param data_web_view_key   the data to be shown.
     * @param url_web_view_key    the url.If you don't need this just let it null.
     * @param showBkShadow        the showArticleBkg flag.
     * @param showBottomBar       the show_best_app_new flag.
     */
    public static void showWithHeader(
            String title_key,
            String data_web_view_key,
            String url_web_view_key,
            boolean showBkShadow,
            boolean showBottomBar,
            FragmentManager fragmentManager
    ) {
        int sectionID = -1;
        // Data mode: the content is data_web_view_key, and url may be null. bkg is -1 here,
        // against -18 in the URL helpers.
        boolean is_load_web_view = false;
        int transportID = -1;
        boolean show_best_app = showBottomBar;
        int bkg = -1;
        String webview_javascript = null;
        boolean showCP_T_C = false;
        HashMap<String, String> headerAttributes = null;
        boolean hasShare = false;
        boolean removeTopBottomBar = false;
        showDialog(sectionID, url_web_view_key, is_load_web_view, title_key, data_web_view_key,
                transportID, show_best_app, bkg, showCP_T_C, showBkShadow,
                hasShare, webview_javascript, headerAttributes, removeTopBottomBar, fragmentManager);
    }

    /**
     * Create a this dialogs content fragment to be put in a fragment container.
     * Subclasses should override this to create their specific content fragment.
     *
     * @return this dialogs content fragment
     */
    public WebContentFragment createContent() {
        // Subclasses return their own subtype. onViewCreated adds whichever is returned under the
        // WebContentFragment tag.
        return new WebContentFragment();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Type 0 routes the hardware back button to goBackOrDismiss.
        Dialog dialog = new BackPressDialog(this, this.getActivity(), this.getTheme(), 0);
        dialog.setCancelable(true);
        // requestFeature must run before the window content is set, which is why it is called
        // while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside the window do not close the dialog; back goes through BackPressDialog.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.default_container_dialog, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (fragment != null) {
            // Any exception from the child transaction is dropped so the reference below is still
            // cleared.
            try {
                final FragmentManager fm = this.getChildFragmentManager();
                final FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                ft.commit();
            } catch (Exception ignored) {

            }
        }
        // With the reference null, a later goBackOrDismiss skips web navigation and goes straight
        // to dismiss or finish.
        fragment = null;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lookup reuses a child the child FragmentManager already holds instead of adding a
        // second one. Every subclass uses WebContentFragment's name as the tag, which must match
        // the tag used when adding below.
        this.fragment = (WebContentFragment) this.getChildFragmentManager().findFragmentByTag(WebContentFragment.class.getName());
        if (fragment == null) {
            fragment = createContent();
            // A new child shares this dialog's argument Bundle, including keys added after
            // createArguments, such as travelId.
            fragment.setArguments(this.getArguments());
        }

        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        // The branches differ only on whether the child is already added. The add branch needs the
        // container id from default_container_dialog and the lookup tag.
        if (fragment.isAdded()) {
            trans.show(fragment);
        } else {
            trans.add(R.id.default_container_fragment, fragment, WebContentFragment.class.getName());
        }

        trans.commit();
        // Pending transactions run now rather than later, so the child is in place when
        // onViewCreated returns.
        fm.executePendingTransactions();
    }

    public void goBackOrDismiss() {
        // Web navigation is tried only while this dialog and its content are both live and the
        // content has a web view; otherwise back goes to dismiss or finish.
        if (this.fragment != null && !GuideDataUtils.isFragmentGone(this) && this.fragment.webView != null && !GuideDataUtils.isFragmentGone(this.fragment)) {

            // the newest child web view is stepped back first
            WebView web = null;
            if (this.fragment.childWebViews != null && !this.fragment.childWebViews.isEmpty())
                web = this.fragment.childWebViews.getLast();

            if (web != null) {
                // backSteps is the number of history entries to skip at once. Example: backSteps 3
                // calls goBack three times and ends at 0. If the child cannot go back or backSteps
                // is 0, the last child web view is closed instead.
                if (web.canGoBack() && this.fragment.backSteps > 0) {
                    while (this.fragment.backSteps > 0) {
                        web.goBack();
                        this.fragment.backSteps -= 1;
                    }
                    this.fragment.backSteps = 0;
                } else this.fragment.closeLastChildWebView();
                return;
            } else if (this.fragment.webView.canGoBack()) {
                if (this.fragment.backSteps > 0) {
                    while (this.fragment.backSteps > 0) {
                        this.fragment.webView.goBack();
                        this.fragment.backSteps -= 1;
                    }
                    this.fragment.backSteps = 0;
                } else
                    this.fragment.webView.goBack();
                return;
            }
        }
        Bundle b = this.getArguments();
        // Missing arguments count as force_dismiss false.
        boolean isDismiss = (b != null ? b.getBoolean("force_dismiss", false) : false);
        // When force_dismiss is false, the activity is finished, except when it is a TripActivity
        // and this is the plain web page dialog (WebViewOnlyDialog). Every other case dismisses only the dialog.
        if (!isDismiss && (!(this.getActivity() instanceof TripActivity) || !(this instanceof WebViewOnlyDialog)))
            this.getActivity().finish();
        else
            this.dismiss();
    }
}
