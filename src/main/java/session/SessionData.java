package session;

import androidx.lifecycle.MutableLiveData;

import org.json.JSONObject;

/**
 * The parameters of the link the app was opened with, once the link service has read them.
 */
public final class SessionData extends MutableLiveData<JSONObject> {
}
