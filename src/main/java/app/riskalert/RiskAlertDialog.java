package app.riskalert;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.util.AppUtils;

import com.ceag.app.R;

import app.webdialog.WebViewDialog;

import webcontent.WebContentFragment;

import html.HtmlEscaper;

import app.dialogs.DialogFragmentBase;

import java.util.Random;

public class RiskAlertDialog extends WebViewDialog {

    public static void showRiskAlert(String jsonStr, FragmentManager fragmentManager, Context context) {
        Random rd = new Random();
        int code = rd.nextInt();
        String TAG = RiskAlertDialog.class.toString() + code;
        DialogFragmentBase.dismissByTag(fragmentManager, TAG);

        RiskAlertDialog riskAlertDialog = new RiskAlertDialog();
        String details = "";
        try {
            org.json.c_2 json = new org.json.c_2(jsonStr);
            String provider = json.optString("provider");
            if ("worldaware".equalsIgnoreCase(provider)) {
                String gist = buildDetailsHtml(json);
                details = " <div style=\"padding:0px 10px\"> <br> " + gist + " </div> ";

            } else {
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

                String[] links = (json.optString("links")).split(";");
                for (String link : links) {
                    if (!AppUtils.isBlank(link)) {
                        content += HtmlEscaper.formatLink(link) + " ";
                    }
                }

                details = " <div style=\"padding:0px 10px\"> <br> " + content + " </div> ";
            }
        } catch (org.json.b_2 e) {
        }

        riskAlertDialog.setStyle(0, R.style.Theme_Mtrip_Dialog_FullScreen);
        Bundle args = createArguments(code, null, false, details, "", false,
                -18, null, false, -1, false, false, null, true, false);
        args.putString("risk_data", jsonStr);
        riskAlertDialog.setArguments(args);
        riskAlertDialog.show(fragmentManager, TAG);

    }

    @Override
    public final WebContentFragment createContent() {
        return new WebRiskAlertFragment();
    }

    public static String buildDetailsHtml(org.json.c_2 json) {
        StringBuilder html = new StringBuilder();

        String gist = json.optString("gist");
        html.append(gist + "<br><br>");

        String subTitle;

        org.json.a_2 contents = json.optJSONArray("contents");
        for (int i = 0; contents != null && i < contents.a.size(); i++) {
            org.json.c_2 content = contents.j(i);
            org.json.a_2 listContents = content.optJSONArray("listContents");
            for (int j = 0; listContents != null && j < listContents.a.size(); j++) {
                org.json.c_2 listContent = listContents.j(j);
                subTitle = listContent.optString("subTitle");
                org.json.a_2 descriptions = listContent.optJSONArray("descriptions");
                if (descriptions != null && descriptions.a.size() > 0) {
                    if (!AppUtils.isBlank(subTitle)) {
                        html.append("<br><strong>" + subTitle + "</strong>");
                    }
                    for (int k = 0; k < descriptions.a.size(); k++) {
                        String desc = descriptions.m(k);
                        if (!AppUtils.isBlank(desc)) {
                            html.append(" " + desc + " ");
                        }
                    }
                }
            }

            org.json.a_2 subContents = content.optJSONArray("subContents");
            for (int j = 0; subContents != null && j < subContents.a.size(); j++) {
                org.json.c_2 subContent = subContents.j(j);
                subTitle = subContent.optString("subTitle");
                org.json.a_2 descriptions = subContent.optJSONArray("descriptions");
                if (descriptions != null && descriptions.a.size() > 0) {
                    if (!AppUtils.isBlank(subTitle)) {
                        html.append("<br><strong>" + subTitle + "</strong>");
                    }
                    for (int k = 0; k < descriptions.a.size(); k++) {
                        String desc = descriptions.m(k);
                        if (!AppUtils.isBlank(desc)) {
                            html.append("<br> " + desc + " ");
                        }
                    }
                    html.append("<br>");
                }
            }
            html.append("<br>");
        }

        html.append("<br> Valid from " + json.optString("beginDate") + " to " + json.optString("endDate"));
        return html.toString();
    }
}
