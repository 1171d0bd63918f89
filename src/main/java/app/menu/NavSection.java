package app.menu;

import java.util.List;

/**
 * A section of a menu: an optional title over its items.
 */
public final class NavSection {
    public final String title;
    public final List<NavItem> items;

    public NavSection(String title, List<NavItem> items) {
        this.title = title;
        this.items = items;
    }
}
