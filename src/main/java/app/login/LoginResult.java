package app.login;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * The answer of the login return API: a JSON object with action (login, logout or cancel),
 * success, authority, returnUrl, token, sessionKey and the title, message and buttonText of the
 * biometric opt-in. Absent fields stay null; text that is no JSON object leaves them all null.
 */
public class LoginResult {
    public String action;
    public Boolean success;
    public String authority;
    public String returnUrl;
    public String token;
    public String sessionKey;
    public String title;
    public String message;
    public String buttonText;

    public LoginResult(String data) {
        try {
            JSONObject json = new JSONObject(data);
            action = optString(json, "action");
            success = json.has("success") && !json.isNull("success") ? json.optBoolean("success") : null;
            authority = optString(json, "authority");
            returnUrl = optString(json, "returnUrl");
            token = optString(json, "token");
            sessionKey = optString(json, "sessionKey");
            title = optString(json, "title");
            message = optString(json, "message");
            buttonText = optString(json, "buttonText");
        } catch (JSONException e) {
            Logger.error(e, "login result is no JSON object");
        }
    }

    private static String optString(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }
}
