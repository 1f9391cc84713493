/*
 * Builds and shows a full-screen web dialog for one risk alert given as a JSON string.
 * showRiskAlert turns the JSON into an HTML body: buildDetailsHtml handles a worldaware provider,
 * and any other provider gets its content, advice and links joined. Both the HTML and the raw JSON
 * go into the dialog's arguments. createContent supplies WebRiskAlertFragment as the dialog's
 * content, and that fragment reads the raw JSON back under risk_data to fill its header.
 */
package app.riskalert;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.ceag.app.R;

import app.webdialog.WebViewDialog;

import app.webcontent.WebContentFragment;

import html.HtmlEscaper;

import app.dialogs.DialogFragmentBase;

import java.util.Random;

public class RiskAlertDialog extends WebViewDialog {

    public static void showRiskAlert(String jsonStr, FragmentManager fragmentManager, Context context) {
        Random rd = new Random();
        int code = rd.nextInt();
        // The tag ends in a random int, so each call builds its own tag, and the same int is
        // passed as the first argument to createArguments.
        String TAG = RiskAlertDialog.class.toString() + code;
        DialogFragmentBase.dismissByTag(fragmentManager, TAG);

        RiskAlertDialog riskAlertDialog = new RiskAlertDialog();
        // Stays empty if the JSON cannot be parsed, and the dialog is still shown with that empty
        // body.
        String details = "";
        try {
            org.json.JSONObject json = new org.json.JSONObject(jsonStr);
            String provider = json.optString("provider");
            if ("worldaware".equalsIgnoreCase(provider)) {
                String gist = buildDetailsHtml(json);
                details = " <div style=\"padding:0px 10px\"> <br> " + gist + " </div> ";

            } else {
                // The body is content, then an Advice heading only when both content and advice
                // are non-blank, then advice, then two breaks and the links. For example, content
                // "A" and advice "B" give A<br><br>heading<br>B<br><br>, and blank content puts B
                // first with no heading.
                String content = AppUtils.nullToDefault(json.optString("content"), "");
                String advice = json.optString("advice");

                if (!AppUtils.isBlank(advice)) {
                    if (!AppUtils.isBlank(content)) {
                        content += "<br><br>";
                        content += HtmlEscaper.formatTitle(context.getString(R.string.Advice));
                        content += "<br>";
                    }
                    content += AppUtils.nullToDefault(advice, "");
                }

                content += "<br><br>";

                // links is one string split on semicolons, and blank pieces are skipped. A missing
                // key or a trailing semicolon therefore adds no link, and each kept link is
                // followed by a space.
                String[] links = (json.optString("links")).split(";");
                for (String link : links) {
                    if (!AppUtils.isBlank(link)) {
                        content += HtmlEscaper.formatLink(link) + " ";
                    }
                }

                details = " <div style=\"padding:0px 10px\"> <br> " + content + " </div> ";
            }
        } catch (org.json.JSONException e) {
        }

        riskAlertDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = createArguments(code, null, false, details, "", false,
                -18, null, false, -1, false, false, null, true, false);
        // The raw JSON travels beside the rendered HTML so the content fragment can rebuild its
        // header from it.
        args.putString("risk_data", jsonStr);
        riskAlertDialog.setArguments(args);
        riskAlertDialog.show(fragmentManager, TAG);

    }

    @Override
    public final WebContentFragment createContent() {
        return new WebRiskAlertFragment();
    }

    /**
     * Starts with gist and two breaks, then walks each contents entry through its listContents and
     * then its subContents, and ends with the validity dates. A missing contents, listContents,
     * subContents or descriptions array is skipped because each loop or check tests for null
     * first.
     */
    public static String buildDetailsHtml(org.json.JSONObject json) {
        StringBuilder html = new StringBuilder();

        String gist = json.optString("gist");
        html.append(gist + "<br><br>");

        String subTitle;

        org.json.JSONArray contents = json.optJSONArray("contents");
        for (int i = 0; contents != null && i < contents.length(); i++) {
            org.json.JSONObject content = contents.optJSONObject(i);
            // A listContents item adds an optional bold subTitle and then its non-blank
            // descriptions inline, separated by spaces. An item with no descriptions adds nothing,
            // not even its subTitle.
            org.json.JSONArray listContents = content.optJSONArray("listContents");
            for (int j = 0; listContents != null && j < listContents.length(); j++) {
                org.json.JSONObject listContent = listContents.optJSONObject(j);
                subTitle = listContent.optString("subTitle");
                org.json.JSONArray descriptions = listContent.optJSONArray("descriptions");
                if (descriptions != null && descriptions.length() > 0) {
                    if (!AppUtils.isBlank(subTitle)) {
                        html.append("<br><strong>" + subTitle + "</strong>");
                    }
                    for (int k = 0; k < descriptions.length(); k++) {
                        String desc = descriptions.optString(k);
                        if (!AppUtils.isBlank(desc)) {
                            html.append(" " + desc + " ");
                        }
                    }
                }
            }

            // Unlike listContents, each description here starts on a new line, and every group
            // that has descriptions ends with an extra break.
            org.json.JSONArray subContents = content.optJSONArray("subContents");
            for (int j = 0; subContents != null && j < subContents.length(); j++) {
                org.json.JSONObject subContent = subContents.optJSONObject(j);
                subTitle = subContent.optString("subTitle");
                org.json.JSONArray descriptions = subContent.optJSONArray("descriptions");
                if (descriptions != null && descriptions.length() > 0) {
                    if (!AppUtils.isBlank(subTitle)) {
                        html.append("<br><strong>" + subTitle + "</strong>");
                    }
                    for (int k = 0; k < descriptions.length(); k++) {
                        String desc = descriptions.optString(k);
                        if (!AppUtils.isBlank(desc)) {
                            html.append("<br> " + desc + " ");
                        }
                    }
                    html.append("<br>");
                }
            }
            // Separates one contents entry from the next, and it is added even for an entry that
            // produced no text.
            html.append("<br>");
        }

        // Missing dates come out as empty strings, giving "Valid from  to ".
        html.append("<br> Valid from " + json.optString("beginDate") + " to " + json.optString("endDate"));
        return html.toString();
    }
}
