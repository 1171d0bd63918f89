/*
 * The constructor narrows the request with one menu param for "user" or "navigation" and adds none
 * for any other action. matches handles whichever of the user and navigation entries the reply
 * holds: each is parsed into a Menu set in AppState and also saved as JSON, wrapped in an object
 * under a key created on first use.
 */
package app.tordelor.api;

import logging.Logger;
import app.menu.Menu;
import app.site.AppState;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Collections;

/**
 * Requests user and/or navigation menus from the tordelor menus endpoint and stores each menu that
 * comes back.
 */
public final class MenusRequest extends BaseRequest {
    @Override
    public final boolean matches(JsonNode node) {
        Logger.info("parse response");
        // A fresh mapper per reply, used only to create the wrapper objects.
        JsonFactory jsonFactory = new JsonFactory();
        jsonFactory.setCodec(new ObjectMapper(jsonFactory));
        ObjectMapper mapper = (ObjectMapper) jsonFactory.getCodec();

        JsonNode userMenuNode = node.get("user");
        if (userMenuNode != null && ! userMenuNode.isNull()) {
            Menu menu = Menu.fromJson(userMenuNode);
            ObjectNode userArray = mapper.createObjectNode();
            if (AppState.userMenuKey == null) {
                AppState.initUserMenuKey();
            }
            // e.g. key K and node N are stored as the string {"K":N} under "UserMenu".
            userArray.set(AppState.userMenuKey, userMenuNode);
            AppState.putValue("UserMenu", userArray.toString());
            AppState.setUserMenu(menu);
        }

        JsonNode navMenuNode = node.get("navigation");
        if (navMenuNode != null && ! navMenuNode.isNull()) {
            Menu menu = Menu.fromJson(navMenuNode);
            ObjectNode navArray = mapper.createObjectNode();
            if (AppState.navigationMenuKey == null) {
                AppState.initNavigationMenuKey();
            }
            navArray.set(AppState.navigationMenuKey, navMenuNode);
            AppState.putValue("NavigationMenu", navArray.toString());
            AppState.setNavigationMenu(menu);
        }

        // True even when neither menu is present, so any parsed reply counts as a match.
        return true;
    }

    public MenusRequest(String action) {
        super("tordelor", "menus");
        if (action.equals("user")) {
            addParams("menu", Collections.singletonList("user"));
        } else if (action.equals("navigation")) {
            addParams("menu", Collections.singletonList("navigation"));
        }
    }
}
