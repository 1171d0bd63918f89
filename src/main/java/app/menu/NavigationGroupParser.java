package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import request.RenviTro;
import request.RenviTroCreator;

/**
 * Parses navigation.json's navigationGroupLinks: each entry is a URL or an object with a "link".
 */
public final class NavigationGroupParser {
    private NavigationGroupParser() {
    }

    public static List<RenviTro> parse(JsonNode links) {
        List<RenviTro> groups = new ArrayList<>();
        for (JsonNode entry : links) {
            RenviTro link = RenviTroCreator.create(entry.isTextual() ? entry.asText() : Menu.text(entry, "link"));
            if (link != null) {
                groups.add(link);
            }
        }
        return groups;
    }
}
