package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import campus.Campus;
import nav.MenuSection;

/**
 * A menu from tordelor/menus.json or navigation.json (the navigation drawer or the user menu):
 * title, logo, profile image, sections of items, an optional search section and an optional
 * footer ("campus" or "footer").
 */
public final class Menu {
    private final String title;
    private final String displayTitle;
    private final String contentDescription;
    private final Logo logo;
    private final Profile profile;
    private final List<NavSection> sections;
    private final MenuSection searchSection;
    private final Campus campus;

    public Menu(String title, String displayTitle, String contentDescription, Logo logo, Profile profile,
                List<NavSection> sections, MenuSection searchSection, Campus campus) {
        this.title = title;
        this.displayTitle = displayTitle;
        this.contentDescription = contentDescription;
        this.logo = logo;
        this.profile = profile;
        this.sections = sections;
        this.searchSection = searchSection;
        this.campus = campus;
    }

    public static Menu fromJson(JsonNode node) {
        List<NavSection> sections = new ArrayList<>();
        for (JsonNode section : node.path("sections")) {
            List<NavItem> items = new ArrayList<>();
            for (JsonNode item : section.path("items")) {
                items.add(NavItem.fromJson(item));
            }
            sections.add(new NavSection(text(section, "title"), items));
        }
        JsonNode search = node.get("searchSection");
        MenuSection searchSection = search == null || !search.isObject() ? null
            : new MenuSection(text(search, "title"), text(search, "hint"), text(search, "searchUrl"),
                text(search, "queryParameter"));
        JsonNode footer = node.has("campus") ? node.get("campus") : node.get("footer");
        Campus campus = footer == null || !footer.isObject() ? null
            : new Campus(text(footer, "html"), text(footer, "text"), text(footer, "url"),
                (float) footer.path("height").asDouble(0));
        return new Menu(text(node, "title"), text(node, "displayTitle"), text(node, "contentDescription"),
            new Logo(text(node.path("logo"), "url")), new Profile(text(node.path("profile"), "imageUrl")),
            sections, searchSection, campus);
    }

    /** The text of a field, or null when it is missing, null or empty. */
    static String text(JsonNode node, String field) {
        JsonNode value = node.get(field);
        if (value == null || value.isNull() || value.asText().isEmpty()) {
            return null;
        }
        return value.asText();
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public Logo getLogo() {
        return logo;
    }

    public Profile getProfile() {
        return profile;
    }

    public List<NavSection> getSections() {
        return sections;
    }

    /** The items of all sections, in order. */
    public List<NavItem> getItems() {
        List<NavItem> items = new ArrayList<>();
        for (NavSection section : sections) {
            items.addAll(section.items);
        }
        return Collections.unmodifiableList(items);
    }

    public MenuSection getSearchSection() {
        return searchSection;
    }

    public Campus getCampus() {
        return campus;
    }

    public static final class Logo {
        private final String url;

        public Logo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static final class Profile {
        private final String imageUrl;

        public Profile(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
