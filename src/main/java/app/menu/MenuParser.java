package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Parses a menu of navigation.json's menus[].
 */
public final class MenuParser {
    private MenuParser() {
    }

    public static Menu parse(JsonNode node) {
        return Menu.fromJson(node);
    }
}
