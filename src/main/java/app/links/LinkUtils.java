package app.links;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * URL and version helpers of the link handling.
 */
public final class LinkUtils {

    /** Content types the app shows itself instead of handing them to another app. */
    public static final HashSet<String> inlineTypes = new HashSet<>(Arrays.asList(
            "text/html", "text/plain", "image/jpeg", "image/png", "image/gif", "image/webp", "image/svg+xml"));

    private LinkUtils() {
    }

    /** Trimmed, with https:// when it names no scheme, and without a trailing slash. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        String result = url.trim();
        if (!result.isEmpty() && Uri.parse(result).getScheme() == null) {
            result = "https://" + result;
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /** The URL with its scheme and host in lower case. */
    public static String canonical(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return url;
        }
        return uri.buildUpon()
                .scheme(uri.getScheme().toLowerCase(Locale.ROOT))
                .encodedAuthority(uri.getEncodedAuthority().toLowerCase(Locale.ROOT))
                .build().toString();
    }

    /** Compares dotted versions numerically: negative when [a] is older than [b]. */
    public static int compareVersions(String a, String b) {
        String[] left = a == null ? new String[0] : a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D.*$", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
