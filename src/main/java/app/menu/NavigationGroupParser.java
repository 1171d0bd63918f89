package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import app.site.model.SiteEntry;
import request.RenviTro;
import request.RenviTroCreator;

/**
 * Parses navigation.json's navigationGroupLinks, the site's tabs: each entry is a URL or an object
 * with a "link" and the tab's "id", "title" and "tabName".
 */
public final class NavigationGroupParser {
    private NavigationGroupParser() {
    }

    public static List<SiteEntry> parse(JsonNode links) {
        List<SiteEntry> groups = new ArrayList<>();
        for (JsonNode entry : links) {
            RenviTro link = RenviTroCreator.create(entry.isTextual() ? entry.asText() : Menu.text(entry, "link"));
            if (link != null) {
                groups.add(new SiteEntry(Menu.text(entry, "id"), Menu.text(entry, "title"), link.toUrlString(),
                    Menu.text(entry, "tabName")));
            }
        }
        return groups;
    }
}
