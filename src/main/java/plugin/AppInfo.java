package plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.site.AppState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import logging.Logger;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Application-wide facts and the app's preferences: manifest meta-data, package, names, user
 * agent, storage directory, stored site values and flags. All members are static.
 */
public final class AppInfo {

    /** Server version from the last hello. */
    public static String appVersion;
    /** "true" when the site supports outbound link analytics (hello capabilities.outbound-links). */
    public static String supportsExternalLinkAnalytics;

    private static Context context;
    private static Function0<Unit> reloader;
    private static String title;

    private static final String STORAGE_DIR = "tordelor";
    private static final String[] SITE_KEYS = {"AppURL", "LegacyVersion", "sites", "SupportsExternalLinkAnalytics"};

    private AppInfo() {
    }

    /** Keeps the application context and the callback that reloads the content. */
    public static void register(Context ctx, Function0<Unit> contentReloader) {
        context = ctx.getApplicationContext();
        reloader = contentReloader;
    }

    private static Context context() {
        return context != null ? context : TordelorApplication.instance;
    }

    /** Makes sure the values taken from the system (user agent) are read. */
    public static void update() {
        userAgent();
    }

    // ---- preferences ----

    public static SharedPreferences getPreferences() {
        Context ctx = context();
        return ctx == null ? null : ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getGlobalPreferences() {
        return getPreferences();
    }

    public static SharedPreferences getAppPreferences() {
        return getPreferences();
    }

    public static SharedPreferences getDefaultPreferences() {
        return getPreferences();
    }

    public static SharedPreferences sharedPreferences() {
        return getPreferences();
    }

    /** Preferences of the communicate session. */
    public static SharedPreferences getSessionToken() {
        return getPreferences();
    }

    public static SharedPreferences getSharedPreferences(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    /** Stores the value; a null value removes the key. */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }

    public static void setPreference(String key, String value) {
        putString(key, value);
    }

    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void setFlag(String key, boolean value) {
        setBoolean(key, value);
    }

    public static boolean isSet(String key) {
        return getBoolean(key);
    }

    /** Permissions the app has asked for (PermissionUtils records each one under its name). */
    public static Set<String> getGrantedPermissions() {
        Set<String> permissions = new HashSet<>();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            if (entry.getKey().startsWith("android.permission.")) {
                permissions.add(entry.getKey());
            }
        }
        return permissions;
    }

    // ---- site values ----

    public static String getLastRootServer() {
        return getString("LastRootServer");
    }

    public static String getAppUrl() {
        return getString("AppURL");
    }

    public static void setAppUrl(String appUrl) {
        putString("AppURL", appUrl);
    }

    public static void setLegacyVersion(String legacyVersion) {
        putString("LegacyVersion", legacyVersion);
    }

    /** Servers newer than 2.12.9 serve menus.json. */
    public static boolean usesMenusApi() {
        return Boolean.parseBoolean(getString("LegacyVersion"));
    }

    /** True once a hello was stored, so the saved hashes and menus can be used offline. */
    public static boolean hasStoredData() {
        SharedPreferences prefs = getPreferences();
        return prefs != null && (prefs.contains("AppState.LastKnownDeployHash") || prefs.contains("AppState.LastKnownStateHash"));
    }

    public static JSONObject getSitesJson() {
        String sites = getString("sites");
        if (sites == null) {
            return null;
        }
        try {
            return new JSONObject(sites);
        } catch (JSONException e) {
            Logger.warn(e, "Stored sites are not JSON");
            return null;
        }
    }

    /** The stored info of one site, or null when it is unknown. */
    public static JSONObject getSiteConfig(String siteId) {
        JSONObject sites = getSitesJson();
        JSONObject byId = sites == null ? null : sites.optJSONObject("sites");
        return byId == null ? null : byId.optJSONObject(siteId);
    }

    public static String getBaseUrl() {
        return AppState.baseUrl;
    }

    public static String lastUsedUrl() {
        return AppState.baseUrl;
    }

    public static String getHost() {
        return AppState.baseUrl == null ? null : Uri.parse(AppState.baseUrl).getHost();
    }

    /** Forgets the stored site values (app URL, version flag, sites) and AppState's values. */
    public static void clear() {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : SITE_KEYS) {
            editor.remove(key);
        }
        editor.apply();
        supportsExternalLinkAnalytics = null;
        appVersion = null;
        // The messaging module id stays for the unregister that follows (UrlRouter.switchApp),
        // whose success removes it.
        String messagingModuleId = AppState.getMessagingModuleId();
        AppState.reset();
        AppState.messagingModuleId = messagingModuleId;
    }

    /** Forgets every preference of the app. */
    public static void reset() {
        getPreferences().edit().clear().apply();
        supportsExternalLinkAnalytics = null;
        appVersion = null;
        title = null;
    }

    /** Goes back to the configured server: forgets the last root server and reloads the content. */
    public static void resetServer(Activity activity, Runnable onDone) {
        putString("LastRootServer", null);
        clear();
        AppState.resetServer();
        if (reloader != null) {
            reloader.invoke();
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    // ---- the application ----

    public static String getPackageName() {
        return context().getPackageName();
    }

    public static String applicationId() {
        return getPackageName();
    }

    public static String getFirebaseAppName() {
        return getPackageName();
    }

    /** The application's manifest meta-data, or null. */
    public static Bundle getMetaData() {
        try {
            Context ctx = context();
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApplicationName() {
        Context ctx = context();
        return ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()).toString();
    }

    /** The site's title once content gave one, else the application's label. */
    public static String getAppName() {
        return title != null ? title : getApplicationName();
    }

    public static void setTitle(String newTitle) {
        title = newTitle;
    }

    public static String userAgent() {
        return TordelorApplication.instance.getUserAgent();
    }

    public static String getUserAgent() {
        return userAgent();
    }

    public static String getStorageDirName() {
        return STORAGE_DIR;
    }

    public static String directoryName() {
        return STORAGE_DIR;
    }

    public static String getAppDataDir() {
        return new File(context().getFilesDir(), STORAGE_DIR).getPath();
    }
}
