/*
 * Asks the server to locate the site and, when the reply carries a prompt object, shows a site
 * alert. The parser calls matches, which copies each non-null prompt field into prompts as text.
 * handleResponse parses the body with a fresh AuthResponseParser. When the reply is valid, a
 * current activity exists, prompts isn't empty and no dialog is pending, it posts a
 * SiteAlertRunnable, unless Dialogs is already showing the same params.
 */
package app.tordelor.api;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;
import app.links.Dialogs;
import app.links.SiteAlertRunnable;
import logging.Logger;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Handles the LocateSite request api.
 */

public final class LocateSiteRequest extends BaseRequest {
    /** Set when the request comes from a site-switch link. */
    public static volatile boolean siteSwitch;


    /**
     * When set, handleResponse shows no dialog; every call that gets past PageInterceptor resets
     * it to false at the end.
     */
    public static volatile boolean dialogPending = false;
    public boolean showPrompt = true;
    /**
     * Filled by matches and never cleared here, so a second parse on the same instance adds to the
     * earlier keys.
     */
    public volatile HashMap<String, String> prompts = new HashMap<>();

    public LocateSiteRequest(boolean showPrompt) {
        super("tordelor", "locatesite");
        this.showPrompt = showPrompt;
    }

    public LocateSiteRequest() {
        super("tordelor", "locatesite");
    }

    @Override
    public boolean matches(JsonNode response) {
        // A reply without a prompt object makes matches return false. The show-or-not decision in
        // handleResponse uses parser.responseValid instead.
        JsonNode prompt = response.get("prompt");
        if (prompt == null || prompt.isNull()) {
            return false;
        } else {
            Iterator<Map.Entry<String, JsonNode>> fields = prompt.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                if (field != null && field.getKey() != null && field.getValue() != null && !field.getValue().isNull()) {
                    prompts.put(field.getKey(), field.getValue().asText());
                }
            }

            JsonNode summary = response.get("summary");
            if (summary != null && !summary.isNull()) {
            }
        }
        return true;
    }

    public void handleResponse(Response httpResponse) throws IOException {

        Logger.info("Locatesite response");

        // A new parser for each call, so error state from an earlier reply doesn't carry over.
        parser = new AuthResponseParser();

        if (PageInterceptor.shouldSkip(httpResponse)) {
            return;
        }

        if (httpResponse.isSuccessful() && httpResponse.body() != null) {

            String responseJson = httpResponse.body().string();
            boolean parsed = parser.parseResponseJson(responseJson, this, showPrompt);
            boolean pass = parser.responseValid;

            Logger.info("parse success? " + parsed);

            if (TordelorApplication.instance.currentActivity == null) {
                return;
            }

            if (!pass) {
                return;
            }

            if ((!dialogPending) && !prompts.isEmpty()) {
                HashMap<String, String> params = prompts;
                // Locking on Dialogs.class keeps the isShowing check and the pendingParams update
                // together. An equal map (by HashMap.equals) already showing is not posted again.
                synchronized (Dialogs.class) {
                    if (!Dialogs.isShowing || !params.equals(Dialogs.pendingParams)) {
                        Dialogs.pendingParams = params;
                        TordelorApplication.instance.currentActivity.runOnUiThread(new SiteAlertRunnable(params));
                    }
                }
                Logger.info("Locatesite dialog to show");
            }
        }

        dialogPending = false;
        httpResponse.close();
    }
}
