package app.menu;

import com.fasterxml.jackson.databind.JsonNode;

import request.RenviTro;
import request.RenviTroCreator;

/**
 * An item of a menu section. tag is the link the item opens (the row's view tag, read back on a
 * click); link is the item's icon, if it has one.
 */
public final class NavItem {
    public final RenviTro link;
    public final String title;
    public final String subtitle;
    public final String description;
    public final RenviTro tag;

    public NavItem(RenviTro link, String title, String subtitle, String description, RenviTro tag) {
        this.link = link;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.tag = tag;
    }

    /** {link, icon, title, subtitle, description}: link is the target URL, icon the image URL. */
    public static NavItem fromJson(JsonNode node) {
        return new NavItem(RenviTroCreator.create(Menu.text(node, "icon")), Menu.text(node, "title"),
            Menu.text(node, "subtitle"), Menu.text(node, "description"),
            RenviTroCreator.create(Menu.text(node, "link")));
    }
}
