/*
 * Holds the site's navigation bar, menu, loader and body styling. Values start from resource
 * colours and fixed sizes, and applyStyles overwrites them key by key from a JSON config. Colours
 * accept CSS hex or rgb()/rgba() strings and sizes accept px or em values; anything unparsable
 * keeps the current value. Listeners register through addListener in a static list of weak
 * references. Each is called once when it registers, and again on the main thread whenever
 * notifyListeners posts a ThemeNotifier.
 */
package app.site;

import app.resourceids.Colors;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import android.graphics.Color;

import welbemex.tordelor.R;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import welbemex.tordelor.application.TordelorApplication;

public final class SiteTheme {
    /**
     * Weak references mean registration does not keep a listener alive. Collected entries stay in
     * the list and are skipped when listeners are notified.
     */
    public static final ArrayList<WeakReference<SiteThemeListener>> listeners = new ArrayList<WeakReference<SiteThemeListener>>();
    /**
     * Bound to the main looper, so theme callbacks always run on the UI thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null until the config supplies it, and isDarkTheme returns false while it is null.
     */
    public String navbarIconStyle;
    /**
     * navbarTextSize and navbarTextColor are not set by the constructor, so both stay 0 until
     * applyStyles provides them.
     */
    public int navbarTextSize;
    public int navbarTextColor;
    public int navbarBackgroundColor;
    public int navmenuBackgroundColor;
    public int navmenuBorderColor;
    public int navmenuLinkColor;
    public int navmenuLinkSelectedColor;
    public int navmenuListBackgroundColor;
    public int navmenuTextColor;
    public int navmenuSecondaryTextColor;
    public int fullScreenLoaderBackgroundColor;
    public int fullScreenLoaderForegroundColor;
    public int bodyBackgroundColor;
    public int baseFontSize;
    public int standardPadding;

    public SiteTheme() {
        Resources resources = TordelorApplication.instance.getResources();
        navbarBackgroundColor = resources.getColor(Colors.defaultNavbarBackgroundColor);
        navmenuBackgroundColor = resources.getColor(Colors.defaultNavmenuBackgroundColor);
        navmenuBorderColor = resources.getColor(Colors.defaultNavmenuBorderColor);
        navmenuLinkColor = resources.getColor(Colors.defaultNavmenuLinkColor);
        navmenuLinkSelectedColor = resources.getColor(Colors.defaultNavmenuLinkSelectedColor);
        // The list background starts from the menu background colour resource.
        navmenuListBackgroundColor = resources.getColor(Colors.defaultNavmenuBackgroundColor);
        navmenuTextColor = resources.getColor(Colors.defaultNavmenuTextColor);
        navmenuSecondaryTextColor = resources.getColor(Colors.defaultNavmenuSecondaryTextColor);
        fullScreenLoaderBackgroundColor = resources.getColor(Colors.defaultFullScreenLoaderBackgroundColor);
        fullScreenLoaderForegroundColor = resources.getColor(Colors.boldBlack);
        bodyBackgroundColor = resources.getColor(Colors.bodyBackground);
        // The font size of 16 also serves as the base for em sizes, and the padding defaults to
        // 12.
        baseFontSize = 16;
        standardPadding = 12;
    }

    public static void addListener(SiteThemeListener listener) {
        // Duplicates are found by identity, and every entry is checked, including collected ones.
        boolean known = false;
        for (WeakReference<SiteThemeListener> ref : listeners) {
            known |= ref.get() == listener;
        }
        if (!known) {
            listeners.add(new WeakReference(listener));
            // A new listener is called at once, so it picks up the current theme without waiting
            // for a notification.
            listener.onSiteThemeUpdated();
        }
    }

    public final boolean isDarkTheme() {
        String str = navbarIconStyle;
        // Locale.ENGLISH keeps the lower-casing independent of the device locale. "Dark" and
        // "DARK" both count as dark, while null or any other value does not.
        return str != null && str.toLowerCase(Locale.ENGLISH).equals("dark");
    }

    public final void applyStyles(JsonNode json) {
        JsonNode backgroundColor;
        JsonNode textColor;
        JsonNode styleNode;
        // The body background is looked up inside "styles" with findValue, which also searches
        // nested objects. Every other key is read only at the top level of the JSON.
        styleNode = json.get("styles");
        if (styleNode != null && !styleNode.isNull()) {
            backgroundColor = styleNode.findValue("body_background_color");
            if (backgroundColor != null && !backgroundColor.isNull()) {
                bodyBackgroundColor = parseColor(backgroundColor, bodyBackgroundColor);
            }
        }
        backgroundColor = json.get("navbar_background_color");
        if (backgroundColor != null && !backgroundColor.isNull()) {
            navbarBackgroundColor = parseColor(backgroundColor, navbarBackgroundColor);
        }
        textColor = json.get("navbar_text_color");
        if (textColor != null && !textColor.isNull()) {
            navbarTextColor = parseColor(textColor, navbarTextColor);
        }
        styleNode = json.get("navbar_icon_style");
        if (styleNode != null && !styleNode.isNull()) {
            // Any text here is stored as is; only "dark", in any case, changes isDarkTheme.
            navbarIconStyle = styleNode.asText("light");
        }
        // navmenu
        styleNode = json.get("navmenu_background_color");
        if (styleNode != null && !styleNode.isNull()) {
            navmenuBackgroundColor = parseColor(styleNode, navmenuBackgroundColor);
        }
        styleNode = json.get("navmenu_border_color");
        if (styleNode != null && !styleNode.isNull()) {
            navmenuBorderColor = parseColor(styleNode, navmenuBorderColor);
        }
        styleNode = json.get("navmenu_footer_text_color");
        if (styleNode != null && styleNode.isNull()) {
            parseColor(styleNode, 0);
        }
        styleNode = json.get("navmenu_link_color");
        if (styleNode != null && !styleNode.isNull()) {
            navmenuLinkColor = parseColor(styleNode, navmenuLinkColor);
        }
        styleNode = json.get("navmenu_link_selected_color");
        if (styleNode != null && !styleNode.isNull()) {
            navmenuLinkSelectedColor = parseColor(styleNode, navmenuLinkSelectedColor);
        }
        styleNode = json.get("navmenu_list_background_color");
        if (styleNode != null && !styleNode.isNull()) {
            navmenuListBackgroundColor = parseColor(styleNode, navmenuListBackgroundColor);
        }
        styleNode = json.get("navmenu_text_color");
        if (styleNode != null && !styleNode.isNull()) {
            navmenuTextColor = parseColor(styleNode, navmenuTextColor);
        }
        styleNode = json.get("navmenu_secondary_text_color");
        if (styleNode != null && !styleNode.isNull()) {
            navmenuSecondaryTextColor = parseColor(styleNode, navmenuSecondaryTextColor);
        }
        styleNode = json.get("fullscreen_loader_background_color");
        if (styleNode != null && !styleNode.isNull()) {
            fullScreenLoaderBackgroundColor = parseColor(styleNode, fullScreenLoaderBackgroundColor);
        }
        styleNode = json.get("fullscreen_loader_foreground_color");
        if (styleNode != null && !styleNode.isNull()) {
            fullScreenLoaderForegroundColor = parseColor(styleNode, fullScreenLoaderForegroundColor);
        }
        styleNode = json.get("base_font_size");
        if (styleNode != null && !styleNode.isNull()) {
            // An em value here is measured against the current base size. With a base of 16,
            // "1.25em" gives 20.
            baseFontSize = parseSize(styleNode, baseFontSize, baseFontSize);
        }
        styleNode = json.get("standard_padding");
        if (styleNode != null && !styleNode.isNull()) {
            // This runs after base_font_size has been applied, so an em padding uses the new base:
            // base "20px" with padding "0.5em" gives 10.
            standardPadding = parseSize(styleNode, standardPadding, baseFontSize);
        }
        styleNode = json.get("navbar_text_size");
        if (styleNode != null && !styleNode.isNull()) {
            navbarTextSize = parseSize(styleNode, navbarTextSize, baseFontSize);
        }
    }

    /** A CSS colour (#rgb, #rrggbb, #aarrggbb, rgb(...) or rgba(...)); [fallback] when it is not one. */
    private static int parseColor(JsonNode node, int fallback) {
        // Surrounding spaces are trimmed, and empty text keeps the fallback.
        String text = node == null ? null : node.asText().trim();
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        try {
            if (text.startsWith("rgb")) {
                // The channels are read between the parentheses. For "rgba(255, 0, 0, 0.5)" the
                // parts are 255, 0, 0 and 0.5, so alpha is round(0.5 × 255) = 128 and the colour
                // is argb(128, 255, 0, 0).
                String[] parts = text.substring(text.indexOf('(') + 1, text.indexOf(')')).split(",");
                // Alpha is read as a fraction from 0 to 1; with only three parts the colour is
                // opaque (255).
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            // Color.parseColor does not accept three-digit hex, so each digit is doubled: "#f80"
            // becomes "#ff8800".
            if (text.startsWith("#") && text.length() == 4) {
                text = "#" + text.charAt(1) + text.charAt(1) + text.charAt(2) + text.charAt(2) + text.charAt(3) + text.charAt(3);
            }
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A size in px ("12", "12px") or relative to [base] ("1.5em"); [fallback] when it is not one. */
    private static int parseSize(JsonNode node, int fallback, int base) {
        // Lower-casing lets "1.5EM" and "12PX" parse.
        String text = node == null ? null : node.asText().trim().toLowerCase(Locale.ENGLISH);
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        try {
            if (text.endsWith("em")) {
                // The number before "em" is multiplied by the base: "1.5em" with a base of 16
                // gives 24. A bare "em" fails to parse and returns the fallback.
                return Math.round(Float.parseFloat(text.substring(0, text.length() - 2)) * base);
            }
            if (text.endsWith("px")) {
                // With "px" removed, a bare number is also read as pixels, and results are
                // rounded: "12.6px" gives 13.
                text = text.substring(0, text.length() - 2);
            }
            return Math.round(Float.parseFloat(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public final void notifyListeners() {
        // A post happens whenever the list is non-empty, even if every entry has been collected.
        // The listeners run later on the main thread, so the caller may be on any thread.
        if (listeners.size() > 0) {
            handler.post( new ThemeNotifier());
        }
    }

    /**
     * Implemented by anything that restyles itself when the theme changes; it is called on the
     * main thread.
     */
    public interface SiteThemeListener {
        void onSiteThemeUpdated();
    }
}
