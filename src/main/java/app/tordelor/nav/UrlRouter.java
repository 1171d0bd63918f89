/*
 * Routes in-app links to the right handler: switching app or site, login and token flows, native
 * apps, external browsers and Custom Tabs, downloads, URL schemes, plugins, or plain page loads
 * through PageNavigator. dispatchUrl is the central test; navigate and navigateToUrl call it first
 * and load the page themselves only when it returns false. popBackStack and goHome manage the
 * fragment back stack of a ModuleActivity, restoring earlier URLs, referers or the site home. A
 * few volatile static flags carry state across activities and threads, and every RenviTro built
 * here needs RenviTroCreator's URL providers to be set first.
 */
package app.tordelor.nav;


import app.resourceids.Ids;

import request.RenviTroCreator;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welbemex.beacon.permissions.PermissionsDialogListener;

import app.tordelor.api.HelloTask;
import app.tordelor.api.LocateSiteRequest;
import app.tordelor.api.LocationSwitch;
import app.tordelor.api.FirebaseRegistrationRequest;
import app.tordelor.api.SiteInfoRequest;
import tabs.LoginServiceConnector;
import auth.TokenFlow;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Dispatchers;
import plugin.model.Plugin;
import plugin.model.PluginBase;
import launch.BackStackPopper;
import app.links.Dialogs;
import app.links.FileDownloadTask;
import app.links.IntentLauncher;
import app.links.LinkUtils;
import app.links.LoginRequirements;
import logging.Logger;
import app.login.BaseWebFragment;
import app.login.BiometricOptInDialog;
import app.login.LoginFragment;
import app.login.SplashFragment;
import app.login.WebFragment;
import app.util.MimeUtils;
import navigation.NavigationRequest;
import navigation.PageNavigator;
import plugin.AppInfo;
import plugin.UrlConstants;
import plugin.PluginRegistry;
import plugin.PluginRequest;
import request.DeepLink;
import request.RenviTro;
import request.TabLink;
import request.UrlMatcher;
import welbemex.tordelor.R;
import app.resourceids.StringResources;
import app.site.AppState;
import app.cookies.ActivityTask;
import kotlin.Unit;
import app.web.ModuleWebViewClient;
import app.web.NavigationWebViewClient;

import java.util.HashSet;

import welbemex.tordelor.activity.LoginActivity;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.activity.TabLoginActivity;
import welbemex.tordelor.application.TordelorApplication;

import org.json.JSONObject;

public final class UrlRouter {

    public volatile static boolean loginPending = false;

    /**
     * Changed only through setReturningFromLogin, which also logs each change; volatile so other
     * threads see the new value.
     */
    public volatile static boolean returningFromLogin = false;

    /**
     * openModuleUrl clears this after it starts the new ModuleActivity.
     */
    public volatile static boolean relaunching = false;

    /**
     * When true, navigateToUrl loads the page without calling showLoaderOnScreenChange.
     */
    public volatile static boolean skipLoader = false;


    // Convenience functions
    public static boolean isDeviceSecure(Context context) {
        // Casts the keyguard system service, so the context must be able to supply it; the result
        // is true only when a PIN, pattern or password lock is set.
        return ((KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    /**
     * Routes the change through a log line so that login-return transitions can be traced.
     */
    public static void setReturningFromLogin(boolean isReturning) {
        Logger.info("Set is returning from login to " + isReturning);
        returningFromLogin = isReturning;
    }

    /**
     * Overwrites any flags the caller set with CLEAR_TOP and CLEAR_TASK, so the started activity
     * replaces the current task. A requestCode of 0 means no result is expected; any other value
     * starts for result, as with TabLoginActivity.RESULT_DONE or the plugin code in dispatchUrl.
     */
    public static void startActivitySafely(AppCompatActivity activity, Intent intent, int requestCode) {
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (requestCode == 0) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
    /**
     * Has three outcomes. A link that needs login and has an authority with a stored biometric
     * opt-in goes to handleToken. Other links that need login get a login fragment on the UI
     * thread. Links that do not need login open the login URL in TabLoginActivity.
     */
    public static void startLogin(ModuleActivity activity, DeepLink link) {
        if (LoginRequirements.requiresLogin(link)) {
            BaseWebFragment frag = activity.getContentFragment();
            showLoaderOnScreenChange(frag, activity);

            // The preference key comes from the link's _kgologin_authority value; only its
            // presence is checked, not its value.
            if(LoginRequirements.hasLoginAuthority(link)
                    && AppInfo.getPreferences().contains(BiometricOptInDialog.buildPrefKey(link.getParamValue("_kgologin_authority")))) {

                handleToken(activity, link);
            } else {
                final FragmentManager fm = activity.getSupportFragmentManager();
                // The fragment transaction goes through runOnUiThread, so the caller does not have
                // to be on the main thread.
                activity.runOnUiThread(new FragmentShowTask(activity, link, fm));
            }
        } else {
            // The login URL built from the link travels in the "LoginActivity" extra, and the
            // activity is started for a result so that completion can be reported back.
            Intent intent = new Intent(activity, TabLoginActivity.class);
            intent.putExtra("LoginActivity", LoginRequirements.buildLoginUrl(activity, link, null));
            startActivitySafely(activity, intent, TabLoginActivity.RESULT_DONE);
        }
    }

    /**
     * Drops the cached app info and sends an unregister push request before anything else. On a
     * ModuleActivity with a local link it also shows the splash screen with the location check
     * turned on. Other activities get no further handling here.
     */
    public static void switchApp(final AppCompatActivity activity, final DeepLink link) {
        // Clear out existing app info and unregister
        AppInfo.clear();
        new FirebaseRegistrationRequest(activity, "unregister").send();

        // The content screens say hello to the new site themselves (ApiRepository).
        if (activity instanceof ModuleActivity && AppState.isLocalLink(link)) {
            // Passing true makes SplashFragment check location before its hello call, because no
            // hello has been sent for the new app.
            showSplashFragment((ModuleActivity) activity, true);
        }
    }

    /**
     * Updates the stored root site from the link, then acts on the UI thread. A ModuleActivity
     * reloads in place; any other activity relaunches ModuleActivity. currentSite is captured
     * before any change so that the later comparison can tell whether the site really changed.
     */
    public static void switchSite(final AppCompatActivity activity, final DeepLink link) {
        final String currentSite = AppState.currentSite;
        boolean siteSwitchSuccess = true;
        // Both sides are canonicalised before comparing. With rootUrl R, a link to R or to
        // R/anything counts as the current site and no state is changed; a link to a different
        // host goes through the site lookup.
        String loginUrl = LinkUtils.canonical(LinkUtils.normalizeUrl(link.getUrl()));
        Boolean isUrlCurrentSite = AppState.rootUrl.equals(loginUrl);
        Boolean isLoginUrlContainedToCurrentSite = (loginUrl.startsWith(AppState.rootUrl+"/"));
        if (!isUrlCurrentSite && !isLoginUrlContainedToCurrentSite) {
            try {
                // Without _renvitro_siteswitch the stored state stays as it is, and only the
                // siteSwitch flag below is updated.
                String siteId = link.getParamValue("_renvitro_siteswitch");
                // Locate site by site id
                if (siteId != null) {
                    // The root URL comes from the "sites" object; request the site info first if this site is unknown
                    if(AppInfo.getSiteConfig(siteId) == null) {
                        // The request is sent and the lookup below runs straight away against
                        // whatever sites JSON is already cached, so an unknown site can still fall
                        // into the not-found branch.
                        SiteInfoRequest siteInfoRequest = new SiteInfoRequest();
                        siteInfoRequest.send();
                    }
                    JSONObject siteStr = AppInfo.getSitesJson();
                    boolean siteFound = false;
                    if(siteStr != null) {
                        // getJSONObject throws when "sites" is absent; the catch below turns that
                        // into a failed switch and shows the error alert.
                        JSONObject sitesObjectJSON = siteStr.getJSONObject("sites"); // {sites: {site_id: siteinfo}}
                        if (sitesObjectJSON != null) {
                            // The org.json object is re-parsed with Jackson so that has/get/isNull
                            // can walk the site entry safely.
                            JsonNode sites = new ObjectMapper().readTree(sitesObjectJSON.toString());
                            if (sites != null && !sites.isNull()) {
                                if (sites.has(siteId)) {
                                    JsonNode siteInfoObj = sites.get(siteId);
                                    if (siteInfoObj != null && !siteInfoObj.isNull()) {
                                        if (siteInfoObj.has("rootURL")) {
                                            String returnedRootUrl = siteInfoObj.get("rootURL").asText();
                                            if (returnedRootUrl != null) {
                                                returnedRootUrl = LinkUtils.canonical(LinkUtils.normalizeUrl(returnedRootUrl));
                                                Logger.info("New root URL: " + returnedRootUrl);
                                                // The new instance is not kept; constructing it is
                                                // what updates the shared AppState fields, which
                                                // save then persists.
                                                new AppState(returnedRootUrl);
                                                AppState.save();
                                                siteFound = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // When the site id is unknown, the normalised link URL itself becomes the new
                    // root, so the switch still goes ahead.
                    if (!siteFound) {
                        String error = "Switching to unknown site '" + siteId + "', not present in sites object";
                        Logger.info(error);
                        // Set state using the URL since we can't get it from the sites object.
                        new AppState(loginUrl);
                        AppState.save();
                    }
                }
                // Set whether or not a site id was present, so later site lookups know whether
                // this came from a site-type link.
                LocateSiteRequest.siteSwitch = link.isOfType("site");
            } catch (Exception e) {
                Logger.error("Cannot not update root server. Failed with error: " + e);
                siteSwitchSuccess = false;
            }
        } else {
            Logger.warn("Root server URL matches current site. Skipping update");
        }
        if (siteSwitchSuccess) {
            // Marks the application as not initialized so that start-up work runs again for the
            // new site.
            TordelorApplication.initialized = false;
            final AppCompatActivity host = activity;
            // Fragment and activity changes need the main thread, and this lets the method be
            // called from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (host instanceof ModuleActivity) {
                        final AppCompatActivity h2 = host;

                        HelloTask hello = null;
                        // A HelloTask is created only when the site actually changed. With the
                        // same site before and after, nothing is announced.
                        if (!currentSite.equals(AppState.currentSite)) {
                            Logger.info(new StringBuilder().append("Site changed from '").append(currentSite)
                                    .append("' to '").append(AppState.currentSite)
                                    .toString());
                            hello = new HelloTask(h2);
                        }
                        // For non-module URLs the new site is greeted right away (login retry
                        // turned off), the back stack is popped, and the link is loaded. Module
                        // URLs get the splash screen and a menu refresh instead.
                        if (!AppState.isModuleUrl(link.getUrl())) {
                            if (hello != null) {
                                hello.helloRequest.loginRetryable = false;
                                hello.execute();
                            }
                            FragmentManager fm = host.getSupportFragmentManager();
                            // The stack is reset with this Pop request before the new link is
                            // loaded, so earlier site pages do not stay underneath it.
                            BackStackPopper.pop(fm, new NavigationRequest.Pop(null, 0, 1));
                            String normalizedUrl = LinkUtils.normalizeUrl(link.getUrl());
                            // Every RenviTro built here needs the app-URL and base-URL providers,
                            // so an early init check throws before any link is built.
                            if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                                throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                            }
                            RenviTro normalizedLink;
                            if (normalizedUrl == null) {
                                normalizedLink = null;
                            } else {
                                Function0<String> appUrl = RenviTroCreator.getAppUrl;
                                if (appUrl == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                    throw null;
                                }
                                Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                                if (baseUrl == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                    throw null;
                                }
                                Function0<String> applicationId = RenviTroCreator.getApplicationId;
                                if (applicationId == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                    throw null;
                                }
                                // The RenviTro reads the app, base and application-id providers
                                // from RenviTroCreator to resolve the normalised URL.
                                normalizedLink = new RenviTro(normalizedUrl, appUrl, baseUrl, applicationId);
                            }
                            if (normalizedLink != null) {
                                BaseWebFragment current = ((ModuleActivity) host).getContentFragment();
                                String dest = normalizedLink.getDestination();
                                // No destination, or one of the reserved values
                                // none/module/site/current, means the link is loaded directly. The
                                // primary loader is forced only when the switch type is
                                // "external".
                                if (dest == null || dest.equals("none") || dest.equals("module") || dest.equals("site") || dest.equals("current")) {
                                    navigateToUrl((ModuleActivity) host, normalizedLink, "external".equals(normalizedLink.getSwitchType()));
                                } else {
                                    // Any other destination names a parent page. If that parent is
                                    // a web page already on the stack under its URL tag, the stack
                                    // is popped back to it; the method stops there if a content
                                    // fragment remains.
                                    dest = Uri.decode(dest);
                                    Function0<String> appUrl = RenviTroCreator.getAppUrl;
                                    if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                                        throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                                    }
                                    RenviTro target;
                                    if (dest == null) {
                                        target = null;
                                    } else {
                                        if (appUrl == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                            throw null;
                                        }
                                        Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                                        if (baseUrl == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                            throw null;
                                        }
                                        Function0<String> applicationId = RenviTroCreator.getApplicationId;
                                        if (applicationId == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                            throw null;
                                        }
                                        target = new RenviTro(dest, appUrl, baseUrl, applicationId);
                                    }
                                    if (target != null && target.isOfType("web") && current instanceof WebFragment) {
                                        FragmentManager fragmentManager = ((ModuleActivity) host).getSupportFragmentManager();
                                        Fragment found = fragmentManager.findFragmentByTag(target.getUrl());
                                        if (found != null) {
                                            String parent = target.getUrl();
                                            boolean popped = BackStackPopper.pop(fragmentManager, new NavigationRequest.Pop(parent, null, null));
                                            if (popped) {
                                                if (((ModuleActivity) host).getContentFragment() != null) {
                                                    return;
                                                }
                                                Logger.warn(new StringBuilder().append("bad nav to custom parent: ")
                                                        .append(target.getUrl())
                                                        .toString());
                                            }
                                        }
                                    }
                                    // Reached when the parent was not found or the pop left no
                                    // content fragment; the link is then loaded with the loader
                                    // shown.
                                    navigateToUrl((ModuleActivity) host, normalizedLink, true);
                                }
                            }
                        } else {
                            // First in stack should be Splash
                            showSplashFragment((ModuleActivity) host, false);
                            ((ModuleActivity) host).updateMenusForCurrentFragment();
                        }
                    } else {
                        // The content screens say hello to a changed site through the switch flow.
                        if (!currentSite.equals(AppState.currentSite)) {
                            // Activities other than ModuleActivity emit a LocationSwitch through
                            // the launch config's sink when the site changed; tryEmit does not
                            // block, whatever the sink does with it.
                            TordelorApplication.instance.appComponent.getLaunchConfig().getSwitchSink().tryEmit(new LocationSwitch(AppState.rootUrl, link.getUrl()));
                        }
                        // ModuleActivity is relaunched on a cleared task with the link URL in the
                        // "url" extra, an empty string when the link has no URL, and the current
                        // activity is then finished.
                        TabLink tabLink = link;
                        Intent intent = new Intent(host, ModuleActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        if (tabLink != null) {
                            intent.putExtra("url", tabLink.getUrl() == null ? "" : tabLink.getUrl());
                        }
                        startActivitySafely(host, intent, 0);
                        activity.finish();
                    }
                }
            });
        } else {
            // The alert uses string resources only; no details of the exception are shown.
            Resources res = activity.getResources();
            Dialogs.showSimpleAlert(activity, res.getString(StringResources.error_site_switch_failed),
                    res.getString(StringResources.error_site_switch_failed_description));
        }
    }

    /**
     * Starts the token flow when the link names a login authority. Otherwise it hands over to
     * startLogin, which never calls back here for such a link, because it only calls handleToken
     * when an authority is present.
     */
    public static void handleToken(final ModuleActivity activity, final DeepLink link) {
        Logger.debug("handle token");
        final BaseWebFragment frag = activity.getContentFragment();
        if(frag != null) {
            // The current page is paused behind the loader only when a content fragment exists.
            showLoaderOnScreenChange(frag, activity);
        }
        if(LoginRequirements.hasLoginAuthority(link)) {
            // The order matters: url is taken before the referer parameter is added, and destUrl
            // after. The plugin request therefore sees the original link while the flow is sent to
            // the URL that includes the referer.
            final String url = link.getFullUrl();
            link.setParam("_kgologin_referer_url", LoginRequirements.getRefererUrl(activity, link));
            final String destUrl = link.getFullUrl();// adds in params such as referer if available

            PluginRequest params = new PluginRequest(activity, url, 1);
            // The flow runs on the main dispatcher, and its resulting URL goes to UrlLoadCallback
            // for this activity.
            new TokenFlow(activity, Dispatchers.getMain(), destUrl, new UrlLoadCallback(activity), null).start(params);
        } else {
            startLogin(activity, link);
        }
    }

    /**
     * Returns true only when something was launched. An empty reference fails at once, even when
     * the original URI could still be opened.
     */
    public static boolean openNativeType(AppCompatActivity activity, DeepLink link) {
        Logger.warn("open native type");
        try {
            String reference = link.getParamValue("_renvitro_nativeappreference");
            Uri nativeAppUri = link.getOriginalUri();
            if (TextUtils.isEmpty(reference)) {
                Logger.warn("bad native app reference parameter");
                return false;
            }
            // IntentLauncher gets the first try with the reference; the link's original URI is
            // used only when that fails.
            if (IntentLauncher.openIntentOrApp(activity, reference)) {
                return true;
            }
            if (nativeAppUri != null) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, nativeAppUri));
                return true;
            }
        } catch (Exception e) {
            // Failures, such as no activity able to take the VIEW intent, are logged and reported
            // as false so that the caller can load the link in the app.
            Logger.info("Exception in openNativeType: " + e);
        }
        return false;
    }

    /**
     * Decides whether a link leaves the app. _renvitro_nativebrowser takes priority; other values
     * of it fall through to the external-browser parameter and MIME checks. A false return tells
     * the caller to keep the link inside the app.
     */
    public static boolean openExternal(AppCompatActivity activity, DeepLink link, Integer color) {
        Logger.info("open external type");
        // if param _renvitro_nativebrowser, use custom tabs
        if (link.hasParam("_renvitro_nativebrowser")) {
            String nativebrowser = link.getParamValue("_renvitro_nativebrowser");
            switch (nativebrowser) {
                case "external_app":
                    // A native app reference is tried first; if it is missing or fails, the URL
                    // goes to the default browser, so this case always reports true.
                    if (link.hasParam("_renvitro_nativeappreference") && openNativeType(activity, link)) {
                        return true;
                    } else {
                        IntentLauncher.openUrl(activity, link.getUrl());
                        return true;
                    }
                case "external_embedded":
                    // set up session
                    String url = link.getUrl();
                    Logger.info("new tab: " + url);
                    // The login service connection is bound before the tab opens, and a lifecycle
                    // callback registered on the application follows the tab with that session.
                    LoginServiceConnector session = new LoginServiceConnector();
                    session.bind(activity);
                    TabLifecycleCallback tabLifecycleCallback = new TabLifecycleCallback(activity, session);
                    TordelorApplication.instance.registerActivityLifecycleCallbacks(tabLifecycleCallback);
                    // prep intent
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                    Bundle extras = new Bundle();
                    // Adding the Custom Tabs session extra, even with a null binder, is what asks
                    // the browser to open the intent as a Custom Tab instead of a normal browser
                    // page.
                    extras.putBinder("android.support.customtabs.extra.SESSION", null);
                    intent.putExtras(extras);
                    // A null colour falls back to the default navbar background resource.
                    intent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", (color != null) ? color : activity.getResources().getColor(R.color.defaultNavbarBackgroundColor));
                    // In the Custom Tabs protocol, 1 asks for the page title to be shown in the
                    // toolbar.
                    intent.putExtra("android.support.customtabs.extra.TITLE_VISIBILITY", 1);
                    intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

                    Logger.info("open tab");
                    Uri uri = Uri.parse(url);
                    String packageName = MimeUtils.getCustomTabPackage(activity);
                    // When no package that supports Custom Tabs is found, the URL opens in the
                    // system browser instead.
                    if (packageName == null) {
                        IntentLauncher.openUrl(activity, url);
                        Logger.info("fallback to system browser for login!");
                    } else {
                        intent.setPackage(packageName);
                        intent.setData(uri);
                        ContextCompat.startActivity(activity, intent, null);
                    }

                    // Both the tab and the browser fallback count as handled.
                    return true;
                case "internal":
                case "internal_page":
                    // Internal values return false so that the caller loads the link in the app's
                    // own web view.
                    return false;
            }
        }

        // External browser param check
        if (!"1".equals(link.getParamValue("_renvitro_externalbrowser"))) {
            // allow mime type without param
            String name = link.getLabel();
            // inline types are not opened externally
            HashSet imageSet = LinkUtils.inlineTypes;
            // Without _renvitro_externalbrowser=1, only a label whose file extension maps to a
            // known MIME type outside LinkUtils.inlineTypes opens externally. For example,
            // "report.pdf" gives application/pdf, which opens externally unless that type is in
            // the inline set.
            MimeTypeMap map = MimeTypeMap.getSingleton();
            // The extension is taken from the link label, not the URL, so a label without a
            // recognisable extension keeps the link in the app.
            String ext = MimeTypeMap.getFileExtensionFromUrl(name);
            String type;
            boolean openExternally = false;
            if (!TextUtils.isEmpty(ext)) {
                type = map.getMimeTypeFromExtension(ext);
                // The MIME type is lower-cased before the set lookup.
                if (!TextUtils.isEmpty(type) && !imageSet
                        .contains(type.toLowerCase())) {
                    // not an inline type
                    Logger.info("type guess? " + type);
                    openExternally = true;
                }
            }
            // No extension, an unknown type or an inline type leaves the link to the app.
            if (!openExternally) {
                return false;
            }
        }
        // Reached when _renvitro_externalbrowser is "1" or the MIME check above chose external
        // opening.
        Logger.info("calling external browser");
        IntentLauncher.openUrl(activity, link.getUrl());
        return true;
    }

    /**
     * Replaces the current activity with a ModuleActivity for the URL. The "LoginActivity" marker
     * is added only when the current intent has extras and they lack _kgologin_from_url; an intent
     * with no extras adds nothing.
     */
    public static void openModuleUrl(AppCompatActivity activity, String url) {
        Intent modIntent = ModuleActivity.newIntent(activity, url);
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null && !extras.containsKey("_kgologin_from_url")) {
            modIntent.putExtra("LoginActivity", "true");
        }

        startActivitySafely(activity, modIntent, 0);
        // The relaunch flag is cleared once the new activity is started, and the current activity
        // is then finished.
        relaunching = false;
        activity.finish();
    }

    /**
     * Runs on the UI thread. A visible fragment is paused and the bottom loader shown; a null or
     * hidden fragment gets no loader. The action-bar title is cleared in every case.
     */
    public static void showLoaderOnScreenChange(final BaseWebFragment current, final ModuleActivity activity) {
        final BaseWebFragment frag = current;
        final ModuleActivity a = activity;
        activity.runOnUiThread(
            new Runnable() {
                public void run() {
                    Logger.warn("screen change shows loader");
                    Fragment fragment = frag;
                    if(fragment != null && fragment.isVisible()) {
                        frag.onPause();
                        a.showBottomLoader();
                    }
                    if (a.getSupportActionBar() != null) {
                        a.getSupportActionBar().setTitle("");
                    }
                }
            }
        );

    }

    /** Lets the in-app router take [link]; false when nothing in the app handles it. */
    public static boolean openInApp(ModuleActivity activity, RenviTro link) {
        // The && chain returns false for a null activity or link without calling dispatchUrl.
        return activity != null && link != null && dispatchUrl(activity, link);
    }

    /** After a failed page, the site's home is shown. */
    public static void showFallback(ModuleActivity activity) {
        goHome(activity);
    }

    /**
     * Checks link kinds in a fixed order and the first match wins, so a switch link is never
     * treated as a download or a plugin. True means the link was handled here; on false, navigate
     * and navigateToUrl load it as a page. A handled link also hides the bottom loader.
     */
    public static boolean dispatchUrl(ModuleActivity activity, DeepLink link) {
        boolean result = false;
        if (link.isSwitch()) {
            if ("app".equals(link.getSwitchType())) {
                Logger.info(new StringBuilder().append("App switch, URL: ").append(link.getUrl()).toString());
                switchApp(activity, link);
            } else if ("site".equals(link.getSwitchType())) {
                Logger.info(new StringBuilder().append("Site switch, URL: ").append(link.getUrl()).toString());
                switchSite(activity, link);
            }
            // Any switch link counts as handled, even when its switch type is neither "app" nor
            // "site".
            result = true;
        } else if (link.isOpenUrl()) {
            // Open-URL links always go to the launcher and are never loaded in the app.
            IntentLauncher.openUrl(activity, link.getUrl());
            result = true;
        } else if (link.isNativeType()) {
            result = openNativeType(activity, link);
        } else if ((link).isLogin()) {
            // Click event when user is presented with the login webview
            if (link.getOriginalUrl() != null && link.getOriginalUrl().startsWith(UrlConstants.prefix)) {
                // A login link whose original URL starts with the app prefix is a callback from
                // the login page; its full URL, with parameters, goes to LoginFragment.
                LoginFragment.handleLoginCallback(activity, link.getFullUrl());
                result = true;
            }
            // Both checks can apply to one link: a prefixed login API link is handled as a
            // callback and then also starts the login or token flow.
            if (LoginRequirements.isLoginApi(link)) {
                Logger.debug("login API action sent");
                showLoaderOnScreenChange(activity.getContentFragment(), activity);
                SharedPreferences pref = AppInfo.getPreferences();

                // Same test as in startLogin: a stored biometric opt-in for the link's authority
                // goes straight to the token flow.
                if(LoginRequirements.hasLoginAuthority(link)
                        && pref.contains(BiometricOptInDialog.buildPrefKey(link.getParamValue("_kgologin_authority")))) {
                    handleToken(activity, link);
                } else {
                    startLogin(activity, link);
                }
                result = true;
            }
        } else if (link.isIntentUrl()) {
            // The full URL, with parameters, is used so that the intent URL reaches the launcher
            // unchanged.
            IntentLauncher.openIntentUrl(activity, link.getFullUrl());
            result = true;
        } else if (link.isDownload()) {
            // Downloads are taken only while a WebFragment is showing; in any other state the
            // result stays false and the caller loads the link instead.
            if (activity != null && activity.getContentFragment() instanceof WebFragment) {
                Logger.debug("download");
                FileDownloadTask task = new FileDownloadTask(link.getUrl(), activity);
                task.execute();
                activity.hideBottomLoader();
                result = true;
            }
        } else if (link.isPlugin()) {
            // Plugin links are routed through openExternal, so its false result for internal cases
            // leaves them to the page loader.
            result = openExternal(activity, link, null);
        }  else {
            Plugin plugin = null;
            // Any remaining link is offered to the plugin registry; only a full Plugin, which has
            // an activity class, is launched.
            PluginBase pluginGeneric = PluginRegistry.getPluginForRequest(link);
            if (pluginGeneric instanceof Plugin) {
                plugin = (Plugin) pluginGeneric;
            }

            if (plugin != null) {
                Intent intent = new Intent(activity, plugin.activityClass);
                Bundle bundle = plugin.extras;
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                // The plugin activity receives the link's original URL plus any extras from the
                // plugin entry.
                intent.putExtra("originalRenviTro", link.getOriginalUrl());
                // Started with a non-zero request code, so the plugin screen is opened for a
                // result.
                startActivitySafely(activity, intent, 45);
                Logger.info("called start activity: " + plugin.name);
                result = true;
            }
        }
        if (result && activity != null) {
            activity.hideBottomLoader();
        }
        return result;
    }

    /**
     * Calendar content is matched exactly as "text/calendar" and takes the calendar download path.
     * Other types download only when MimeUtils says so; anything else is ignored.
     */
    public static void handleDownload(ModuleActivity activity, DeepLink link, String contentType) {
        if (java.util.Objects.equals(contentType, "text/calendar")) {
            Logger.info("ICAL file type: " + contentType);
            FileDownloadTask.downloadCalendar(activity, link.getUrl());
        } else if (MimeUtils.isDownloadable(contentType)) {
            Logger.info("Downloadable file type: " + contentType);
            (new FileDownloadTask(link.getUrl(), activity)).execute();
        }

    }

    /**
     * The link must be a RenviTro, otherwise the cast throws. The scheme is first mapped to a
     * small code and then acted on. A missing or empty scheme returns false without doing
     * anything.
     */
    public static boolean handleScheme(ModuleActivity activity, DeepLink link) {
        RenviTro renviTro = (RenviTro) link;
        boolean result = false;
        String scheme = renviTro.getScheme();
        String finalURL;
        if (scheme != null && !scheme.isEmpty()) {
            // Codes that have no case below, including mailto, sms, tel, email and phone, and the
            // -1 of an unknown scheme, go to the default branch. For example, "tel" maps to 6,
            // matches no case, and its URL is opened through IntentLauncher with a true result.
            int schemeType = -1;
            switch(scheme) {
                case "mailto":
                    schemeType = 8;
                    break;
                case "webcal":
                    schemeType = 0;
                    break;
                case "sms":
                    schemeType = 9;
                    break;
                case "tel":
                    schemeType = 6;
                    break;
                case "data":
                    schemeType = 5;
                    break;
                case "http":
                    schemeType = 1;
                    break;
                case "email":
                    schemeType = 10;
                    break;
                case "https":
                    schemeType = 2;
                    break;
                case "phone":
                    schemeType = 7;
                    break;
                case "kgobridge":
                    schemeType = 3;
                    break;
                case "kgonative":
                    schemeType = 4;
                    break;
                default:
                    break;
            }

            RenviTro resolvedLink = null;
            switch(schemeType) {
                case 0:
                    // webcal links are fetched as a calendar file.
                    FileDownloadTask.downloadCalendar(activity, renviTro.getUrl());
                    result = true;
                    break;
                case 1:
                case 2:
                    // An http or https link is acted on only when it has a relative path, which is
                    // rebuilt as a RenviTro and dispatched. The return value stays false here even
                    // when that dispatch handled the link.
                    if (renviTro.hasRelativePath()) {
                        finalURL = renviTro.getRelativePath();
                        Function0<String> appUrl = RenviTroCreator.getAppUrl;
                        if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                            throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                        }
                        if (finalURL != null) {
                            if (appUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                            if (baseUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            Function0<String> applicationId = RenviTroCreator.getApplicationId;
                            if (applicationId == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            resolvedLink = new RenviTro(finalURL, appUrl, baseUrl, applicationId);
                        }
                        if (resolvedLink != null) {
                            dispatchUrl(activity, resolvedLink);
                        }
                    }
                    break;
                case 3:
                    // kgobridge calls reach the page only when the content fragment is a
                    // WebFragment whose client is a ModuleWebViewClient; the bridge call runs on
                    // the UI thread.
                    if (activity != null && activity.getContentFragment() instanceof WebFragment) {
                        WebFragment frag = (WebFragment)activity.getContentFragment();
                        if (frag != null) {
                            NavigationWebViewClient current = frag.webViewClient;
                            if (current instanceof ModuleWebViewClient) {
                                activity.runOnUiThread(new WebBridgeTask(current, link, frag));
                                result = true;
                            }
                        }
                    }
                    break;
                case 4:
                    Logger.info(new StringBuilder().append("Handling Tordelor native scheme: ").append(renviTro.getUrl()).toString());
                    // resetserver is the only kgonative action handled; any other action leaves
                    // the result false.
                    String parameter = renviTro.getAction();
                    if (parameter != null) {
                        if (parameter.equals("resetserver")) {
                            Logger.info("URL call to resetserver");
                            // The server is reset before the Tordelor URL is read, so that URL
                            // comes from the reset state; the app switch then runs with a link
                            // built from it.
                            AppInfo.resetServer(activity, null);
                            finalURL = TordelorApplication.getTordelorUrl();
                            Function0<String> appUrl = RenviTroCreator.getAppUrl;
                            if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                                throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                            }
                            if (finalURL != null) {
                                if (appUrl == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                    throw null;
                                }
                                Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                                if (baseUrl == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                    throw null;
                                }
                                Function0<String> applicationId = RenviTroCreator.getApplicationId;
                                if (applicationId == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                    throw null;
                                }
                                resolvedLink = new RenviTro(finalURL, appUrl, baseUrl, applicationId);
                            }
                            switchApp(activity, resolvedLink);
                            result = true;
                        }
                    }
                    break;
                case 5:
                    // data URLs are neither opened nor dispatched and report false.
                    break;
                default:
                    IntentLauncher.openUrl(activity, renviTro.getUrl());
                    result = true;
            }
        }

        if (result && activity != null) {
            activity.hideBottomLoader();
        }
        return result;
    }

    /**
     * A null link goes to the site home through navigateToUrl. Any other link is dispatched first,
     * and on fallthrough it is loaded as a page. Unlike navigateToUrl, this path never shows the
     * loader.
     */
    public static void navigate(ModuleActivity activity, DeepLink link) {
        if (link == null) {

            navigateToUrl(activity, link, true);
        } else if (!dispatchUrl(activity, link)) {
            Logger.info("link url fell through to navigateToUrl");
            BaseWebFragment current = activity.getContentFragment();

            // Only the literals are compared, so a missing destination also enters this branch as
            // a custom parent.
            String dest = (link).getDestination();
            if (!"none".equals(dest) && !"module".equals(dest) && !"site".equals(dest) && !"current".equals(dest)) {
                dest = Uri.decode(dest);
                if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                    throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                }
                RenviTro target;
                if (dest == null) {
                    target = null;
                } else {
                    Function0<String> appUrl = RenviTroCreator.getAppUrl;
                    if (appUrl == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                        throw null;
                    }
                    Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                    if (baseUrl == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                        throw null;
                    }
                    Function0<String> applicationId = RenviTroCreator.getApplicationId;
                    if (applicationId == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                        throw null;
                    }
                    target = new RenviTro(dest, appUrl, baseUrl, applicationId);
                }
                // When the parent is a web page whose fragment is already on the stack under its
                // URL tag, the stack pops back to it rather than opening a new copy.
                if (target != null && target.isOfType("web") && current instanceof WebFragment) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    Fragment found = fragmentManager.findFragmentByTag(target.getUrl());
                    if (found != null) {
                        String parent = target.getUrl();
                        boolean popped = BackStackPopper.pop(fragmentManager, new NavigationRequest.Pop(parent, null, null));
                        if (popped) {
                            if (activity.getContentFragment() != null) {
                                // The pop succeeded and something is showing, so no new page is
                                // opened.
                                return;
                            }
                            Logger.warn(new StringBuilder().append("bad nav to custom parent: ")
                                    .append(target.getUrl())
                                    .toString());
                        }
                    }
                }

            }
            // The link is loaded as a page when it has no usable parent or the pop back to that
            // parent did not leave a content fragment.
            PageNavigator.open(activity, (RenviTro) link);

        }
    }

    /**
     * Handles one back step, trying fallbacks in order: site home for an empty stack, one reload
     * of a WebFragment that moved away from its original URL, a one-entry pop that restores the
     * revealed page's last URL, a pop to the top named entry, the referer page, and finally home.
     */
    public static void popBackStack(ModuleActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        boolean returnHome = fm.getBackStackEntryCount() < 1;
        if (returnHome) {
            Logger.info("pop home, empty backstack");
            goHome(activity);
        } else {
            BaseWebFragment current = activity.getContentFragment();
            int initialStackSize = fm.getBackStackEntryCount();
            if (current != null && current instanceof WebFragment) {
                // Compare the fragment's original URL with the last accessed one
                boolean originalAndLastAccessedMatch = false;
                WebFragment webFragment = (WebFragment) current;
                // Both the original and the current URL of the fragment are parsed. A null on
                // either side leaves the match false, which leads to the reload below.
                RenviTro original = RenviTroCreator.create(webFragment.originalUrl);
                RenviTro lastAccessed = RenviTroCreator.create(webFragment.currentUrl);
                if (original != null && lastAccessed != null) {
                    Logger.info(new StringBuilder().append("getFragmentOriginalMatchesLastAccessed | Original URL: ")
                            .append(((RenviTro)original).getUrl()).append(" | Current URL: ")
                            .append(((RenviTro)lastAccessed).getUrl()).toString());
                    // A last-accessed link with destination "current" counts as a match without
                    // comparing URLs.
                    if ("current".equalsIgnoreCase(((RenviTro)lastAccessed).getDestination())) {
                        originalAndLastAccessedMatch = true;
                    } else {
                        UrlMatcher.Result result;
                        // Scheme, host and path must all be equal, and the query must match too
                        // when options.compareQuery is set. For example, /a?x=1 and /a?x=2 differ
                        // only in the query, so the result depends on that flag.
                        UrlMatcher.Options options = new UrlMatcher.Options(2, true, false);
                        Uri originalUri = UrlMatcher.toUri(original, options);
                        Uri lastUri = UrlMatcher.toUri(lastAccessed, options);
                        if (originalUri != null && lastUri != null) {
                            boolean schemesEqual = java.util.Objects.equals(originalUri.getScheme(), lastUri.getScheme());
                            boolean hostsEqual = java.util.Objects.equals(originalUri.getHost(), lastUri.getHost());
                            boolean pathsEqual = java.util.Objects.equals(originalUri.getPath(), lastUri.getPath());
                            boolean queriesEqual;
                            if (options.compareQuery) {
                                queriesEqual = java.util.Objects.equals(UrlMatcher.queryOf(originalUri), UrlMatcher.queryOf(lastUri));
                            } else {
                                queriesEqual = true;
                            }
                            if (!schemesEqual || !hostsEqual || !pathsEqual || !queriesEqual) {
                                result = new UrlMatcher.Result.Mismatch(options, false, !schemesEqual, !hostsEqual, !pathsEqual, !queriesEqual, false, 2);
                            } else {
                                result = UrlMatcher.Result.Match.MATCH;
                            }
                        } else {
                            // When either side cannot be turned into a Uri, the result is a
                            // mismatch.
                            result = new UrlMatcher.Result.Mismatch(options, true, false, false, false, false, false, 124);
                        }
                        originalAndLastAccessedMatch = ((result) instanceof UrlMatcher.Result.Match);
                    }
                }
                if (!originalAndLastAccessedMatch) {
                    // The first back press on a page that moved away reloads its original URL and
                    // sets alreadyNavigatedBack. A second press skips this and pops the fragment.
                    if (!webFragment.alreadyNavigatedBack) {
                        Logger.info("popBackStack: Original and current do not match, reloading original URL");
                        webFragment.setCurrentUrl(null);
                        // The fragment is reloaded rather than popped, so the next back exits the module
                        Logger.info("Setting alreadyNavigatedBack to true for fragment tag: "+current.getTag());
                        webFragment.alreadyNavigatedBack = true;
                        (current).bindViewModel(null);

                        return;
                    }
                }
            }

            // One entry is popped; the code below checks what became visible.
            boolean popped = BackStackPopper.pop(fm, new NavigationRequest.Pop(null, null, null));
            int stackSize;
            if (popped) {
                current = activity.getContentFragment();
                if (current != null) {
                    if (current instanceof WebFragment) {
                        String lastAccessedUrl = ((WebFragment)current).currentUrl;
                        ((WebFragment)current).setCurrentUrl((String)null);
                         if (lastAccessedUrl != null) {
                            Logger.info("Redirecting to last URL accessed: "+lastAccessedUrl+" | Navigation parent: "+((WebFragment)current).navigationParent);
                            Function0<String> appUrl = RenviTroCreator.getAppUrl;
                            if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                                throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                            }
                            if (appUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                            if (baseUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            Function0<String> applicationId = RenviTroCreator.getApplicationId;
                            if (applicationId == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            (current).bindViewModel(new RenviTro(lastAccessedUrl, appUrl, baseUrl, applicationId));
                        } else {
                            // With no stored URL, the revealed web page is rebound with no link
                            // and marked, so that its next back press pops instead of reloading.
                            Logger.info(new StringBuilder().append("Setting alreadyNavigatedBack to true for fragment tag: ").append(current.getTag()).toString());
                            ((WebFragment)current).alreadyNavigatedBack = true;
                            (current).bindViewModel(null);
                        }
                        return;
                    } else if (fm.getBackStackEntryCount() < initialStackSize) {
                        (current).bindViewModel(null);
                        return;
                    }
                }
            }

            // Reached when the pop failed or revealed nothing that could be rebound; the stack is
            // checked again.
            stackSize = fm.getBackStackEntryCount();
            boolean hasBackStack = stackSize >= 1;
            if (hasBackStack) {
                Logger.info("pop uses backstack, sz " + stackSize);
                // The top entry's name is used as the pop target. If that pop fails, the page with
                // that name is loaded directly.
                FragmentManager.BackStackEntry via = fm.getBackStackEntryAt(stackSize - 1);
                String name = via.getName();
                popped = BackStackPopper.pop(fm, new NavigationRequest.Pop(name, null, null));
                if (!popped) {
                    PageNavigator.loadPage(activity, via.getName());
                    return;
                }

                current = activity.getContentFragment();
                // Only a pop that really shrank the stack counts, so the revealed fragment is
                // rebound with no link.
                if (current != null && fm.getBackStackEntryCount() < stackSize) {
                    (current).bindViewModel(null);
                    return;
                }
            } else {
                current = activity.getContentFragment();
                // Without a back stack, the current fragment's referer is the last place to go
                // before home.
                if (current != null && !TextUtils.isEmpty(current.referer)) {
                    Logger.info("pop refer url");
                    String href = (current).referer;
                    Function0<String> appUrl = RenviTroCreator.getAppUrl;
                    if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                        throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                    }
                    RenviTro refererLink;
                    if (href == null) {
                        refererLink = null;
                    } else {
                        if (appUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }
                        Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                        if (baseUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }
                        Function0<String> applicationId = RenviTroCreator.getApplicationId;
                        if (applicationId == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }
                        refererLink = new RenviTro(href, appUrl, baseUrl, applicationId);
                    }
                    // The referer is used only when a fragment tagged with its URL exists.
                    // Otherwise control falls through to goHome below.
                    if (refererLink != null && fm.findFragmentByTag(refererLink.getUrl()) != null) {
                        String parent = refererLink.getUrl();
                        boolean poppedRef = BackStackPopper.pop(fm, new NavigationRequest.Pop(parent, null, null));
                        if (poppedRef) {
                            BaseWebFragment frag = activity.getContentFragment();
                            if (frag != null && fm.getBackStackEntryCount() < stackSize) {
                                frag.bindViewModel(null);
                                return;
                            }
                        }
                        // The pop to the referer failed or did not shrink the stack, so the
                        // referer is opened as a new page instead.
                        Logger.info("pop fell through to refer url");
                        PageNavigator.open(activity, refererLink);
                        return;
                    }
                } else {
                    Logger.error("pop missed refer url, falling through to home");
                }
            }

            // Every case that did not return above ends at the site home.
            Logger.warn("pop fell through, error to home");
            goHome(activity);
        }
    }

    /**
     * Pops the stack with the request shown, then loads AppState.homeUrl. The action bar is hidden
     * when a site is selected but the loaded flag does not parse as true; parseBoolean treats null
     * or any text other than "true" as false.
     */
    public static void goHome(ModuleActivity activity) {
        Logger.info("set new home fragment");
        FragmentManager fm = activity.getSupportFragmentManager();
        final FragmentManager finalFm = fm;
        BackStackPopper.pop(finalFm, new NavigationRequest.Pop(null, 0, null));
        if (AppState.getSelectedSite() != null && !Boolean.parseBoolean(AppState.getLoadedFlag()) && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().hide();
        }
        Logger.info(new StringBuilder().append("Home URL: ").append(AppState.homeUrl).toString());
        PageNavigator.loadPage(activity, AppState.homeUrl);
    }

    /**
     * A null link becomes the site home. If homeUrl is null as well, nothing is loaded and only
     * the error is logged. Links that dispatchUrl does not handle are opened as pages, with the
     * loader shown first unless skipLoader is set.
     */
    public static void navigateToUrl(ModuleActivity activity, DeepLink link, boolean shouldShowPrimaryLoader) {
        String nativebrowser;
        if (link == null) {
            String homeUrl = AppState.homeUrl;
            if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
            }
            if (homeUrl == null) {
                link = null;
            } else {
                Function0<String> appUrl = RenviTroCreator.getAppUrl;
                if (appUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                    throw null;
                }
                Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                if (baseUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                    throw null;
                }
                Function0<String> applicationId = RenviTroCreator.getApplicationId;
                if (applicationId == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                    throw null;
                }
                link = new RenviTro(homeUrl, appUrl, baseUrl, applicationId);
            }
            Logger.error("null parameter, going to site home");
        }

        if (link != null && !dispatchUrl(activity, link)) {
            if (!skipLoader) {
                boolean isInternal = false;
                if ((link).hasParam("_renvitro_nativebrowser")) {
                    nativebrowser = (link).getParamValue("_renvitro_nativebrowser");
                    if ("internal_page".equals(nativebrowser)) {
                        isInternal = true;
                    }
                }

                // The loader is left out only when the caller passes false and the link asks for
                // internal_page. For example, false with internal_page shows no loader, while
                // false with no nativebrowser parameter shows one.
                if (shouldShowPrimaryLoader || !isInternal) {
                    showLoaderOnScreenChange(activity.getContentFragment(), activity);
                }
            }
            // The link must be a RenviTro here, otherwise the cast throws.
            PageNavigator.open(activity, (RenviTro) link);
        }

    }

    /**
     * Builds a dialog that cannot be dismissed with back or an outside tap, so the user must
     * choose retry, which runs signInBiometrics, or sign out, which runs fallbackSignIn. The
     * dialog is passed to an ActivityTask on the UI thread and is returned so that the caller can
     * hold on to it.
     */
    public static AlertDialog showBiometricChallenge(Activity activity, final Function0<Unit> signInBiometrics, final Function0<Unit> fallbackSignIn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringResources.biometric_challenge_canceled_message);
        // not cancelable
        builder.setCancelable(false);
        builder.setPositiveButton(StringResources.common_retry, new PermissionsDialogListener(signInBiometrics, 2));
        builder.setNegativeButton(StringResources.sign_out, new PermissionsDialogListener(fallbackSignIn, 2));
        final AlertDialog dialog = builder.create();

        activity.runOnUiThread(new ActivityTask(dialog,1));
        return dialog;
    }

    public static void showSplashFragment(ModuleActivity activity, boolean shouldCheckLocationBeforeHello) {
        // Does nothing except log when the activity is null or finishing, since a transaction
        // could not be committed on it.
        if (activity != null && !activity.isFinishing()) {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            int holderId = Ids.content_frame;
            Fragment fragment = new SplashFragment();
            Bundle args = new Bundle();
            args.putBoolean("shouldCheckLocationBeforeHello", shouldCheckLocationBeforeHello);
            fragment.setArguments(args);
            String tag = SplashFragment.TAG;
            // Replace removes whatever is in the content frame, and the SplashFragment TAG lets it
            // be found again later.
            transaction.replace(holderId, fragment, tag);
            transaction.commit();
            Logger.debug("set splash fragment");
            // Pending transactions are run at once, so the splash screen is in place when this
            // method returns; switchSite calls updateMenusForCurrentFragment right after.
            fragmentManager.executePendingTransactions();
        } else {
            Logger.warn("cannot set splash fragment");
        }
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the compiler's checked-exception rules do not
        // apply to it. The RuntimeException return type lets callers write throw sneakyThrow(...),
        // which tells the compiler that the path ends there.
        throw (T) thrown;
    }
}
