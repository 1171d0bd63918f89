package app.links;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collection;

import app.login.BiometricOptInDialog;
import app.site.AppState;
import request.DeepLink;

/**
 * The site's login protocol: which links need a login, the login URL to open, and the
 * `_kgologin_*` parameters a login callback carries.
 */
public final class LoginRequirements {

    private LoginRequirements() {
    }

    /** A link into the site's login: it names a login authority or a return API. */
    public static boolean requiresLogin(DeepLink link) {
        return link != null && (hasLoginAuthority(link) || isLoginApi(link));
    }

    public static boolean hasLoginAuthority(DeepLink link) {
        return link != null && !TextUtils.isEmpty(link.getParam("_kgologin_authority"));
    }

    /** A login callback that the app answers through the return API. */
    public static boolean isLoginApi(DeepLink link) {
        return link != null && link.hasParam("_kgologin_return_api");
    }

    public static boolean isAuthUrl(DeepLink link) {
        return requiresLogin(link);
    }

    public static boolean isLoginRequest(DeepLink link) {
        return link != null && "login".equals(link.getParam("_kgologin_action"));
    }

    /** API calls cannot show a login page, so their login redirects are not followed. */
    public static boolean canSkipLogin(DeepLink link) {
        return link != null && link.hasPrefix("api");
    }

    /** The URL that starts the login of [link], naming [referer] as the page to come back to. */
    public static String buildLoginUrl(Context context, DeepLink link, String referer) {
        if (link == null) {
            return null;
        }
        if (referer != null) {
            link.setParam("_kgologin_referer_url", referer);
        }
        return link.getFullUrl();
    }

    public static String getLoginUrl(Context context, DeepLink link, String referer) {
        return buildLoginUrl(context, link, referer);
    }

    public static String createLoginExtra(Context context, DeepLink link, String referer) {
        return buildLoginUrl(context, link, referer);
    }

    /** The page the login came from, else the site's home. */
    public static String getRefererUrl(Context context, DeepLink link) {
        String from = link == null ? null : link.getParam("_kgologin_from_url");
        return from != null ? from : AppState.homeUrl;
    }

    /** The query parameters of [url] (first value of each). */
    public static Bundle parse(String url) {
        Bundle bundle = new Bundle();
        if (url == null) {
            return bundle;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                bundle.putString(key, uri.getQueryParameter(key));
            }
        }
        return bundle;
    }

    public static Bundle toBundle(String url) {
        return parse(url);
    }

    public static Bundle getLogoutBundle(String url) {
        return parse(url);
    }

    public static String getExtra(Bundle args, String key) {
        return args == null ? null : args.getString(key);
    }

    public static String getParameter(Bundle args, String key) {
        return getExtra(args, key);
    }

    /** The callback reports a result: it carries a success URL. */
    public static boolean isLoginResult(Bundle args) {
        return args != null && args.containsKey("_kgologin_success_url");
    }

    /** The login (or logout) succeeded: the callback carries a non-empty success URL. */
    public static boolean isSuccess(Bundle args) {
        return !TextUtils.isEmpty(getExtra(args, "_kgologin_success_url"));
    }

    /** Forgets the stored biometric opt-in and token of [authority]. */
    public static void clearSession(SharedPreferences prefs, String authority) {
        String key = BiometricOptInDialog.buildPrefKey(authority);
        prefs.edit().remove(key).remove("EncryptServiceV23" + key).apply();
    }

    public static void removeToken(SharedPreferences prefs, String authority) {
        clearSession(prefs, authority);
    }

    /** Adds [url] to [urls] when there is one. */
    public static void add(Collection<String> urls, String url) {
        if (url != null) {
            urls.add(url);
        }
    }
}
