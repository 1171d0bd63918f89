package app.site;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.errors.ErrorInfo;
import app.menu.Menu;
import logging.Logger;
import plugin.AppInfo;
import request.DeepLink;
import request.RenviTro;
import welbemex.tordelor.application.TordelorApplication;

/**
 * The current site: its URLs, the hashes of the server's APIs, the menus and theme, and the
 * listeners told about them. All state is static; constructing an AppState points the app at a
 * root server. Values that outlive the process are kept in AppInfo's preferences.
 */
public final class AppState {

    public static String baseUrl;
    public static String siteUrl;
    public static String defaultUrl;
    public static String rootUrl;
    public static String homeUrl;
    public static String cachedHomeUrl;
    public static String currentSite;
    public static String authority;
    public static String authFailedUrl;
    public static String device;
    public static String messagingModuleId;
    public static String unreadMessageCount;

    public static String stateHash;
    public static String deployHash;
    public static String siteConfigHash;
    public static String siteHash;
    public static String navigationSiteHash;
    public static String userSiteHash;
    public static String navigationHash;
    public static String navigationApiHash;
    public static String userMenuHash;
    public static String userMenuApiHash;
    public static String navigationMenuKey;
    public static String userMenuKey;

    /** Told when a hello fails. */
    public static final List<HelloListener> listeners = new ArrayList<>();

    private static final List<WeakReference<SiteUpdateListener>> siteListeners = new ArrayList<>();
    private static final List<WeakReference<StateListener>> stateListeners = new ArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static Menu navigationMenu;
    private static Menu userMenu;
    private static Object navigationGroups;
    private static SiteTheme theme;
    private static String tabName;
    private static String siteHomeHasNavigationBar;
    private static boolean loaded;

    /**
     * Points the app at the root server [url] (a site switch link's routing query is not part of
     * the root); the values of the previous site are dropped, stored ones included.
     */
    public AppState(String url) throws MalformedURLException {
        new URL(url);
        String root = stripSlash(url.split("[?#]")[0]);
        if (!root.equals(currentSite)) {
            // At start there is no previous site, and the stored values are the ones of this site.
            if (currentSite == null) {
                clearValues();
            } else {
                reset();
            }
        }
        currentSite = root;
        rootUrl = root;
        baseUrl = root;
        siteUrl = root;
        defaultUrl = root;
        Logger.info("Site set to " + root);
    }

    private static String stripSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    // ---- URLs ----

    public static void setRootUrl(String url) {
        if (url != null) {
            rootUrl = stripSlash(url);
            baseUrl = rootUrl;
        }
    }

    public static void setHomeUrl(String url) {
        homeUrl = url;
        cachedHomeUrl = url;
        saveString("HomeUrl", url);
    }

    public static void setTabName(String name) {
        tabName = name;
    }

    public static boolean isHomeUrl(String url) {
        return url != null && homeUrl != null && stripSlash(url).equals(stripSlash(homeUrl));
    }

    /** True for URLs of the current site. */
    public static boolean isModuleUrl(String url) {
        if (url == null || rootUrl == null) {
            return false;
        }
        return url.equals(rootUrl) || url.startsWith(rootUrl + "/") || url.startsWith(rootUrl + "?");
    }

    /** True for links on the current site's host. */
    public static boolean isLocalLink(DeepLink link) {
        if (link == null || link.getUrl() == null || rootUrl == null) {
            return false;
        }
        String host = Uri.parse(link.getUrl()).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(rootUrl).getHost());
    }

    /** Goes back to [url] (the configured server) and forgets the stored site. */
    public static void clearUrl(String url) {
        AppInfo.putString("LastRootServer", null);
        reset();
        try {
            new AppState(url);
        } catch (MalformedURLException e) {
            Logger.warn(e, "Cannot reset to " + url);
        }
    }

    /** Goes back to the server in the manifest. */
    public static void resetServer() {
        clearUrl(TordelorApplication.getTordelorUrl());
    }

    /** Keeps the root server, so the next start opens this site. */
    public static void save() {
        AppInfo.setPreference("LastRootServer", rootUrl);
    }

    /** Reads the values stored by earlier runs. */
    public static void load(Context context) {
        if (homeUrl == null) {
            homeUrl = loadString("HomeUrl");
            cachedHomeUrl = homeUrl;
        }
        restoreStateHash();
        restoreSiteConfigHash();
        restoreSiteHash();
        restoreNavigationHash();
        restoreUserHash();
        restoreNavigationMenuHash();
        restoreUserMenuHash();
        restoreMessagingModuleId();
        if (deployHash == null) {
            deployHash = loadString("LastKnownDeployHash");
        }
        if (unreadMessageCount == null) {
            unreadMessageCount = loadString("LastKnownUnreadMessageCount");
        }
    }

    /** Forgets every value of the current site, stored ones included. */
    public static void reset() {
        SharedPreferences prefs = AppInfo.getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith("AppState.")) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
        clearValues();
    }

    private static void clearValues() {
        homeUrl = null;
        cachedHomeUrl = null;
        authority = null;
        authFailedUrl = null;
        messagingModuleId = null;
        unreadMessageCount = null;
        stateHash = null;
        deployHash = null;
        siteConfigHash = null;
        siteHash = null;
        navigationSiteHash = null;
        userSiteHash = null;
        navigationHash = null;
        navigationApiHash = null;
        userMenuHash = null;
        userMenuApiHash = null;
        navigationMenu = null;
        userMenu = null;
        navigationGroups = null;
        loaded = false;
    }

    // ---- stored values (kept under "AppState." in AppInfo's preferences) ----

    public static void putValue(String key, String value) {
        AppInfo.putString("AppState." + key, value);
    }

    public static void saveString(String key, String value) {
        putValue(key, value);
    }

    public static String loadString(String key) {
        return AppInfo.getString("AppState." + key);
    }

    public static void remove(String key) {
        putValue(key, null);
        if ("MessagingModuleId".equals(key)) {
            messagingModuleId = null;
        }
    }

    // ---- hashes ----

    public static void setStateHash(String hash) {
        if (hash != null && !hash.equals(stateHash)) {
            stateHash = hash;
            saveString("LastKnownStateHash", hash);
            for (StateListener listener : live(stateListeners)) {
                listener.onStateChanged();
            }
        }
    }

    public static void setDeployHash(String hash) {
        if (hash != null) {
            deployHash = hash;
            saveString("LastKnownDeployHash", hash);
        }
    }

    public static void setNavigationMenuHash(String hash) {
        if (hash != null) {
            navigationHash = hash;
            navigationApiHash = hash;
            saveString("LastKnownNavigationMenuHash", hash);
        }
    }

    public static void setUserMenuHash(String hash) {
        if (hash != null) {
            userMenuHash = hash;
            userMenuApiHash = hash;
            saveString("LastKnownUserMenuHash", hash);
        }
    }

    public static void setSiteConfigHash(String hash) {
        if (hash != null) {
            siteConfigHash = hash;
            siteHash = hash;
            navigationSiteHash = hash;
            userSiteHash = hash;
            saveString("LastKnownSiteConfigHash", hash);
        }
    }

    public static void setUnreadMessageCount(String count) {
        if (count != null) {
            unreadMessageCount = count;
            saveString("LastKnownUnreadMessageCount", count);
        }
    }

    public static String restoreStateHash() {
        stateHash = loadString("LastKnownStateHash");
        return stateHash;
    }

    public static String restoreSiteConfigHash() {
        siteConfigHash = loadString("LastKnownSiteConfigHash");
        return siteConfigHash;
    }

    public static String restoreSiteHash() {
        siteHash = loadString("LastKnownSiteConfigHash");
        return siteHash;
    }

    public static String restoreNavigationHash() {
        navigationSiteHash = loadString("LastKnownSiteConfigHash");
        return navigationSiteHash;
    }

    public static String restoreUserHash() {
        userSiteHash = loadString("LastKnownSiteConfigHash");
        return userSiteHash;
    }

    public static String restoreNavigationMenuHash() {
        navigationHash = loadString("LastKnownNavigationMenuHash");
        navigationApiHash = navigationHash;
        return navigationHash;
    }

    public static String restoreUserMenuHash() {
        userMenuHash = loadString("LastKnownUserMenuHash");
        userMenuApiHash = userMenuHash;
        return userMenuHash;
    }

    public static String restoreMessagingModuleId() {
        messagingModuleId = loadString("MessagingModuleId");
        return messagingModuleId;
    }

    public static String getMessagingModuleId() {
        return messagingModuleId;
    }

    /*
     * States a page reports (kgobridge page/statechange): a hash that differs from the known one
     * means that API's data changed, so it is forgotten and fetched again on the next hello.
     */

    public static void setNavigationMenuState(String hash) {
        if (hash != null && !hash.equals(navigationApiHash)) {
            putValue("LastKnownNavigationMenuHash", null);
            navigationHash = null;
            navigationApiHash = null;
        }
    }

    public static void setUserMenuState(String hash) {
        if (hash != null && !hash.equals(userMenuApiHash)) {
            putValue("LastKnownUserMenuHash", null);
            userMenuHash = null;
            userMenuApiHash = null;
        }
    }

    public static void setSiteConfigState(String hash) {
        if (hash != null && !hash.equals(siteConfigHash)) {
            putValue("LastKnownSiteConfigHash", null);
            siteConfigHash = null;
            siteHash = null;
            navigationSiteHash = null;
            userSiteHash = null;
        }
    }

    public static void setUnreadMessageCountState(String count) {
        setUnreadMessageCount(count);
    }

    // ---- menus and theme ----

    public static void initNavigationMenuKey() {
        navigationMenuKey = UUID.randomUUID().toString();
    }

    public static void initUserMenuKey() {
        userMenuKey = UUID.randomUUID().toString();
    }

    public static Menu getNavigationMenu() {
        return navigationMenu;
    }

    public static Menu getUserMenu() {
        return userMenu;
    }

    public static void setNavigationMenu(final Menu menu) {
        navigationMenu = menu;
        for (final SiteUpdateListener listener : live(siteListeners)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.navigationMenuUpdate(menu);
                }
            });
        }
    }

    public static void setUserMenu(final Menu menu) {
        userMenu = menu;
        for (final SiteUpdateListener listener : live(siteListeners)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.userMenuUpdate(menu);
                }
            });
        }
    }

    public static Object getNavigationGroups() {
        return navigationGroups;
    }

    public static void setNavigationGroups(Object groups) {
        navigationGroups = groups;
    }

    public static void saveNavigationLinks(JsonNode links) {
        putValue("NavigationGroupLinks", links == null ? null : links.toString());
    }

    public static void setSiteHomeHasNavigationBar(String value) {
        siteHomeHasNavigationBar = value;
    }

    public static Menu getMenuData() {
        return navigationMenu;
    }

    public static Menu getMenuConfig() {
        return navigationMenu;
    }

    /** "true" when the site has a user menu. */
    public static String getShowUserMenu() {
        return String.valueOf(userMenu != null);
    }

    public static SiteTheme getTheme() {
        if (theme == null) {
            theme = new SiteTheme();
        }
        return theme;
    }

    public static SiteTheme getSiteTheme() {
        return getTheme();
    }

    public static SiteTheme getMenuTheme() {
        return getTheme();
    }

    public static String getSite() {
        return currentSite;
    }

    public static String getSelectedSite() {
        return currentSite;
    }

    /** "true" once a hello of this site was parsed. */
    public static String getLoadedFlag() {
        return String.valueOf(loaded);
    }

    // ---- listeners ----

    public static void onHelloParsed() {
        loaded = true;
        save();
    }

    /** The error was shown to the user and answered. */
    public static void markHandled() {
        Logger.info("Hello error handled");
    }

    public static void register(SiteUpdateListener listener) {
        siteListeners.add(new WeakReference<>(listener));
    }

    public static void registerStateListener(StateListener listener) {
        stateListeners.add(new WeakReference<>(listener));
    }

    private static <T> List<T> live(List<WeakReference<T>> refs) {
        List<T> result = new ArrayList<>();
        for (int i = refs.size() - 1; i >= 0; i--) {
            T listener = refs.get(i).get();
            if (listener == null) {
                refs.remove(i);
            } else {
                result.add(0, listener);
            }
        }
        return result;
    }

    public interface HelloListener {
        void onError(ErrorInfo error);
    }

    public interface AppStateListener extends HelloListener {
    }

    public interface SiteUpdateListener {
        void navigationMenuUpdate(Menu menu);

        void userMenuUpdate(Menu menu);
    }

    public interface StateListener {
        void onStateChanged();
    }
}
