package app.links;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * The title of a loaded page as the app shows it. A WebView reports the page's URL as its title
 * when the page has none: such a title, or a blank one, gives null.
 */
public final class TitleUtils {
    private TitleUtils() {
    }

    public static String formatTitle(String title) {
        if (title == null || TextUtils.isEmpty(title.trim()) || URLUtil.isValidUrl(title.trim())) {
            return null;
        }
        return title.trim();
    }
}
