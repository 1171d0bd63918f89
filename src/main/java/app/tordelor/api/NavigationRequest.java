/*
 * Fetches navigation data with the current location params and applies it to AppState: navigation
 * groups, the home navigation-bar flag, and the user and navigation menus. The static
 * navigationInProgress flag makes send drop calls while one request is outstanding. onFailure
 * resets the flag, and onResponse resets it after the base handling, even when that handling
 * throws.
 */
package app.tordelor.api;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;
import app.menu.MenuParser;
import app.menu.NavigationGroupParser;
import logging.Logger;
import app.site.AppState;
import app.site.SiteLocationListener;

/**
 * Handles the Navigation request api.
 */
public final class NavigationRequest extends BaseRequest {

    /**
     * Static, so one navigation request at a time is allowed across all instances.
     */
    public static volatile boolean navigationInProgress = false;

    public NavigationRequest() {
        super("tordelor", "navigation");

        SiteLocationListener siteLocationListener = SiteLocationListener.getInstance();
        // Location params are read once, when the request is built, not when it is sent.
        setParams(siteLocationListener.getLocationParams());

    }

    @Override
    public boolean matches(JsonNode json) {
        Logger.info("parse response");

        JsonFactory jsonFactory = new JsonFactory();
        ObjectMapper objectMapper = new ObjectMapper(jsonFactory);
        jsonFactory.setCodec(objectMapper);

        // Groups are applied and also saved, so they can be restored later.
        JsonNode navigationGroupLinks = json.get("navigationGroupLinks");
        if (navigationGroupLinks != null && !navigationGroupLinks.isNull()) {
            AppState.setNavigationGroups(NavigationGroupParser.parse(navigationGroupLinks));
            AppState.saveNavigationLinks(navigationGroupLinks);
        }

        JsonNode siteHomeHasNavigationBar = json.get("siteHomeHasNavigationBar");
        if (siteHomeHasNavigationBar != null && !siteHomeHasNavigationBar.isNull()) {
            AppState.setSiteHomeHasNavigationBar(siteHomeHasNavigationBar.asText());
        }

        JsonNode menus = json.get("menus");
        if (menus != null && !menus.isNull()) {

            Iterator<JsonNode> iterator = menus.elements();
            String menuId = null;
            // Only menus with an "id" of "user" or "navigation" are applied; others are ignored,
            // and a later menu with the same id replaces an earlier one.
            while (iterator.hasNext()) {
                JsonNode menu = iterator.next();
                if (menu != null && !menu.isNull() && menu.has("id")) {
                    JsonNode idObject = menu.get("id");
                    menuId = idObject.asText();
                    if (menuId.equals("user")) {
                        AppState.setUserMenu(MenuParser.parse(menu));
                    } else if (menuId.equals("navigation")) {
                        AppState.setNavigationMenu(MenuParser.parse(menu));
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        super.onFailure(call, e);
        navigationInProgress = false;

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        try {
            super.onResponse(call, response);
        } finally {
            navigationInProgress = false;
        }
    }

    @Override
    public void send() {
        // If a request is already outstanding, the call is dropped rather than queued.
        if (!navigationInProgress) {
            navigationInProgress = true;
            super.send();
        }
    }
}
