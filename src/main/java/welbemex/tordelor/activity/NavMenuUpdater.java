package welbemex.tordelor.activity;

import android.content.res.TypedArray;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.drawerlayout.widget.DrawerLayout;

import checks.Checks;
import compat.DrawerToggle;
import config.Action;
import footer.FooterInfo;
import images.ImageLoader;
import images.ImageRequest;
import app.links.LinkOverrideClient;
import app.tordelor.nav.NavMenuAdapter;
import navmenu.NavMenu;
import navmenu.NavSearch;
import plugin.AppInfo;
import request.RenviTro;
import res.CompatIds;
import app.resourceids.LayoutResources;
import app.site.SiteTheme;
import util.MimeUtils;

/**
 * Applies menu, search, theme and footer state to the activity's toolbar, drawer list and drawer.
 * Runs can repeat: the search header and footer are added only when absent and are otherwise
 * reused or hidden.
 */
public final class NavMenuUpdater implements Runnable {
    public final TordelorBaseActivity activity;
    public final NavMenu menuState;
    public final NavSearch searchState;
    public final SiteTheme themeState;
    public final SpannableStringBuilder searchText;
    public final FooterInfo footerState;

    public NavMenuUpdater(TordelorBaseActivity activity, NavMenu menuState, NavSearch searchState,
                   SiteTheme themeState, SpannableStringBuilder searchText, FooterInfo footerState) {
        this.activity = activity;
        this.menuState = menuState;
        this.searchState = searchState;
        this.themeState = themeState;
        this.searchText = searchText;
        this.footerState = footerState;
    }

    @Override
    public void run() {
        if (menuState.getItems().isEmpty()) {
            activity.getToolbar().v();
        } else {
            activity.getToolbar().w();
        }

        // Set the content description for the drawer navigation view
        if (!TextUtils.isEmpty(menuState.getContentDescription()) && activity.toolbar != null) {
            activity.toolbar.setNavigationContentDescription(menuState.getContentDescription());
        }

        // search header
        if (searchState != null) {
            // The header is inflated and added only when missing, so repeated runs do not stack
            // search views.
            if(activity.searchView == null || 
                    activity.menuList.getHeaderViewsCount() < 1) {
                View headerView = LayoutInflater.from(activity).inflate(LayoutResources.navmenu_search_view, null);
                activity.searchView = (SearchView) headerView;

                activity.menuList.addHeaderView(headerView);
            }

            MimeUtils.applyColor(activity.searchView, themeState.textColor);

            EditText searchEditText = (EditText)activity.searchView.findViewById(CompatIds.search_src_text);
            searchEditText.setBackgroundColor(themeState.backgroundColor);
            searchEditText.setTextColor(themeState.textColor);

            Drawable searchIcon = ((ImageView)activity.searchView.findViewById(CompatIds.search_close_btn)).getDrawable();
            searchIcon.setColorFilter(new PorterDuffColorFilter(themeState.textColor, PorterDuff.Mode.MULTIPLY));

            searchEditText.setHintTextColor(themeState.textColor);
            searchEditText.setTextSize(themeState.textSize);

            activity.searchView.setBackground(new ColorDrawable(themeState.backgroundColor));

            // Color 0 is fully transparent and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The span
            // covers searchState.hint's length, so searchText must be at least that long or
            // setSpan throws.
            searchText.setSpan(new ForegroundColorSpan(0), 0, searchState.hint.length(), 33);

            activity.searchView.setQueryHint(searchText);

            activity.searchView.setOnQueryTextListener(new MenuSearchListener(activity, searchState));

            activity.searchView.setVisibility(View.VISIBLE);
        } else if (activity.menuList.getHeaderViewsCount() > 0) {
            // Hide it
            activity.searchView.setVisibility(View.GONE);
        }

        // Footer
        if(footerState != null && 
                (!TextUtils.isEmpty((String) footerState.html) || !TextUtils.isEmpty((String) footerState.text))) {
            // An existing footer is reused. Plain text wins over html when both are set: text
            // gives a TextView, and html is used only when text is empty.
            if (activity.footerView != null && activity.menuList.getFooterViewsCount() >= 1) {
                activity.footerView.setVisibility(View.VISIBLE);
            } else {
                if(!TextUtils.isEmpty((String) footerState.text)) {
                    // Create a textView with the html data
                    activity.footerView = LayoutInflater.from(activity).inflate(LayoutResources.navmenu_new_footer, null);

                    if(!TextUtils.isEmpty((String) footerState.url)) {
                        // sets on onclick for the url link
                        ((TextView)activity.footerView).setTextColor(themeState.textColor);
                        activity.footerView.setClickable(true);
                        View footerView = activity.footerView;
                        String url = (String) footerState.url;
                        Action getAppUrl = Checks.getAppUrl;
                        // Link creation needs the app and base URLs set up first. The checked
                        // exception leaves run() unchecked through sneakyThrow.
                        if (getAppUrl == null || Checks.getBaseUrl == null) {
                            throw sneakyThrow(new Exception("RenviTroCreator.init() must be called before calling create()"));
                        }
                        RenviTro renviTro = null;
                        if (url != null) {
                            renviTro = new RenviTro(url, getAppUrl, Checks.getBaseUrl, Checks.getApplicationId);
                        }
                        // The footer's URL travels as the view tag; kind 0 of ViewClickListener
                        // hands this view to menuClick and then closes the drawer.
                        footerView.setTag(renviTro);
                        activity.footerView.setOnClickListener(new ViewClickListener(activity, 0));
                    } else {
                        // Remove the color since link should be disabled
                        // and prevent it from being clickable
                        ((TextView)activity.footerView).setTextColor(0);
                        activity.footerView.setClickable(false);
                    }

                    ((TextView)activity.footerView).setText(Html.fromHtml((String) footerState.text, Html.FROM_HTML_MODE_COMPACT));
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
                    webView.loadDataWithBaseURL(AppInfo.getBaseUrl(), (String) footerState.html, "text/html", "utf-8", null);

                    activity.footerView.setBackgroundColor(themeState.backgroundColor);

                    // Height is required for this value
                    int webViewHeightPixels = Float.valueOf(activity.getResources().getDisplayMetrics().density * footerState.height).intValue();
                    AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, webViewHeightPixels);
                    activity.footerView.setLayoutParams(lp);

                }
                // Each newly created footer view is added once; the reuse branch above never adds
                // another.
                activity.menuList.addFooterView(activity.footerView);
            }
        } else {
            // With no footer content the view is hidden, not removed, so a later run can show it
            // again.
            if(activity.footerView != null) {
                activity.footerView.setVisibility(View.GONE);
            }
        }

        // Download theme images
        // only need this if we have no logo
        if(themeState.logo == null) {
            // The logo is requested as a 44 dp square, e.g. 132 px at density 3.0.
            // menuState.getLogo() must be non-null here.
            int logoSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, activity.getResources().getDisplayMetrics());
            ImageRequest imageDownloader = ImageLoader.get().load(menuState.getLogo().getUrl());
            imageDownloader.data.resize(logoSize, logoSize);
            imageDownloader.into(activity.logoTarget);
        }

        activity.menuList.setAdapter(new NavMenuAdapter(menuState, true));

        //
        // For drawer
        //
        DrawerToggle drawerToggle = activity.drawerToggle;
        // The indicator is installed only once; its description follows the drawer layout's o()
        // state at that moment.
        if (!drawerToggle.indicatorEnabled) {
            drawerToggle.setIndicator(drawerToggle.indicatorDrawable,
                    drawerToggle.drawerLayout.o() ? drawerToggle.openDescription : drawerToggle.closedDescription);
            drawerToggle.indicatorEnabled = true;
        }

        // Invalidates menu options, so the searchbar changes with the other menu options
        activity.supportInvalidateOptionsMenu();

        // Unlocks the drawer, overriding the locked-closed mode set elsewhere for plugin and home
        // screens.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // Sets the height of the searchview to the height of the actionbar
        if (activity.searchView != null) {
            // Minimum height for toolbar
            TypedArray attributes = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
            // If the theme lacks actionBarSize the height falls back to 0, leaving no minimum.
            int actionBarHeight = (int) attributes.getDimension(0, 0);

            activity.searchView.setMinimumHeight(actionBarHeight);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the checked exception is thrown unchanged. The return
        // type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
