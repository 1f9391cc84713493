package alerts;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.messages.UpsellingData;

import com.ceag.app.R;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the notification centre, as stored in the Firestore collection apps/ceag_app/messages:
 * its text (Body), title, type, the data of its type (Data: voyage_id, transport_id, thread_id, url,
 * risk_level, advice_category, notification_data), when it was created and whether it was read.
 * documentSnapshotId is the id of its document.
 */
public final class NotificationMessage {
    public String documentSnapshotId;
    public String type;
    public String Title;
    public String Body;
    public Map<String, Object> Data;
    public Date createdAt;
    public boolean read;
    public boolean deleted;
    public int userId;

    public String getDocumentSnapshotId() {
        return documentSnapshotId;
    }

    /** The message's data as JSON, or null when it has none. */
    public JSONObject getJSONData() {
        return Data == null ? null : new JSONObject(Data);
    }

    /** The data of the contextual notification the message stands for (an object or its JSON text). */
    public JSONObject getJSONNotificationData() {
        JSONObject data = getJSONData();
        Object value = data == null ? null : data.opt("notification_data");
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public int getTravelId() {
        JSONObject data = getJSONData();
        return data == null ? 0 : data.optInt("voyage_id");
    }

    public int getTransportId() {
        JSONObject data = getJSONData();
        return data == null ? 0 : data.optInt("transport_id");
    }

    public String getThreadId() {
        JSONObject data = getJSONData();
        return data == null ? "" : data.optString("thread_id");
    }

    public String getDataUrl() {
        JSONObject data = getJSONData();
        return data == null ? "" : data.optString("url");
    }

    /** The icon font's glyph of the message's type. */
    public String getIcon() {
        if (type == null) {
            return "i";
        }
        switch (type) {
            case "risk_alert":
                return "!";
            case "flight":
            case "flight_online_checkin":
                return "F";
            case "train":
                return "T";
            case "agent_chat":
                return "M";
            case "voyage":
                return "V";
            default:
                return "i";
        }
    }

    /** The icon's colour: a risk alert's of its risk level, any other message the plain text colour. */
    public int getRiskAlertTextColor(Context context) {
        JSONObject data = getJSONData();
        int level = "risk_alert".equals(type) && data != null ? data.optInt("risk_level") : 0;
        return getRiskAlertTextColor(level, context);
    }

    /** The colour of a risk level from 1 (low) to 5 (extreme); any other level has the plain text colour. */
    public static int getRiskAlertTextColor(int riskLevel, Context context) {
        int color;
        switch (riskLevel) {
            case 1:
                color = R.color.riskLevel1Color;
                break;
            case 2:
                color = R.color.riskLevel2Color;
                break;
            case 3:
                color = R.color.riskLevel3Color;
                break;
            case 4:
                color = R.color.riskLevel4Color;
                break;
            case 5:
                color = R.color.riskLevel5Color;
                break;
            default:
                color = R.color.darkGreyColor;
        }
        return ContextCompat.getColor(context, color);
    }

    /** The line under the text: a risk alert's advice category in the app's language, else the title. */
    public String getAdditionalText(Context context) {
        JSONObject data = getJSONData();
        if ("risk_alert".equals(type) && data != null && !data.optString("advice_category").isEmpty()) {
            return getAdviceCategoryTranslation(data.optString("advice_category"), context);
        }
        return Title;
    }

    /**
     * The advice category in the app's language: the string resource named after the category's
     * words (e.g. "Exercise caution" reads Exercise_caution), or the category itself where the app
     * has none.
     */
    public static String getAdviceCategoryTranslation(String category, Context context) {
        String name = category.trim().replaceAll("[^A-Za-z0-9]", "_");
        int id = name.isEmpty() ? 0 : context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? category : context.getString(id);
    }

    /** The offer of an upselling message (its title, text and link), or null when it has no text. */
    public UpsellingData toUpsellingData() {
        if ((Title == null || Title.isEmpty()) && (Body == null || Body.isEmpty())) {
            return null;
        }
        return new UpsellingData(documentSnapshotId, Title, Body, getDataUrl());
    }

    /** Newest first; a message without a date comes last. */
    public int compare(NotificationMessage other) {
        if (createdAt == null || other.createdAt == null) {
            return createdAt == null ? (other.createdAt == null ? 0 : 1) : -1;
        }
        return other.createdAt.compareTo(createdAt);
    }
}
