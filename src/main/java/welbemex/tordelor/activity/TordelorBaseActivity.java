/*
 * Base activity for the drawer-and-toolbar screens. onCreate builds the layout, toolbar and drawer
 * toggle, and the class keeps the drawer list and the user menu popup in step with menu data and
 * the site theme from AppState. Menu data arrives through navigationMenuUpdate and userMenuUpdate,
 * which pass it to setupNavigationMenu and setupUserMenu. Both return early until the application
 * reports initialized, and the navigation menu also waits for a theme; the rest of their work is
 * posted to the UI thread. User menu data is stored as the anchor view's tag and the loaded
 * profile icon as a drawer layout tag, and onPrepareOptionsMenu reads both back.
 */
package welbemex.tordelor.activity;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Objects;

import app.tordelor.api.MenusRequest;
import app.tordelor.api.NavigationRequest;
import app.tordelor.nav.AuthHelper;
import campus.Campus;
import androidx.core.view.MenuItemCompat;
import logging.Logger;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.views.Toolbar;
import nav.MenuSection;
import navmenu.CloseButtonAdapter;
import app.tordelor.nav.NavMenuAdapter;
import plugin.AppInfo;
import request.DeepLink;
import app.resourceids.DrawableResources;
import app.resourceids.IntegerResources;
import welbemex.tordelor.R;
import app.resourceids.StringResources;
import app.site.AppState;
import app.site.SiteTheme;
import app.content.ContentSnackbar;
import app.content.ScaleAnimator;
import app.links.Settings;

/**
 * Activity encapsulating the menu functionality.
 *
 */
public abstract class TordelorBaseActivity
    extends KGOCallbacksSuperActivity
    implements AppState.SiteUpdateListener,
               SiteTheme.SiteThemeListener {

    public static final String TAG = "x";

    /**
     * Popup width in dp; setupUserMenu multiplies it by the display density, so at density 2.0 the
     * popup is 560 pixels wide.
     */
    public static final float MENU_WIDTH = 280.0F;

    /**
     * When true, the next non-null navigation or user menu update on a ModuleActivity clears it
     * and posts one menu refresh for the current fragment.
     */
    public boolean menuReloadPending = false;

    /**
     * Null when the layout has no toolbar view; onCreate then skips the action bar setup.
     */
    public Toolbar mToolbar;

    /** The drawer's footer row and search header, when shown. */
    public View footerView;
    public View menuHeader;

    // UI Components
    public DrawerLayout drawerLayout;
    /**
     * Created in setupDrawerToggle; onPostCreate and onConfigurationChanged skip syncing while it
     * is null.
     */
    public ActionBarDrawerToggle drawerToggle;

    /* Search Management */
    public SearchView searchView;
    /**
     * Item 0 of the options menu, captured on each onPrepareOptionsMenu; setupUserMenu sets its
     * title only once it has been captured.
     */
    public MenuItem userMenuItem;
    /**
     * Created on the first non-null user menu and then reused; a null user menu drops it, and
     * until setupUserMenu runs again with data the profile button returns false without opening
     * anything.
     */
    public ListPopupWindow userMenuPopup;

    public ListView menuList;
    public View leftDrawerEmpty;
    public View leftDrawer;

    public ContentSnackbar bottomLoader;

    /** The dialog that ActionTask kind 0 dismisses. */
    public androidx.appcompat.app.AlertDialog alertDialog;

    /**
     * Intrinsic height of the legacy user icon, read in onCreate; profile images are resized to a
     * square of this many pixels.
     */
    public int userMenuIconHeight = 0;

    /**
     * Extras of the launching intent; a LayoutResource entry replaces the default layout.
     */
    public Bundle intentExtras;

    /**
     * Held in a field rather than created per load, because Picasso keeps targets only weakly and
     * finish needs the same instance to cancel its request.
     */
    public final UserMenuIconCallback userMenuIconCallback = new UserMenuIconCallback();

    private class UserMenuIconCallback implements Target {
        @Override
        public void onPrepareLoad(Drawable errorDrawable) {

        }

        /* don't care if it fails */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger.error("picasso profile usermenu callback fail");
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The drawable is parked as a drawer layout tag under the drawer_layout key;
            // invalidating the options menu makes onPrepareOptionsMenu use it as the user menu
            // icon.
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawerLayout.setTag(Ids.drawer_layout, drawable);
            supportInvalidateOptionsMenu();
        }
    };

    public final NavigationIconCallback navigationIconCallback = new NavigationIconCallback();

    private class NavigationIconCallback implements Target {
        @Override
        public void onPrepareLoad(Drawable errorDrawable) {

        }

        /* don't care if it fails */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Logger.error("picasso profile navtarget callback fail");
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            // Sets the toolbar's navigation icon directly, without rebuilding the options menu.
            mToolbar.setNavigationIcon(drawable);
        }
    };


    @Override
    public void finish() {
        super.finish();

        // stop pending image loads.
        Picasso.get().cancelRequest(userMenuIconCallback);
        Picasso.get().cancelRequest(navigationIconCallback);

        // stop receiving site updates.
        AppState.listeners.remove(this);
    }

    public final void setupDrawerToggle() {
        // Ties the drawer to the toolbar's navigation button. Opening fetches the navigation menu
        // when AppState has none; otherwise it dismisses a showing user popup or, failing that,
        // rebuilds the options menu. Closing always rebuilds it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, StringResources.open_drawer, StringResources.close_drawer) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public final void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                app.menu.Menu menu = AppState.getNavigationMenu();
                if (menu == null) {
                    // The request runs on a background thread; nothing here waits for it.
                    new NavigationMenuFetchTask().execute(new Void[0]);
                } else {
                    // The options menu is rebuilt only when the popup is absent or not showing;
                    // otherwise the popup is dismissed instead.
                    boolean popupShowing = (userMenuPopup != null && userMenuPopup.isShowing());
                    if (popupShowing) {
                        userMenuPopup.dismiss();
                    } else {
                        supportInvalidateOptionsMenu();
                    }
                }
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public final void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                supportInvalidateOptionsMenu();
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Launches a menu click handler for a given view.
     * @param clickedView The clicked view.
     */
    public abstract void menuClick(View clickedView);

    /**
     * Handles running a search that's ready to go.
     * @param url The url to search.
     */
    public abstract void runSearch(DeepLink url);

    /**
     * The view's plain tag picks the source. Untagged views are drawer rows: the drawer closes and
     * the link is read under the left_drawer_list key. Tagged views are user popup rows: the popup
     * is dismissed and the plain tag is the link. Either cast throws if the tag is not a DeepLink.
     */
    public DeepLink getMenuTagRenviTro(View clickedView) {
        DeepLink url;
        if (clickedView.getTag() == null) {
            drawerLayout.closeDrawer(leftDrawer);
            url = (DeepLink)clickedView.getTag(Ids.left_drawer_list);
        } else {
            userMenuPopup.dismiss();
            url = (DeepLink)clickedView.getTag();
        }

        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userMenuIconHeight = getResources().getDrawable(DrawableResources.menu_user_legacy).getIntrinsicHeight();
        intentExtras = getIntent().getExtras();

        // A layout given through the extra must contain drawer_layout, left_drawer,
        // left_drawer_list and left_drawer_empty, or the lookups and calls below fail.
        if (intentExtras != null &&
                intentExtras.containsKey("LayoutResource")) {
            setContentView(intentExtras.getInt("LayoutResource"));
            Logger.info("reading layout extra in menu activity");
        } else {
            setContentView(LayoutResources.activity_module);
        }

        drawerLayout = (DrawerLayout) findViewById(Ids.drawer_layout);
        leftDrawer = findViewById(Ids.left_drawer);
        menuList = (ListView) findViewById(R.id.left_drawer_list);
        // The empty view is shown in place of the list while it has no rows.
        menuList.setEmptyView(findViewById(R.id.left_drawer_empty));

        // Set a Toolbar to replace the ActionBar.
        mToolbar = (Toolbar) findViewById(Ids.toolbar);
        if (mToolbar != null) {
            // The toolbar and action bar start hidden; MenuActionRunnable kind 0 shows the action
            // bar again.
            mToolbar.setVisibility(View.INVISIBLE);
            setSupportActionBar(mToolbar);
            // Get access to the ActionBar for further customization
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }

        setupDrawerToggle();
        drawerLayout.addDrawerListener(drawerToggle);

        /* Don't allow the drawer to be open / swiped on startup */
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored; this method decides the return value on its own.
        super.onOptionsItemSelected(item);
        // Profile button: the navigation menu must be loaded before the user menu. Each missing
        // menu starts its fetch and returns false, so the popup opens only on a tap made after
        // both are in AppState.
        if (item.getItemId() == Ids.menu_profile) {

            //profile button was just clicked, close drawer
            if (drawerLayout.isDrawerOpen(leftDrawer)) {
                drawerLayout.closeDrawer(leftDrawer);
            }

            app.menu.Menu navigationMenu = AppState.getNavigationMenu();
            if (navigationMenu == null) {
                new NavigationMenuFetchTask().execute(new Void[0]);
                return false;
            }

            app.menu.Menu userMenuData = AppState.getUserMenu();
            if (userMenuData == null) {
                new UserMenuFetchTask().execute(new Void[0]);
                return false;
            }

            // With no popup yet, the tap falls through to return false.
            if (userMenuPopup != null) {

                userMenuPopup.show();

                // ListPopupWindow returns a list view only while the popup is showing, which is
                // why show runs before the adapter is set.
                ListView listView = userMenuPopup.getListView();

                if ( (listView != null) && (AppState.getUserMenu() != null)) {

                    app.menu.Menu navigationUserMenuData = AppState.getUserMenu();
                    if(navigationUserMenuData != null){
                        listView.setContentDescription(navigationUserMenuData.getTitle());
                    }
                    NavMenuAdapter menuAdapter = new NavMenuAdapter(navigationUserMenuData, false);

                    // When AuthHelper asks for it, the adapter is wrapped with a close row whose
                    // listener is MenuActionListener kind 0.
                    if (AuthHelper.needsCloseButton(this)) {
                        listView.setAdapter(
                                new CloseButtonAdapter(
                                        menuAdapter,
                                        LayoutResources.user_menu_close_button,
                                        getString(StringResources.close_menu),
                                        new MenuActionListener(TordelorBaseActivity.this, 0))
                        );

                    } else {
                        listView.setAdapter(menuAdapter);
                    }

                    // Horizontal padding is a fixed 4 pixels; vertical padding comes from the
                    // menuPadding integer resource, also in pixels.
                    int paddingHorizontal = 4;
                    int paddingVertical = getResources().getInteger(IntegerResources.menuPadding);
                    listView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                }

                userMenuPopup.show();

                return true;

            }
        } else {
            // Throws NullPointerException if the toggle was never created.
            Objects.requireNonNull(drawerToggle);
            // Only the home button with the drawer indicator enabled is consumed; other items, and
            // home while the indicator is off, return false.
            if (item.getItemId() == android.R.id.home && drawerToggle.isDrawerIndicatorEnabled()) {
                drawerToggle.onOptionsItemSelected(item);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The first item of this menu is what onPrepareOptionsMenu treats as the user menu item.
        inflater.inflate(R.menu.menu_module_activity, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (drawerToggle != null) {
            drawerToggle.syncState();
        }

        // Runs after syncState, so the navigation icon the toggle has just set is the one that
        // gets themed; skipped while no theme is known.
        if (AppState.getSiteTheme() != null) {
            updateNavigationIconTheme(AppState.getSiteTheme());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        if (drawerToggle != null) {
            drawerToggle.onConfigurationChanged(newConfig);
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        // Requires the inflated menu to have at least one item; getItem(0) throws otherwise.
        userMenuItem = menu.getItem(0);

        // The anchor tag holds user menu data once setupUserMenu has run; if it is absent and the
        // navigation menu exists, the item keeps its current state.
        if (findViewById(Ids.anchor).getTag() != null) {
            app.menu.Menu userMenuData = (app.menu.Menu)findViewById(R.id.anchor).getTag();

            userMenuItem.setEnabled(true);
            // The display title wins, with the plain title as fallback.
            String title = userMenuData.getDisplayTitle();
            if (title == null) {
                title = userMenuData.getTitle();
            }
            userMenuItem.setTitle(title);
            MenuItemCompat.setContentDescription(userMenuItem, title);
            // A loaded profile image, stored by UserMenuIconCallback, takes priority over the
            // theme's default icon.
            if (drawerLayout.getTag(Ids.drawer_layout) != null) {
                Drawable drawable = (Drawable)drawerLayout.getTag(Ids.drawer_layout);
                userMenuItem.setIcon(drawable);
            } else {

                SiteTheme siteTheme = AppState.getSiteTheme();
                if (siteTheme != null && siteTheme.isDarkTheme()) {
                    userMenuItem.setIcon(DrawableResources.menu_user_dark);
                } else {
                    userMenuItem.setIcon(DrawableResources.menu_user);
                }
            }

            if (userMenuItem != null && userMenuItem.getIcon() != null) {
                userMenuItem.getIcon().invalidateSelf();
            }
        } else if (AppState.getNavigationMenu() == null) {
            userMenuItem.setEnabled(false);
            Logger.debug("Navigation menu data is null, disabling user menu");
        }

        // Only menuList is null-checked; leftDrawer is expected to exist from onCreate.
        if (menuList != null) menuList.invalidate();
        leftDrawer.invalidate();
        return true;
    }

    /**********************************************************************
     * NAV AND USER MENU UPDATES
     **********************************************************************/

    @Override
    public void navigationMenuUpdate(app.menu.Menu data) {
        Logger.debug( "Updating the navigation menu");
        if (data != null) {

            // The flag is cleared before posting and is shared with userMenuUpdate, so a pending
            // reload posts a single refresh, whichever update comes first.
            if (menuReloadPending && this instanceof ModuleActivity) {
                ModuleActivity activity = (ModuleActivity)this;
                menuReloadPending = false;
                runOnUiThread(new NavigationMenuRunnable(activity));
            }

            // setupNavigationMenu may return without doing anything; the options menu is
            // invalidated either way.
            setupNavigationMenu(data);
            supportInvalidateOptionsMenu();
        } else {
            Logger.debug( "navigationMenuUpdate received null data");
        }
    }

    @Override
    public void userMenuUpdate(app.menu.Menu data) {
        Logger.debug( "Updating the user menu");
        if (data != null) {

            if (menuReloadPending && this instanceof ModuleActivity) {
                ModuleActivity activity = (ModuleActivity)this;
                menuReloadPending = false;
                runOnUiThread(new UserMenuRunnable(activity));
            }

            setupUserMenu(data);
            supportInvalidateOptionsMenu();
        } else {
            Logger.debug( "userMenuUpdate received null data");
        }
    }

    /**********************************************************************
     * THEME CHANGE UPDATES
     **********************************************************************/

    public final void updateNavigationIconTheme(SiteTheme siteTheme) {


            // A missing toolbar or icon leaves the icon untouched, but the theme is still
            // published below.
            Drawable navigationIconDrawable = getToolbar() != null ? getToolbar().getNavigationIcon() : null;

            if (navigationIconDrawable != null) {

                if ((siteTheme != null) && siteTheme.isDarkTheme()) {
                    // Kind 0 is used for dark themes and kind 1 otherwise; runOnUiThread runs the
                    // work at once on the UI thread and queues it from any other thread.
                    runOnUiThread(new ColorFilterRunnable(navigationIconDrawable, 0));
                } else {
                    runOnUiThread(new ReloadRunnable(navigationIconDrawable, 1));

                }
            }


        // Published even when siteTheme is null.
        Settings.themeState.setValue(siteTheme);
    }

    @Override
    public void onSiteThemeUpdated() {
        Logger.debug("Theme changed, updating app");

        final SiteTheme siteTheme = AppState.getSiteTheme();

        // Called before the null check, so a null theme still reaches the icon update and
        // themeState.
        updateNavigationIconTheme(siteTheme);

        // Update the toolbar or action bar
        if (mToolbar != null && siteTheme != null) {
            Settings.themeState.setValue(siteTheme);

            mToolbar.setTitleTextColor(siteTheme.navbarTextColor);
            // A null activity title becomes an empty label for the recents entry, which is colored
            // with the navbar background.
            setTaskDescription(new ActivityManager.TaskDescription(getTitle() == null ? "" : getTitle().toString(), null, siteTheme.navbarBackgroundColor));

            // set it to be the color of the menus

            drawerLayout.setBackgroundColor(siteTheme.navmenuBackgroundColor);
            leftDrawer.setBackgroundColor(siteTheme.navmenuBackgroundColor);
            menuList.setBackgroundColor(siteTheme.navmenuBackgroundColor);

            // if there is a nav/user menu, refetch the icons and apply new theme
            if (AppState.getNavigationMenu() != null) {
                // Sends the stored menus through the update paths again so they are rebuilt with
                // the new colors; these calls can also consume a pending reload.
                navigationMenuUpdate(AppState.getNavigationMenu());
            }
            if (AppState.getUserMenu() != null) {
                userMenuUpdate(AppState.getUserMenu());
            }

            if(userMenuPopup != null){
                Drawable bg = getResources().getDrawable(DrawableResources.bg_usermenu);
                // MULTIPLY tints the popup background with the menu background color.
                bg.setColorFilter(new PorterDuffColorFilter(siteTheme.navmenuBackgroundColor, PorterDuff.Mode.MULTIPLY));
                userMenuPopup.setBackgroundDrawable(bg);
            }

            // Posted so the toolbar redraw and menu rebuild are queued after the work above.
            runOnUiThread(new Runnable() {
                public void run() {

                    Logger.debug("Invalidating menus");

                    mToolbar.invalidate();
                    supportInvalidateOptionsMenu();
                };
            });

        } else {
            // Reached when there is no toolbar or no theme; only the navigation icon step above
            // has run.
            Logger.warn( "No action bar, no change");
        }
    }


    public void setupNavigationMenu(app.menu.Menu navigationMenuData) {

        Logger.debug( "Setting up navigation menu");

        // Returns until the application is initialized, and the data is not stored here.
        if (!TordelorApplication.initialized) {
            Logger.info("setupNavigationMenu(), returning because Hello is not complete");
            return;
        }

        Logger.info("setupNavigationMenu(), Hello is complete, setting up menu");

        SiteTheme siteTheme = AppState.getSiteTheme();
        // Without a theme the menu waits; onSiteThemeUpdated sends the stored navigation menu
        // through again once a theme arrives.
        if (siteTheme == null) {
            Logger.warn( "no theme, need to wait for the theme");
            return;
        }

        Campus campus = navigationMenuData.getCampus();
        MenuSection searchMenuSection = navigationMenuData.getSearchSection();
        // The drawer title comes from the search section; with no search section, null is passed
        // on.
        SpannableStringBuilder campusTitle = null;
        if (searchMenuSection != null) {
            campusTitle = new SpannableStringBuilder(searchMenuSection.title);
        }

        // The views are updated in NavMenuUpdater, posted to the UI thread.
        runOnUiThread(new NavMenuUpdater(this, navigationMenuData, searchMenuSection,
            siteTheme, campusTitle, campus));
    }

    public void setupUserMenu(final app.menu.Menu navigationMenuData) {

        if (!TordelorApplication.initialized) {
            Logger.info("setupUserMenu(), returning because Hello is not complete");
            return;
        }

        Logger.info("setupUserMenu(), Hello is complete, setting up menu");

        if (navigationMenuData != null) {

            Logger.debug( "Setting up user menu");

            // The drawable and width are prepared before posting; the tint is applied only when a
            // theme exists, whereas setupNavigationMenu returns early without one.
            final Drawable userButtonDrawable = getResources().getDrawable(DrawableResources.bg_usermenu);

            if (AppState.getSiteTheme() != null) {
                userButtonDrawable.setColorFilter(new PorterDuffColorFilter(AppState.getSiteTheme().navmenuBackgroundColor, PorterDuff.Mode.MULTIPLY));
            }

            final float menuWidth = getResources().getDisplayMetrics().density * MENU_WIDTH;

            runOnUiThread(new Runnable() {
                public void run() {
                    // load the profile image into the user menu icon
                    RequestCreator creator = Picasso.get().load(navigationMenuData.getProfile().getImageUrl());
                    // The profile image is resized to a square of userMenuIconHeight, for example
                    // 48 by 48 for a 48-pixel legacy icon, and delivered to userMenuIconCallback.
                    int iconSize = userMenuIconHeight;
                    creator.resize(iconSize, iconSize);
                    int placeholder = DrawableResources.menu_user_legacy;
                    if (placeholder == 0) {
                        throw new IllegalArgumentException("Placeholder image resource invalid.");
                    }
                    creator.placeholder(placeholder);
                    creator.into(userMenuIconCallback);

                    // user menu popup
                    if (userMenuPopup == null) {
                        // Created once; later calls reuse the popup and refresh only its title,
                        // background and anchor tag.
                        userMenuPopup = new ListPopupWindow(TordelorBaseActivity.this, null, androidx.appcompat.R.attr.listPopupWindowStyle, 0);
                        userMenuPopup.setModal(true);
                        userMenuPopup.setAnchorView(findViewById(R.id.anchor));
                        // intValue truncates, so 280 dp at density 1.33 gives 372 pixels.
                        userMenuPopup.setWidth(Float.valueOf(menuWidth).intValue());
                    }
                    if (userMenuItem != null) {
                        String userMenuTitle = navigationMenuData.getDisplayTitle();
                        if (userMenuTitle == null) {
                            userMenuTitle = navigationMenuData.getTitle();
                        }
                        userMenuItem.setTitle(userMenuTitle);
                        MenuItemCompat.setContentDescription(userMenuItem, userMenuTitle);
                    }
                    userMenuPopup.setBackgroundDrawable(userButtonDrawable);

                    // This tag is what onPrepareOptionsMenu looks for to enable and label the user
                    // menu item.
                    findViewById(Ids.anchor).setTag(navigationMenuData);
                };
            });

        } else if (userMenuPopup != null) {
            // drop the user menu popup
            userMenuPopup = null;
        }
    }

    public void hideBottomLoader() {

        // Nothing at all happens once the activity is finishing.
        if (isFinishing()) {
            Logger.debug( "skip hide loader");
            return;
        }

        // A visible content fragment on a ModuleActivity gets its menus refreshed even when no
        // loader is shown.
        if (this instanceof ModuleActivity) {
            ModuleActivity activity = (ModuleActivity) this;

            Fragment fragment = activity.getContentFragment();
            if (fragment != null && fragment.isVisible()) {
                activity.updateMenusForCurrentFragment();
            }
        }

        if (bottomLoader == null) {
            Logger.debug("skip hide loader");
            return;
        }

        // Only a shown loader is dismissed; the field keeps the dismissed instance, which
        // showBottomLoader replaces later.
        if (bottomLoader.isShown()) {
            Logger.debug("hide bottom loader");
            bottomLoader.dismiss();
        } else {
            Logger.debug("skip hide loader");
        }
    }

    public boolean isLoadingNow() {
        // Loading means a loader snackbar exists and is currently shown.
        return getSnackbar() != null && getSnackbar().isShown();
    }

    public void showBottomLoader() {
        // Defaults to an indefinite loader that stays until hideBottomLoader dismisses it.
        showBottomLoader(Snackbar.LENGTH_INDEFINITE);
    }

    public void showBottomLoader(int duration) {
        // A new loader snackbar replaces the field only when there is none or it is not shown.
        if (!isFinishing() && (bottomLoader == null || !bottomLoader.isShown())) {
            // Requires a FrameLayout with the content_frame id in the layout; the inflate below
            // fails without it.
            final FrameLayout contentLayout = (FrameLayout) findViewById(Ids.content_frame);

            // Create the Snackbar
            final View customView = LayoutInflater.from(contentLayout.getContext())
                    .inflate(LayoutResources.snackbar_loader, contentLayout, false);

            bottomLoader = new ContentSnackbar(contentLayout, customView, new ScaleAnimator(customView));
            bottomLoader.setDuration(duration);

            // Zero padding lets the custom loader view fill the snackbar.
            bottomLoader.getView().setPadding(0,0,0,0);


            bottomLoader.show();
        } else {
            Logger.debug( "skip show loader");
        }
    }

    public ContentSnackbar getSnackbar() {
        return bottomLoader;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Fetches the user menu.
     */
    public static final class UserMenuFetchTask extends AsyncTask<Void,Void,Void> {

        /**
         * The request is sent on the AsyncTask background thread and its result is not kept; the
         * task always yields null.
         */
        @Override
        protected Void doInBackground(final Void... ignored) {
            if (AppInfo.usesMenusApi()) {
                // With the menus API the user menu is fetched by name; otherwise the legacy
                // navigation request is sent.
                new MenusRequest("user").send();
                Logger.debug("Fetch user menu");
            } else {
                new NavigationRequest().send();
                Logger.debug("Fetch legacy navigation menu");
            }
            return null;
        }
    }

    public static final class NavigationMenuFetchTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(final Void... ignored) {
            if (AppInfo.usesMenusApi()) {
                // Makes the same choice as UserMenuFetchTask but asks for the navigation menu;
                // without the menus API both tasks send the same legacy request.
                new MenusRequest("navigation").send();
                Logger.debug("Fetch navigation menu");
            } else {
                new NavigationRequest().send();
                Logger.debug("Fetch legacy navigation menu");
            }
            return null;
        }
    }
}
