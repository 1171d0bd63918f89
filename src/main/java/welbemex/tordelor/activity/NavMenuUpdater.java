/*
 * Rebuilds a TordelorBaseActivity's navigation drawer from one menu snapshot when run, presumably
 * on the UI thread because every step touches views. It toggles the toolbar icon, then adds,
 * reuses or hides the search header and the footer on the activity's menuList. Next it loads the
 * logo, installs a fresh adapter and unlocks the drawer. Views it creates are stored back on the
 * activity, so a later run reuses them.
 */
package welbemex.tordelor.activity;

import app.resourceids.LayoutResources;

import android.content.res.TypedArray;
import welbemex.tordelor.R;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import campus.Campus;
import kotlin.jvm.functions.Function0;
import app.links.LinkOverrideClient;
import app.tordelor.nav.NavMenuAdapter;
import nav.MenuSection;
import app.menu.Menu;
import plugin.AppInfo;
import request.RenviTro;
import request.RenviTroCreator;
import app.site.SiteTheme;

/**
 * searchState, footerState and searchText may be null; menuState and themeState must not be.
 */
public final class NavMenuUpdater implements Runnable {
    public final TordelorBaseActivity activity;
    public final Menu menuState;
    public final MenuSection searchState;
    public final SiteTheme themeState;
    public final SpannableStringBuilder searchText;
    public final Campus footerState;

    public NavMenuUpdater(TordelorBaseActivity activity, Menu menuState, MenuSection searchState,
                   SiteTheme themeState, SpannableStringBuilder searchText, Campus footerState) {
        this.activity = activity;
        this.menuState = menuState;
        this.searchState = searchState;
        this.themeState = themeState;
        this.searchText = searchText;
        this.footerState = footerState;
    }

    @Override
    public void run() {
        // An empty menu hides the navigation icon, but the drawer is still unlocked at the end of
        // run.
        if (menuState.getItems().isEmpty()) {
            activity.getToolbar().hideNavigationIcon();
        } else {
            activity.getToolbar().showNavigationIcon();
        }

        // Set the content description for the drawer navigation view
        if (!TextUtils.isEmpty(menuState.getContentDescription()) && activity.mToolbar != null) {
            activity.mToolbar.setNavigationContentDescription(menuState.getContentDescription());
        }

        // search header
        if (searchState != null) {
            // A new search header is inflated only when none exists yet. Otherwise the stored
            // searchView is restyled in place, so headers do not pile up.
            if(activity.searchView == null || 
                    activity.menuList.getHeaderViewsCount() < 1) {
                View headerView = LayoutInflater.from(activity).inflate(LayoutResources.navmenu_search_view, null);
                activity.searchView = (SearchView) headerView;

                activity.menuList.addHeaderView(headerView);
            }

            // Recursively tints every TextView and ImageView inside the search view; the lines
            // below then override the edit text and the close button specifically.
            applyColor(activity.searchView, themeState.navmenuTextColor);

            EditText searchEditText = (EditText)activity.searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            searchEditText.setBackgroundColor(themeState.navmenuBackgroundColor);
            searchEditText.setTextColor(themeState.navmenuTextColor);

            Drawable searchIcon = ((ImageView)activity.searchView.findViewById(androidx.appcompat.R.id.search_close_btn)).getDrawable();
            // MULTIPLY scales the icon's own colours by the text colour, unlike the SRC_ATOP used
            // by applyColor.
            searchIcon.setColorFilter(new PorterDuffColorFilter(themeState.navmenuTextColor, PorterDuff.Mode.MULTIPLY));

            searchEditText.setHintTextColor(themeState.navmenuTextColor);
            searchEditText.setTextSize(themeState.baseFontSize);

            activity.searchView.setBackground(new ColorDrawable(themeState.navmenuBackgroundColor));

            // The span covers the first hint.length() characters of searchText. searchText must be
            // non-null and at least that long, or setSpan throws.
            searchText.setSpan(new ForegroundColorSpan(0), 0, searchState.hint.length(), 33);

            activity.searchView.setQueryHint(searchText);

            // A new listener replaces any earlier one each run, carrying the current searchState.
            activity.searchView.setOnQueryTextListener(new SearchSubmitListener(activity, searchState));

            activity.searchView.setVisibility(View.VISIBLE);
        } else if (activity.menuList.getHeaderViewsCount() > 0) {
            // Hide it
            activity.searchView.setVisibility(View.GONE);
        }

        // Footer
        if(footerState != null && 
                (!TextUtils.isEmpty(footerState.html) || !TextUtils.isEmpty(footerState.text))) {
            // An existing footer is only made visible again; its text, html and link are not
            // updated from this footerState.
            if (activity.footerView != null && activity.menuList.getFooterViewsCount() >= 1) {
                activity.footerView.setVisibility(View.VISIBLE);
            } else {
                // Text takes priority. html is used only when text is empty, and the outer
                // condition then guarantees html is non-empty.
                if(!TextUtils.isEmpty(footerState.text)) {
                    // Create a textView with the html data
                    activity.footerView = LayoutInflater.from(activity).inflate(LayoutResources.navmenu_new_footer, null);

                    if(!TextUtils.isEmpty(footerState.url)) {
                        // sets on onclick for the url link
                        ((TextView)activity.footerView).setTextColor(themeState.navmenuTextColor);
                        activity.footerView.setClickable(true);
                        View footerView = activity.footerView;
                        String url = footerState.url;
                        Function0<String> getAppUrl = RenviTroCreator.getAppUrl;
                        // The link needs RenviTroCreator initialised. Otherwise a checked
                        // Exception escapes through sneakyThrow, and the footer is left inflated
                        // but never added to the list.
                        if (getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                            throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                        }
                        RenviTro renviTro = null;
                        // url is already known to be non-empty here, so renviTro is always built.
                        if (url != null) {
                            renviTro = new RenviTro(url, getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId);
                        }
                        footerView.setTag(renviTro);
                        // Kind 0 of ViewClickListener calls activity.menuClick with this footer
                        // view and then closes the left drawer. The RenviTro in the tag travels
                        // with the view.
                        activity.footerView.setOnClickListener(new ViewClickListener(activity, 0));
                    } else {
                        // Use the plain menu text color since link should be disabled
                        // and prevent it from being clickable
                        ((TextView)activity.footerView).setTextColor(themeState.navmenuTextColor);
                        activity.footerView.setClickable(false);
                    }

                    ((TextView)activity.footerView).setText(Html.fromHtml(footerState.text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    // webview
                    activity.footerView = LayoutInflater.from(activity).inflate(LayoutResources.navmenu_footer, null);
                    activity.footerView.setClickable(false);
                    WebView webView = (WebView) activity.footerView;

                    // turn cache off for all loads from the footer
                    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    webView.getSettings().setUserAgentString(AppInfo.getUserAgent());

                    // render and load before adding to list
                    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                    webView.setWebViewClient(new LinkOverrideClient());
                    // Loads the footer html inline with AppInfo's base URL, so relative links
                    // resolve against it. LinkOverrideClient handles navigation from the footer.
                    webView.loadDataWithBaseURL(AppInfo.getBaseUrl(), footerState.html, "text/html", "utf-8", null);

                    activity.footerView.setBackgroundColor(themeState.navmenuBackgroundColor);

                    // Height is required for this value
                    int webViewHeightPixels = Float.valueOf(activity.getResources().getDisplayMetrics().density * footerState.height).intValue();
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, webViewHeightPixels);
                    activity.footerView.setLayoutParams(lp);

                }
                // Reached only for a newly inflated footer, so each run adds at most one footer
                // view.
                activity.menuList.addFooterView(activity.footerView);
            }
        } else {
            // No usable footer data hides any earlier footer but leaves it attached to the list.
            if(activity.footerView != null) {
                activity.footerView.setVisibility(View.GONE);
            }
        }

        // Download theme images
        // the site theme has no logo of its own, so the menu's logo is always loaded
        {
            // 44 dp in pixels, for example 132 px at density 3.0; the logo is resized to a square
            // of this side.
            int logoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());
            // getLogo() must be non-null. Picasso loads asynchronously and delivers the bitmap to
            // navigationIconCallback later.
            RequestCreator imageDownloader = Picasso.get().load(menuState.getLogo().getUrl());
            imageDownloader.resize(logoSize, logoSize);
            imageDownloader.into(activity.navigationIconCallback);
        }

        // A new adapter is set on every run, so the list always reflects this menuState.
        activity.menuList.setAdapter(new NavMenuAdapter(menuState, true));

        //
        // For drawer
        //
        ActionBarDrawerToggle drawerToggle = activity.drawerToggle;
        // The indicator is installed only once; its description follows the drawer's open state
        // at that moment.
        if (!drawerToggle.isDrawerIndicatorEnabled()) {
            // Enabled only if off, so repeated runs do not reset the toggle.
            drawerToggle.setDrawerIndicatorEnabled(true);
        }

        // Invalidates menu options, so the searchbar changes with the other menu options
        activity.supportInvalidateOptionsMenu();

        // Unlocked whatever the menu contents are, overriding any lock set elsewhere, such as
        // ColorFilterRunnable's.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Sets the height of the searchview to the height of the actionbar
        if (activity.searchView != null) {
            // Minimum height for toolbar
            TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            // Falls back to 0 when the theme has no actionBarSize, which leaves the minimum height
            // unconstrained.
            int actionBarHeight = (int) attributes.getDimension(0, 0);

            activity.searchView.setMinimumHeight(actionBarHeight);
        }
    }

    // Gives the search view's texts and icons the menu text colour
    private static void applyColor(View view, int color) {
        // Only TextView, ImageView and ViewGroup are handled; any other view is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first over all children, so nested layouts inside the search view are reached.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyColor(group.getChildAt(i), color);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave without a throws clause. At the call
        // site T is inferred as RuntimeException, and the method never returns normally.
        throw (T) thrown;
    }
}
