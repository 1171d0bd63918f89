/*
 * Trampoline activity: onCreate forwards its launching intent to TordelorContentActivity and
 * finishes. Its other methods serve module pages. They pick the active content fragment and
 * refresh or hide menus for it, route menu clicks, and report outbound links. They also run the
 * login API flow. For login, fetchPage puts the URL on the toolbar tag and runs ApiCallTask, which
 * posts LoginApiRunnable to the UI thread. That runnable reads the tag and loginExtras and then
 * clears them. onLoginResult then fetches the return page, or the home page, through CacheCheck
 * and PageCallback.
 */
package welbemex.tordelor.activity;

import app.resourceids.Ids;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tordelor.api.LoginCallback;
import app.tordelor.api.OutboundLinkRequest;
import app.tordelor.api.CacheCheck;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dependencies.EntryPointDependencies;
import app.login.BaseWebFragment;
import fragment.LoginLogoutFragment;
import app.login.SplashFragment;
import logging.Logger;
import app.menu.Menu;
import model.PageParameters;
import app.tordelor.nav.PageCallback;
import navigation.PageNavigator;
import app.tordelor.nav.UrlRouter;
import plugin.AppInfo;
import plugin.PluginRegistry;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import request.DeepLink;
import request.RenviTro;
import request.RenviTroCreator;
import app.resourceids.StringResources;
import welbemex.tordelor.R;
import app.site.AppState;
import app.site.SiteTheme;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.content.TordelorContentActivity;

/**
 * Forwards launches to TordelorContentActivity and handles menu navigation,
 * menu updates and the login API flow for module pages.
 */
public class ModuleActivity extends TordelorBaseActivity 
		implements LoginCallback.ResultListener {
    /**
     * Dialogs shown over the activity; ReloadRunnable dismisses them when the connection returns.
     */
    public final ArrayList<AlertDialog> alertDialogs = new ArrayList<>();

    /**
     * Read from the application singleton at construction, so TordelorApplication.instance must
     * already be set. LoginApiRunnable passes its device metadata repository to LoginCallback.
     */
    public final EntryPointDependencies appComponent;

    public ModuleActivity() {
        this.appComponent = TordelorApplication.instance.appComponent;
    }

    /**
     * The URL goes in the "url" extra, and onCreate copies the whole intent. This lets the extra
     * reach TordelorContentActivity unchanged.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, ModuleActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public final void onLoginResult(String returnUrl, boolean success) {
            Logger.info("login API return to Module");
            final String parameterUrl = returnUrl;


            // Posted to the UI thread because the body shows toasts and touches fragments and the
            // loader.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RenviTro renviTro = null;
                    // A missing or unparsable return URL only produces a generic error toast. The
                    // flow below still continues and falls back to the home page.
                    if (!TextUtils.isEmpty(parameterUrl)) {
                        renviTro = createRenviTro(parameterUrl);
                        if(renviTro != null) {
                            Logger.info("set fragment after login");
                        }
                        else {
                            Toast.makeText(ModuleActivity.this, StringResources.generic_error_description,
                                    Toast.LENGTH_SHORT).show();
                            Logger.info("null return to Module parameter");
                        }
                    }
                    else {
                        Toast.makeText(ModuleActivity.this, StringResources.generic_error_description,
                                Toast.LENGTH_SHORT).show();
                        Logger.info("null return to Module parameter");
                    }
                    ModuleActivity This = ModuleActivity.this;

                    String requestUrl = parameterUrl;

                    // Shows the bottom loader only when a visible content fragment exists (see
                    // setLoaderVisible).
                    This.setLoaderVisible(true);
                    Logger.info("call for new fragment after Login API call");
                    DeepLink nextUrl = null;

                    // The return URL is used when RenviTroCreator can parse it. Otherwise
                    // AppState.homeUrl is parsed instead. For example, an empty returnUrl gives a
                    // toast, then a fetch of the home page's path.
                    if (!TextUtils.isEmpty(requestUrl) && RenviTroCreator.create(requestUrl) != null) {
                        nextUrl =  RenviTroCreator.create(requestUrl);
                    } else {
                        String homeUrl = AppState.homeUrl;

                        nextUrl =  createRenviTro(homeUrl);
                    }
                    if(nextUrl!=null) {
                        // The cast assumes the deep link is a RenviTro. The cache lookup is keyed by
                        // the path only.
                        CacheCheck.fetch(((RenviTro) nextUrl).getPath(), new PageCallback(This, nextUrl));
                    }

                }
            });


    }

    
    /**
     * Return the active content fragment. Returns null if a SplashFragment is shown
     * or no added or visible content fragment is available.
     * @return The current BaseWebFragment
     */
    public final BaseWebFragment getContentFragment() {
        FragmentManager mgr = getSupportFragmentManager();
        Fragment fragment = mgr.findFragmentById(Ids.content_frame);
        BaseWebFragment webFragment = null;
        // A SplashFragment in the content frame yields null at once, without scanning other
        // fragments.
        if (!(fragment instanceof SplashFragment)) {
            if (fragment != null && (fragment.isAdded() || fragment.isVisible())) {
                // Any added or visible non-splash fragment in the content frame is cast to
                // BaseWebFragment. Failing that, the first added or visible BaseWebFragment in the
                // manager's list is returned.
                webFragment = (BaseWebFragment)fragment;
            } else {
                List<Fragment> fragments = mgr.getFragments();
                for (Fragment candidate : fragments) {
                    if (candidate instanceof BaseWebFragment && (candidate.isAdded() || candidate.isVisible())) {
                        webFragment = (BaseWebFragment)candidate;
                        break;
                    }
                }
            }
        }
        return webFragment;
    }


    /**
     * Attempt to hide any HTML custom view.
     * @return true if a custom html view was hidden
     */
    public final boolean hideCustomView() {
        FrameLayout container = (FrameLayout) findViewById(Ids.customViewContainer);
        boolean wasCustomHTMLVisible = false;
        // Only a GONE container counts as hidden, so an INVISIBLE one is still cleared and the
        // method returns true.
        if (container != null && container.getVisibility() != View.GONE) {
            wasCustomHTMLVisible = true;
            container.removeAllViews();
            container.setVisibility(View.GONE);

            // The content frame is made visible again, and menus are refreshed for whichever
            // fragment is now current.
            findViewById(Ids.content_frame).setVisibility(View.VISIBLE);
            updateMenusForCurrentFragment();
        }

        return wasCustomHTMLVisible;
    }

    public final void updateMenusForCurrentFragment() {
        updateMenus(this.getContentFragment());
    }

    public final void updateMenus(BaseWebFragment fragment) {
        // A null fragment or one tagged as the splash posts ModuleActionRunnable mode 0, which
        // hides the action bar and locks the drawer closed.
        if(fragment == null || SplashFragment.TAG.equals(fragment.getTag())) {
            Logger.debug("Hide menus due to SplashFragment or null fragment");
            runOnUiThread(new ModuleActionRunnable(this, 0));
            return;
        }
        SiteTheme theme = AppState.getTheme();
        if (theme != null) {
            mToolbar.setTitleTextColor(theme.navbarTextColor);
        }
        // Returning here posts no runnable at all, so the menus keep their current state and only
        // menuReloadPending records the skipped update.
        if (AppState.getSite() == null || AppState.getMenuConfig() == null) {
            // Site data is not available yet; defer the menu update
            menuReloadPending = true;
            return;
        }

        // The ColorFilterRunnable path needs three things: the user menu is not shown, the current
        // content fragment shows login/logout buttons, and the given fragment shows them too.
        // Every other case falls through to MenuActionRunnable mode 0.
        if (fragment instanceof LoginLogoutFragment) {
            BaseWebFragment contentFragment = getContentFragment();
            boolean showUserMenu = Boolean.valueOf(AppState.getShowUserMenu());
            boolean contentFragmentDisplaysLoginLogoutButtons = false;
            if (contentFragment instanceof LoginLogoutFragment) {
                contentFragmentDisplaysLoginLogoutButtons = ((LoginLogoutFragment) contentFragment).displaysLoginLogoutButtons();
                boolean loginLogoutNeedsUpdate = !showUserMenu && contentFragmentDisplaysLoginLogoutButtons;
                contentFragmentDisplaysLoginLogoutButtons = loginLogoutNeedsUpdate;
            }
            if (contentFragmentDisplaysLoginLogoutButtons && ((LoginLogoutFragment) fragment).displaysLoginLogoutButtons()) {

                int filter = 1;
                runOnUiThread(new ColorFilterRunnable(this, filter));

                return;
            }
        }
        runOnUiThread(new MenuActionRunnable(this, fragment, 0));
    }


    @Override
    public void menuClick(View view) {
        Logger.debug("Open menu item");
        // The clicked view's tag supplies the navigation target for this item.
        RenviTro navigationAction = (RenviTro) this.getMenuTagRenviTro(view);
        // While offline, a menu item whose reparsed path is not cached ends with a toast. A cached
        // one continues, and a local CONNECTIVITY_CHANGE broadcast is sent if the current activity
        // is a KGOCallbacksSuperActivity.
        if (!TordelorApplication.isNetworkAvailable(this)) {
            String navigationActionUrl = navigationAction.getPath();
            RenviTro navigationActionParsedUrl = createRenviTro(navigationActionUrl);
            if (navigationActionParsedUrl != null && !CacheCheck.isCached(navigationActionParsedUrl.getPath())) {
                Logger.warn("Menu item not in cache, error toast");
                Toast.makeText(this, StringResources.error_connection_not_established_detail, Toast.LENGTH_SHORT).show();
                return;
            }
            AppCompatActivity currentActivity = TordelorApplication.instance.currentActivity;
            if (currentActivity instanceof KGOCallbacksSuperActivity) {
                Intent intent = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
                LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
            }
        }
        BaseWebFragment fragment = getContentFragment();
        // UrlRouter gets the first chance to handle the item. Only if it declines does the home,
        // open or navigate logic below run.
        if (UrlRouter.dispatchUrl(this, navigationAction)) {
            Logger.debug("Navigation manager handles menu item");
        } else {
            boolean isHomeUrl = AppState.isHomeUrl(navigationAction.getPath());
            if (isHomeUrl && PluginRegistry.getPluginForRequest(navigationAction) == null) {
                boolean displaysLogInOrOutButton = fragment instanceof LoginLogoutFragment && ((LoginLogoutFragment) fragment).displaysLoginLogoutButtons();
                // The home item does nothing when the current fragment shows login/logout buttons.
                if (!displaysLogInOrOutButton) {
                    UrlRouter.goHome(this);
                    Logger.debug("Menu click taking user home");
                }
            } else if (fragment != null) {
                Logger.debug("check for home? " + AppState.homeUrl);
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                // Flag 0 pops the entries above the one named homeUrl and keeps that entry, so the
                // new page opens on top of home.
                supportFragmentManager.popBackStack(AppState.homeUrl, 0);
                PageNavigator.open(this, navigationAction);
            } else {
                // The last argument is false only for items of type "external".
                UrlRouter.navigateToUrl(this, navigationAction, !"external".equals(navigationAction.getType()));
            }
        }

        // Outbound-Links API Hook
        if (AppInfo.supportsExternalLinkAnalytics == null) {
            // The in-memory flag is filled from the saved preference only when the saved value
            // parses as true. A saved false leaves it null, so this lookup repeats on every click.
            String usersSaved = AppInfo.getString("SupportsExternalLinkAnalytics", null);
            if (usersSaved != null && Boolean.valueOf(usersSaved)) {
                Logger.debug("mSupportsExternalLinkAnalytics is null, using saved preference: " + usersSaved);
                AppInfo.supportsExternalLinkAnalytics = usersSaved;
            }
        }
        if (Boolean.valueOf(AppInfo.supportsExternalLinkAnalytics)) {
            Fragment currentFragment = getContentFragment();

            // The outbound report is sent only for outbound or external items, and only when the
            // current fragment has a tag. That tag must parse to a non-external URL whose path
            // yields both module and command.
            if (navigationAction.isOutboundLink() || "external".equals(navigationAction.getType())) {
                OutboundLinkRequest outboundLinksRequest = new OutboundLinkRequest();

                String currentFragmentTag = currentFragment != null ? currentFragment.getTag() : null;

                Logger.debug("Fragment tag: " + currentFragmentTag);

                if (currentFragmentTag != null) {
                    RenviTro currentFragmentParsedUrl = createRenviTro(currentFragmentTag);

                    if (!"external".equals(currentFragmentParsedUrl.getType())) {
                        Logger.debug(new StringBuilder("Fragment RenviTro External URL: ").append(currentFragmentParsedUrl.getPath()).toString());

                        PageParameters outboundLinksParameters = PageParameters.parse(currentFragmentParsedUrl.getPath());

                        if (!(outboundLinksParameters == null || outboundLinksParameters.module == null || outboundLinksParameters.command == null)) {
                            Logger.debug(new StringBuilder("Page Module: ").append(outboundLinksParameters.module).toString());
                            outboundLinksRequest.addParams("module", Collections.singletonList(outboundLinksParameters.module));

                            Logger.debug("Page Command: " + outboundLinksParameters.command);
                            outboundLinksRequest.addParams("command", Collections.singletonList(outboundLinksParameters.command));

                            outboundLinksRequest.addParams("url", Collections.singletonList(navigationAction.getPath()));

                            // The display text joins the title and subtitle with a space. For
                            // example, title "Library" and subtitle "Hours" give "Library Hours".
                            String linkDisplayName = null;

                            TextView title = (TextView) view.findViewById(Ids.navmenuItemTitle);
                            TextView subtitle = (TextView) view.findViewById(Ids.navmenuItemSubtitle);

                            if (title != null && !title.getText().toString().isEmpty()) {
                                linkDisplayName = title.getText().toString();
                            }

                            if (subtitle != null && !subtitle.getText().toString().isEmpty()) {
                                linkDisplayName += " " + subtitle.getText().toString();
                            }

                            if (linkDisplayName != null && !linkDisplayName.isEmpty()) {
                                outboundLinksRequest.addParams("text", Collections.singletonList(linkDisplayName));
                            }

                            outboundLinksRequest.addParams("area", Collections.singletonList("navmenu"));

                            outboundLinksRequest.send();
                        }
                    } else {
                        Logger.debug("Not sending outbound API request because current fragment URL is external type");
                    }
                }
            }
        }
    }
    
    @Override
    public final void runSearch(final DeepLink navigationAction) {
        // The drawer is closed before navigating, so the new page is not covered by it.
        drawerLayout.closeDrawer(leftDrawer);

        UrlRouter.navigate(this, navigationAction);
    }

    public final void fetchPage(String url, boolean returnVisit) {
        // The URL is stored on the toolbar before the task starts. LoginApiRunnable falls back to
        // it when the task's URL is null, and clears it afterwards.
        mToolbar.setTag(R.id.content_frame, url);
        new ApiCallTask(returnVisit, url).execute(new ModuleActivity[]{this});
    }

    public static final int NO_RESULT_CODE = 0;

    /**
     * Filled and cleared inside LoginApiRunnable.run, so it is null outside that run.
     */
    public Bundle loginExtras;

    /**
     * This activity is only a trampoline. A copy of the launching intent, extras included, goes to
     * TordelorContentActivity, then it finishes.
     */
    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
        // The copy keeps the action, data and extras, and only the target class changes. finish()
        // keeps this trampoline off the back stack.
        intent = new Intent(intent);
        intent.setClass(this, TordelorContentActivity.class);
        startActivity(intent);
        finish();
    }

    /*
     * Posts the login API call for the given page URL to the activity's UI thread.
     */
    public static final class ApiCallTask extends AsyncTask {
        /**
         * When true, LoginApiRunnable adds the encrypted authority to loginExtras under
         * "_kgologin_return_api".
         */
        public final boolean returnFromLogin;
        /**
         * Not final, because LoginApiRunnable fills it from the toolbar tag when it is null.
         */
        public String url;

        public ApiCallTask(boolean returnFromLogin, String url) {
            this.returnFromLogin = returnFromLogin;
            this.url = url;
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // Only the first activity is used. The background thread does no work itself and just
            // posts LoginApiRunnable back to the UI thread.
            ModuleActivity[] activities = (ModuleActivity[]) params;
            if( activities != null ) {
                ModuleActivity activity = activities[0];
                activity.runOnUiThread(new LoginApiRunnable(this, activity));
            }
            return null;
        }
    }

    @Override
    public final void navigationMenuUpdate(Menu navigationMenu) {
        // Null menus are ignored. Otherwise the base class applies the menu, and the options menu
        // is invalidated on the UI thread.
        if (navigationMenu != null) {
            super.navigationMenuUpdate(navigationMenu);
            runOnUiThread(invalidateMenuRunnable);
        }
    }

    @Override
    public final void userMenuUpdate(Menu userMenu) {
        if (userMenu != null) {
            super.userMenuUpdate(userMenu);
            runOnUiThread(invalidateMenuRunnable);
        }
    }

    /**
     * Shows the splash fragment again and reloads menus and theme.
     */
    public final void resetState() {
        Logger.debug("run hello");
        // The splash is shown first so the menus hide while the drawer state is torn down and
        // reloaded.
        UrlRouter.showSplashFragment(this, true);
        View drawerContainer = findViewById(Ids.anchor);
        drawerContainer.setTag(null);
        drawerLayout.setTag(Ids.drawer_layout, null);

        if (menuList.getFooterViewsCount() > 0) {
            menuList.removeFooterView(footerView);
            footerView = null;
        }
        // A count above one means only menuHeader is removed, and the first header stays.
        if (menuList.getHeaderViewsCount() > 1) {
            menuList.removeHeaderView(menuHeader);
            menuHeader = null;
        }

        // Both menu fetches start before AppState.load. Their results arrive later through
        // navigationMenuUpdate and userMenuUpdate.
        new TordelorBaseActivity.NavigationMenuFetchTask().execute(new Void[0]);
        new TordelorBaseActivity.UserMenuFetchTask().execute(new Void[0]);

        AppState.load(this);

        SiteTheme.addListener(this);
        // A theme that is already loaded is applied now, because the listener added just above
        // reports only later updates.
        if (AppState.getTheme() != null) {
            onSiteThemeUpdated();
        }
        menuList.invalidateViews();
        onConfigurationChanged(getResources().getConfiguration());

        drawerToggle.syncState();
    }

    /**
     * A single shared instance, posted by both menu update callbacks.
     */
    public final Runnable invalidateMenuRunnable = new Runnable() {
        @Override
        public void run() {
            supportInvalidateOptionsMenu();
        }
    };

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("new intent");
        Bundle extras = intent.getExtras();
        // A data URI is parsed and its full URL takes precedence as the "url" extra.
        RenviTro newUrl = intent.getData() != null ? RenviTroCreator.create(intent.getData().toString()) : null;
        // With no extras, the data URL alone is written into the current intent; with neither,
        // nothing changes. With extras, all of them are merged into the current intent. The bottom
        // loader then shows if they hold a "url" and a content fragment exists.
        if (extras == null || extras.isEmpty()) {

            if(newUrl != null) {
                this.getIntent().putExtra("url", newUrl.getFullUrl());
            } else {
                Logger.debug("new intent, no new extras");
                return;
            }
        }
        else {
            if(newUrl != null) {
                extras.putString("url", newUrl.getFullUrl());
            }
            this.getIntent().putExtras(extras);
            BaseWebFragment fragment = getContentFragment();
            if (extras.containsKey("url") && fragment != null) {
                showBottomLoader();
            }
        }
    }

    /**
    * Shows or hides the bottom loader for the current content fragment.
    */
    public final void setLoaderVisible(boolean bool) {
        // Does nothing without a content fragment or when it is not visible.
        BaseWebFragment fragment = getContentFragment();
        if (fragment != null && fragment.isVisible()) {
            if (bool) {
                showBottomLoader();
            } else {
                hideBottomLoader();
            }
        }
    }

    /**
     * Builds a RenviTro from the configured url providers; returns null for a null url.
     */
    static RenviTro createRenviTro(String url) {
        Function0<String> appUrl = RenviTroCreator.getAppUrl;
        // The init check runs before the null check, so a null url still throws when
        // RenviTroCreator has not been initialised.
        if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
            throw ModuleActivity.<RuntimeException>sneakyThrow(
                    new Exception("RenviTroCreator.init() must be called before calling create()"));
        }
        if (url == null) {
            return null;
        }
        if (appUrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
            throw null;
        }
        Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
        if (baseUrl == null) {
            Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
            throw null;
        }
        Function0<String> applicationId = RenviTroCreator.getApplicationId;
        if (applicationId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
            throw null;
        }
        // The three providers are handed to RenviTro, so the full URL is resolved through them.
        return new RenviTro(url, appUrl, baseUrl, applicationId);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is inferred as RuntimeException at the call site, which lets a
        // checked exception escape undeclared. The return type exists only so callers can write
        // throw.
        throw (T) thrown;
    }

}
