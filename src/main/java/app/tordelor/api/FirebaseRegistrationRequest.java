/*
 * Registers or unregisters this device for push messages through the messaging module, using
 * values kept in AppInfo. The constructor fills the params (platform always, FCM token and package
 * name for register, device_id and pass_key whenever stored) and disables the request when no
 * messaging module id or no FCM token is stored; in the second case it asks Firebase for a token,
 * and TokenListener stores it and sends a new register request. send rechecks the stored values
 * for its action before passing on to BaseRequest.send. matches reads the reply: register stores
 * the returned device_id and pass_key, and an empty unregister reply removes the messaging module
 * id.
 */
package app.tordelor.api;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;
import app.site.AppState;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import androidx.appcompat.app.AppCompatActivity;
import plugin.AppInfo;
import welbemex.tordelor.application.TordelorApplication;

public final class FirebaseRegistrationRequest extends BaseRequest {

    /**
     * Cleared by the constructor when registration cannot go ahead; while false, send only logs.
     */
    public boolean enabled = true;
    /**
     * Also the endpoint name; for any value other than the two action constants, matches returns
     * false and send skips its checks.
     */
    public String action;

    @Override
    public final boolean matches(JsonNode node) {

        switch (action) {

            case ACTION_REGISTER: {
                // A missing field gives null from get, and a JSON null is skipped too, so either
                // leaves deviceId null.
                JsonNode valueNode = node.get(RESPONSE_DEVICE_ID);
                String deviceId;
                deviceId = null;
                if (valueNode != null && !valueNode.isNull()) {
                    deviceId = valueNode.asText();
                }
                valueNode = node.get(RESPONSE_PASS_KEY);
                String passKey;
                passKey = null;
                if (valueNode != null && !valueNode.isNull()) {
                    passKey = valueNode.asText();
                }
                TordelorApplication app;
                app = TordelorApplication.instance;
                // Every register reply goes to the session repository, whether or not it carries
                // both fields; this needs TordelorApplication.instance to be set.
                app.sessionRepository.onReceiveResponse(node.toString());
                // Both values are needed; they are saved under the keys that the constructor and
                // the unregister check in send read later.
                if (deviceId != null && passKey != null) {
                    AppInfo.putString("notifications.device_id", deviceId);
                    AppInfo.putString("notifications.pass_key", passKey);
                    Logger.info("Firebase device ID: " + deviceId);
                    return true;
                }
                // Logs which one is missing, e.g. "(false) or pass key (true)" when only the pass
                // key is absent.
                Logger.error(new StringBuilder().append("Error with Firebase device ID (")
                        .append(deviceId == null).append(") or pass key (").append(passKey == null).append(")")
                        .toString());
                break;
            }
            case ACTION_UNREGISTER: {
                Logger.info("unregister response parsing");
                boolean empty;
                // size is 0 for an empty object or array, so a reply of {} counts as a successful
                // unregister.
                if (node.size() == 0) {
                    empty = true;
                } else {
                    empty = false;
                }
                if (empty) {
                    AppState.remove("MessagingModuleId");
                }
                return empty;
            }
        }

        return false;
    }

    @Override
    public final void send() {
        if (this.enabled) {
            String action = this.action;

            switch (action) {

                case ACTION_REGISTER: {
                    // Rechecked at send time since the stored values may have changed after
                    // construction.
                    if ((AppInfo.getString("notifications.gcm.token") == null)
                            || (AppState.getMessagingModuleId() == null)) {
                        Logger.info("" + new StringBuilder().append("FCM token or messaging module key is null in persistent storage, dropping ") + this.action + " request");
                        return;
                    }

                    break;
                }
                case ACTION_UNREGISTER: {
                    // Unregister needs the device id and pass key that a matched register reply
                    // stored.
                    if ((AppState.getMessagingModuleId() == null)
                            || (AppInfo.getString("notifications.device_id") == null)
                            || (AppInfo.getString("notifications.pass_key") == null)) {
                        Logger.warning("dropping unregister request");
                        return;
                    }

                    break;
                }
            }

            Logger.info("" + new StringBuilder().append("Starting ") + this.action + " request");
            super.send();

        } else {
            Logger.info("shouldCompleteRequest set to false, not making request");
        }

    }

    /**
     * The action strings double as endpoint names, e.g. module id M with "register" gives
     * <baseUrl>/M/register.json.
     */
    private static final String ACTION_REGISTER = "register";

    private static final String ACTION_UNREGISTER = "unregister";

    /**
     * Field names read from the register reply.
     */
    private static final String RESPONSE_PASS_KEY = "pass_key";

    private static final String RESPONSE_DEVICE_ID = "device_id";

    /**
     * Creates a request for the given messaging action.
     * @param context Context.
     * @param action String.
     */
    public FirebaseRegistrationRequest(Context context, String action) {

        // The stored messaging module id becomes the URL's module segment; when it is null the
        // request is disabled below.
        super(AppState.getMessagingModuleId(), action);

        Map<String, List<String>> params;
        ArrayList<String> passOrTokenValue;

        this.action = action;

        params = new HashMap<>();
        passOrTokenValue = new ArrayList<>();
        passOrTokenValue.add("android");
        params.put("platform", passOrTokenValue);

        if (this.action.equals(ACTION_REGISTER)) {
            passOrTokenValue = new ArrayList<>();
            passOrTokenValue.add(AppInfo.getString("notifications.gcm.token"));
            params.put("device_token", passOrTokenValue);

            passOrTokenValue = new ArrayList<>();
            passOrTokenValue.add(context.getPackageName());
            params.put("app_id", passOrTokenValue);
        }

        String firebaseDeviceId;
        firebaseDeviceId = AppInfo.getString("notifications.device_id");

        // isEmpty treats null and "" alike, so either leaves the key out.
        if (!TextUtils.isEmpty(firebaseDeviceId)) {
            passOrTokenValue = new ArrayList<>();
            passOrTokenValue.add(firebaseDeviceId);
            params.put("device_id", passOrTokenValue);
        }

        String firebasePassKey = AppInfo.getString("notifications.pass_key");

        if (!TextUtils.isEmpty(firebasePassKey)) {
            passOrTokenValue = new ArrayList<>();
            passOrTokenValue.add(firebasePassKey);
            params.put("pass_key", passOrTokenValue);
        }

        setParams(params);

        // A missing module id disables the request with no token fetch; only a missing token
        // starts one.
        if (AppState.getMessagingModuleId() == null) {
            this.enabled = false;
        } else if (AppInfo.getString("notifications.gcm.token") == null) {
            this.enabled = false;
            // no token stored yet: fetch one and register once it arrives
            TordelorApplication app = TordelorApplication.instance;
            // Any missing link in this chain skips the fetch silently, leaving the request
            // disabled with nothing to follow it.
            if (app != null) {
                FirebaseApp firebaseApp = app.firebaseApp;
                if (firebaseApp != null) {
                    FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance(firebaseApp);
                    if (firebaseInstanceId != null) {
                        AppCompatActivity activity = app.currentActivity;
                        if (activity != null) {
                            Task<InstanceIdResult> instanceIdResult = firebaseInstanceId.getInstanceId();
                            TokenListener listener = new TokenListener(app);
                            // Tied to the activity, so the Tasks API drops the listener when that
                            // activity stops and no register request follows.
                            instanceIdResult.addOnSuccessListener(activity, listener);
                        }
                    }
                }
            }
        }

    }

}
