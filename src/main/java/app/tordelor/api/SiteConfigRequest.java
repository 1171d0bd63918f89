package app.tordelor.api;

import com.fasterxml.jackson.databind.JsonNode;

import app.site.AppState;
import app.site.SiteTheme;
import logging.Logger;

/**
 * Requests the site configuration (tordelor/siteconfig.json) and applies its styles to the site
 * theme, whose listeners are then told.
 */
public final class SiteConfigRequest extends BaseRequest {

    public SiteConfigRequest() {
        super("tordelor", "siteconfig");
    }

    @Override
    public final boolean matches(JsonNode node) {
        Logger.info("parse site config");
        SiteTheme theme = AppState.getTheme();
        theme.applyStyles(node);
        theme.notifyListeners();
        return true;
    }
}
