package app.tordelor.api;

import com.fasterxml.jackson.databind.JsonNode;

import logging.Logger;
import plugin.AppInfo;

/**
 * Requests the sites the app can switch to (tordelor/sites.json: {sites: {site_id: {rootURL, ...}}})
 * and stores the answer as AppInfo's "sites".
 */
public final class SiteInfoRequest extends BaseRequest {

    public SiteInfoRequest() {
        super("tordelor", "sites");
    }

    @Override
    public boolean matches(JsonNode node) {
        Logger.info("parse response");
        if (node == null || !node.has("sites")) {
            return false;
        }
        AppInfo.putString("sites", node.toString());
        return true;
    }
}
