/*
 * Runs a web page inside the app. It holds a web view, a bottom bar of back, forward, refresh and
 * open-externally buttons, and loader handling shared with ModuleActivity. The URL comes from the
 * "url" argument into pageAddress, and bindViewModel turns it or a given link into a LoadUrlTask.
 * That task fetches the page off the main thread, then on the main thread loads it into the web
 * view, downloads it, or hands it to another app. onViewCreated sets loaderShown and onResume
 * clears it, so the loader survives the first resume only. bindViewModel and the refresh button
 * need RenviTroCreator's URL suppliers to be set up first, or they throw.
 */
package app.login;


import app.resourceids.DrawableResources;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.tordelor.api.CacheCheck;
import app.tordelor.api.PageInterceptor;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import app.resourceids.StringResources;
import app.site.AppState;
import app.site.SiteTheme;
import app.web.BrowserWebClient;
import app.web.ChromeClient;

import request.RenviTroCreator;
import androidx.appcompat.app.ActionBar;


import app.errors.ErrorInfo;

import kotlin.jvm.functions.Function0;

import okhttp3.Response;

import logging.Logger;

import java.util.Locale;

import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;

import page.PageSettings;

import request.RenviTro;

import app.links.FileDownloadTask;
import app.links.IntentLauncher;
import utils.MimeTypes;

public class BrowserFragment extends BaseWebFragment {

    /**
     * The address the fragment shows. It is read from the arguments, updated by the back, forward
     * and external buttons, and used by bindViewModel when no link is passed.
     */
    public String pageAddress;
    public static final int DEFAULT_VALUE;

    public PageSettings pageSettings;

    public ImageButton backButton,forwardButton,refreshButton,externalButton;
    public View bottomMenu = null;
    public boolean loaderShown = false;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * The URL is stored under "url". onCreateView reads it into pageAddress, and getViewModelKey uses it as
     * the key.
     */
    public static BrowserFragment newInstance(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        Logger.info("set argument " + url);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                  Bundle savedInstanceState) {
        // The base class inflates the layout. When it returns no view, this method returns null
        // without looking up the web view or bars.
        View v = super.onCreateView(inflator, container, savedInstanceState);
        if (v == null) return null;

        webView = v.findViewById(Ids.urla_WebView);
        bottomBar = v.findViewById(Ids.urla_bottomBarLoader);
        bottomMenu = v.findViewById(Ids.urla_bottomMenu);
        // pageAddress stays null when no arguments were set, which makes onViewCreated send the user home.
        final BaseBundle b = getArguments();
        if (b != null) {
            pageAddress = b.getString("url");
        }
        Logger.info("read argument " + pageAddress);
        return v;
    }

    /**
     * loaderShown is set true at the end of onViewCreated and cleared at the end of this method.
     * An onResume that follows onViewCreated therefore leaves the bottom loader showing, and every
     * later onResume hides it.
     */
    @Override
    final public void onResume()
    {
        super.onResume();
        Context context = getActivity();
        // The bottom loader is hidden only on a resume that does not come straight after
        // onViewCreated.
        if (!loaderShown) {
            Logger.warning("resume hide bottom loader");
            if (context instanceof ModuleActivity) {
                ModuleActivity activity = (ModuleActivity) context;
                activity.hideBottomLoader();
            }
        }

        if (bottomMenu != null) {
            SiteTheme theme = AppState.getTheme();

            if (theme != null) {
                bottomMenu.setBackgroundColor(theme.navbarBackgroundColor);
                boolean darkTheme = false;
                // Any navbar icon style containing "dark" in any case, such as "Dark-Content",
                // selects the dark button backgrounds.
                if (!TextUtils.isEmpty(theme.navbarIconStyle)) {
                    String iconStyle = theme.navbarIconStyle.toLowerCase(Locale.ENGLISH);
                    if (iconStyle.contains("dark")) {
                        darkTheme = true;
                    }
                }
                Logger.debug("setting color on browser buttons");
                setButtonColor(backButton, theme.navbarTextColor, darkTheme);
                setButtonColor(forwardButton, theme.navbarTextColor, darkTheme);
                setButtonColor(refreshButton, theme.navbarTextColor, darkTheme);
                setButtonColor(externalButton, theme.navbarTextColor, darkTheme);
            }
            if (!loaderShown) {
                Logger.warning("resume hide bottom loader");
                if (context instanceof ModuleActivity) {
                    ModuleActivity activity = (ModuleActivity) context;
                    activity.hideBottomLoader();
                }
            } else {
                Logger.warning("no theme for browser buttons");
            }

            // Button state follows the web view's history each time the fragment comes back.
            updateNavigationButtons();
        }
        loaderShown = false;
    }

    @Override
    final public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info("browser view created");
        // Without a URL there is nothing to load, so the user is sent home and none of the web
        // view or button setup below runs.
        if (TextUtils.isEmpty(pageAddress)) {
            Logger.error("Fragment error, browser type with no url, returning home");
            // The flag is set before goHome is called, so that it is already in place during the
            // call.
            AuthHelper.returningHome = true;
            AuthHelper.goHome((ModuleActivity) getActivity());
            return;
        }
        Context context = getActivity();
        if (context instanceof ModuleActivity) {
            ModuleActivity activity = (ModuleActivity) context;
            activity.showBottomLoader();
        }


        if (getContext() != null) {
            ChromeClient.configureSettings(getContext(),webView);
        }

        // Attach the browser's web view client
        webView.setWebViewClient(new BrowserWebClient(this, getWebClientType()));

        // bottom navigation buttons
        if (bottomMenu != null) {
            backButton = view.findViewById(Ids.urla_action_back);
            // Back, forward and refresh start disabled. updateNavigationButtons enables them later
            // from the web view's history and URL, while the external button stays enabled.
            backButton.setEnabled(false);
            forwardButton = view.findViewById(Ids.urla_action_forward);
            forwardButton.setEnabled(false);
            refreshButton = view.findViewById(Ids.urla_action_refresh);
            refreshButton.setEnabled(false);
            externalButton = view.findViewById(Ids.urla_action_external);
            refreshButton.setOnClickListener(buttonClickListener);
            backButton.setOnClickListener(buttonClickListener);
            forwardButton.setOnClickListener(buttonClickListener);
            externalButton.setOnClickListener(buttonClickListener);
        }
        // Keeps the next onResume from hiding the loader shown above.
        loaderShown = true;
        // Set up for the action bar
        if (getActivity() != null) {
            // Assumes the activity is a ModuleActivity. The action bar is hidden while a page is
            // shown.
            final ActionBar bar = ((ModuleActivity) getActivity()).getSupportActionBar();
            if (bar != null) {
                bar.hide();
            }
        }
    }

    @Override
    public String getViewModelKey() {
        // The URL argument serves as the key, so each URL gets its own key. A fragment without
        // arguments uses the fixed key.
        if (getArguments() != null) {
            return getArguments().getString("url");
        } else {
            return "OKBrowserFragment";
        }
    }



    /**
     * Loads one URL for a BrowserFragment. doInBackground returns the array from
     * AuthHelper.parseResponse, in which index 0 is used as the URL and index 2 as the MIME type,
     * or null when nothing should be shown. onPostExecute acts on that array.
     */
    public static final class LoadUrlTask extends WebReloadTask {
        /**
         * Set only when the fetch is accepted below, and read by onPostExecute.
         */
        public int statusCode;

        public LoadUrlTask(BrowserFragment fragment, String referer, String url) {
            super(fragment, referer, url);
        }

        // This method is executed in a background thread
        // No UI updates allowed here
        @Override
        public final String[] doInBackground(Object... params) {
            final BaseWebFragment fragment = fragmentRef.get();
            // The fragment is held weakly, so once it has gone the task cancels itself and
            // onPostExecute does nothing.
            if (fragment == null) {
                cancel(true);
                return null;
            }

            final Context context = fragment.getActivity();
            final RenviTro renviTro = RenviTroCreator.create(currentUrl);

            // Links carrying _renvitro_download are fetched through the cache and saved rather than
            // displayed. PDFs go to downloadResponse, and calendar data (by MIME type or a .ics
            // URL) goes to downloadCalendar. This branch always returns null.
            if (renviTro != null && renviTro.hasParam("_renvitro_download")) {
                Context fragmentContext = fragment.getContext();
                String currentUrl1 = currentUrl;


                Response response = CacheCheck.fetchCached(fragmentContext, currentUrl1);
                // A response that PageInterceptor says to skip is only logged. A PDF or calendar
                // file is saved, and any other type is dropped.
                if (PageInterceptor.shouldSkip(response)) {
                    Logger.error("bad response: " + currentUrl1);
                } else if (response != null) {
                    String[] step1 = AuthHelper.parseResponse(response);
                    if (step1 != null && step1[2] != null) {
                        if (step1[2].equals("application/pdf")) {
                            String fileName = FileDownloadTask.downloadResponse(fragmentContext, response, step1[2]);
                            Logger.info("filename from downLoadUrl " + fileName);
                        } else if (step1[2].equals("text/calendar") || step1[0].endsWith(".ics")) {
                            FileDownloadTask.downloadCalendar(fragmentContext, currentUrl1);
                            Uri fullUrl = Uri.parse(currentUrl1);
                            fullUrl.getLastPathSegment();
                        }
                    }
                }
                Logger.info("BrowserFragment starting download");
                return null;
            } else {

                // bindViewModel passes no parameters when it was given a link, which goes to the
                // base task's loading. It passes one parameter when it built the link from
                // pageAddress, which fetches here.
                if (params.length == 0) {
                    return super.doInBackground(params);
                } else {
                    Response response = CacheCheck.fetch(fragment.getContext(), currentUrl);
                    // Accepts a 2xx response, and also a 999 response that is not a redirect.
                    if (response != null && (response.isSuccessful() || response.code() == 999 && !response.isRedirect())) {

                        statusCode = response.code();
                        Logger.verbose("response ok? " + statusCode);
                        String[] step1 = AuthHelper.parseResponse(response);
                        // The response is closed once parsed, so only the parsed array leaves this
                        // method.
                        response.close();

                        // Calendar data is saved instead of shown, and the null result makes
                        // onPostExecute show the error screen.
                        if (step1 != null && (step1[2].equals("text/calendar") || step1[0].endsWith(".ics"))) {
                            FileDownloadTask.downloadCalendar(fragment.getContext(), step1[0]);
                            return null;
                        }

                        return step1;
                    } else {
                        Logger.warning("unsuccessful LoadUrl task " + (response == null ? "null response" : (Object) Integer.valueOf(response.code())));
                        // if we're redirecting, load the redirect URL in an appropriate fragment instead
                        if (response != null && response.isRedirect()) {

                            final String location = response.header("Location");
                            final RenviTro redirectUrl = RenviTroCreator.create(location);
                            // The redirect is followed only when its Location parses to a link
                            // with a type, the context is a ModuleActivity, and UrlRouter accepts
                            // it. In that case the task is cancelled so that onPostExecute does
                            // not show the error screen for the null result.
                            if (redirectUrl == null || ((RenviTro) redirectUrl).getType() == null
                                    || !(context instanceof ModuleActivity)
                                    || !UrlRouter.dispatchUrl((ModuleActivity)context, redirectUrl)) {
                                Logger.info("Cannot follow Location redirect URL: " + location);

                            } else {
                                cancel(true);
                                return null;
                            }
                        }

                        return null;
                    }
                }
            }
        }

        @Override
        final public void onPostExecute(String[] result) {
            Logger.verbose("Browser fragment post-execute");
            BaseWebFragment baseFragment = this.fragmentRef.get();
            ModuleActivity activity = null;
            if (baseFragment != null) {
                // Cleared before the checks below, so it is reset even when the result is then
                // dropped.
                baseFragment.pendingLoad = false;
                activity = (ModuleActivity)baseFragment.getActivity();
            }

            // Results are dropped when the activity is gone or finishing, or when the task was
            // cancelled after a redirect.
            if (activity != null && !activity.isFinishing() && !this.isCancelled()) {
                BrowserFragment fragment = (BrowserFragment) baseFragment;

                if (result == null) {
                    ErrorInfo.show(activity);
                } else if (statusCode == 401) {
                    // handle case where we got redirected to a url
                    if (result.length > 0 && !TextUtils.isEmpty(result[0])) {
                        fragment.webView.loadUrl(result[0]);
                    } else {
                        fragment.webView.loadUrl(currentUrl);
                    }
                    Logger.info("browser 401 auth prompt " + currentUrl);
                    return;
                } else if (result.length > 2 && !TextUtils.isEmpty(result[2]) && !MimeTypes.NATIVE_TYPES.contains(result[2])) {
                    //download pdf
                    if ("application/pdf".equals(result[2])) {
                        FileDownloadTask task = new FileDownloadTask(result[0], activity);
                        task.execute(new Void[0]);
                    } else if (fragment.getContext() != null) {
                        IntentLauncher.showChooser(fragment.getContext(), Uri.parse(result[0]));

                    }
                } else {
                    Logger.verbose("LoadUrl task loading response into webview");
                    AuthHelper.loadResponse(fragment, result);
                }

                // Runs for every branch except the 401 one, which returns before the buttons are
                // updated and the loader is hidden.
                fragment.updateNavigationButtons();
                activity.hideBottomLoader();
            } else {
                Logger.warning("LoadUrl task has no context");
            }
        }
    }

    public  void hideLoader() {
        if (getActivity() != null) {
            // The bottom bar is kept visible while there is no connection, and only hidden when
            // online.
            if (TordelorApplication.instance.hasConnectivity()
                    && bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            }
            updateNavigationButtons();
            Context context = getActivity();
            if (context instanceof ModuleActivity) {
                ModuleActivity activity = (ModuleActivity)context;
                activity.hideBottomLoader();
            }
        }

    }

    /**
     * MULTIPLY tints the icon by multiplying each channel with the color, so white parts take the
     * navbar text color and black parts stay black. Expects a non-null button with a drawable.
     */
    public final void setButtonColor(ImageButton button,int color,boolean isDarkTheme) {
        if(isDarkTheme)
        {
            button.setBackgroundResource(DrawableResources.bg_browser_btn_dk);
        }
        else
        {
            button.setBackgroundResource(DrawableResources.bg_browser_btn);
        }
        Drawable drawable = button.getDrawable();
        PorterDuffColorFilter filter = new  PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
        drawable.setColorFilter(filter);

    }

    public final void updateButtonAlpha(ImageButton button){
        if(button.isEnabled()){
            // Disabled buttons are drawn at 102 out of 255, which is 40% opacity, and enabled ones
            // fully opaque.
            button.getDrawable().setAlpha(255);
        }else{
            button.getDrawable().setAlpha(102);
        }
        button.invalidate();
    }

    public final void updateNavigationButtons() {
        // The buttons exist only when the layout has a bottom menu, since onViewCreated looks them
        // up only then, so without it there is nothing to update.
        if(bottomMenu==null){
            return;
        }
        backButton.setEnabled(webView.canGoBack());
        updateButtonAlpha(backButton);

        forwardButton.setEnabled(webView.canGoForward());
        updateButtonAlpha(forwardButton);

        // Refresh is enabled only once the web view has a URL to reload.
        if ((webView != null) && (webView.getUrl() == null)) {
            refreshButton.setEnabled(false);
        } else {
            refreshButton.setEnabled(true);
        }

        updateButtonAlpha(refreshButton);

    }

    @Override
    public int getLayoutResId() {

        return LayoutResources.fragment_browser;
    }

    public String getWebClientType() {

        // Passed to BrowserWebClient when onViewCreated attaches it to the web view.
        return "internal";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the throwable passes unchanged. T is inferred as an
        // unchecked type at the call site, and the RuntimeException return type lets callers write
        // "throw sneakyThrow(t)" even though the method never returns.
        throw (T) thrown;
    }

    public final View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        final public void onClick(View v)
        {
            try {
                // The clicked button stays disabled while its action runs and is enabled again
                // only on the paths that finish. A back press with no history leaves it disabled.
                v.setEnabled(false);
                if (v.getId() == Ids.urla_action_back) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        BrowserFragment.this.pageAddress = BrowserFragment.this.webView.getUrl();
                        BrowserFragment.this.updateNavigationButtons();
                        v.setEnabled(true);
                    } else {
                        Logger.warning("back should already be disabled");
                    }
                } else if (v.getId() == Ids.urla_action_forward) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                        BrowserFragment.this.pageAddress = webView.getUrl();
                        BrowserFragment.this.updateNavigationButtons();
                        v.setEnabled(true);
                    }
                } else if (v.getId() == Ids.urla_action_refresh) {
                    if (webView.getUrl() == null) {
                        Logger.warning("null mPageAddress in refresh");
                    } else {
                        // Passing true also clears the cache on disk, so the reload below does not
                        // come from cached files.
                        webView.clearCache(true);
                        String url = webView.getUrl();
                        Function0 appUrl = RenviTroCreator.getAppUrl;
                        // Throws when RenviTroCreator has not been set up. Each later check throws
                        // when the supplier it tests was never set.
                        if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                            throw new Exception("RenviTroCreator.init() must be called before calling create()");
                        }
                        RenviTro renviTro = null;
                        if (url != null) {
                            if (appUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            Function0 baseUrl = RenviTroCreator.getBaseUrl;
                            if (baseUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            Function0 applicationId = RenviTroCreator.getApplicationId;
                            if (applicationId == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            renviTro = new RenviTro(url, appUrl, baseUrl, applicationId);
                        }
                        // A non-null link makes bindViewModel start LoadUrlTask with no
                        // parameters.
                        BrowserFragment.this.bindViewModel(renviTro);
                    }
                    v.setEnabled(true);
                } else if (v.getId() == Ids.urla_action_external) {
                    if (webView.getUrl() != null) {
                        BrowserFragment.this.pageAddress = webView.getUrl();
                    }
                    if (BrowserFragment.this.pageAddress != null) {
                        // Opens the current address with an ACTION_VIEW intent, which goes to
                        // another app such as the system browser.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(BrowserFragment.this.pageAddress));
                        Fragment fragment = BrowserFragment.this;
                        fragment.startActivity(intent);
                        v.setEnabled(true);
                    } else {
                        Logger.warning("mPageAddress activity external action has empty URL");
                    }
                }
            } catch (Throwable t) {
                // Any failure, including the setup exception above, is rethrown unchanged out of
                // the click handler.
                throw sneakyThrow(t);
            }

        }

    };

    @Override
    public final void bindViewModel(RenviTro link) {
        try {
            // Records whether the caller supplied the link, which decides below whether
            // LoadUrlTask runs with parameters.
            boolean hasLink = link != null;
            if(link == null){
                // With no link passed, one is built from pageAddress. If pageAddress is null the
                // link stays null and nothing is loaded.
                final String url = this.pageAddress;
                if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                    throw new Exception("RenviTroCreator.init() must be called before calling create()");
                }
                if (url == null) {
                    link = null;
                } else {
                    Function0 appUrl = RenviTroCreator.getAppUrl;
                    if (appUrl == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                        throw null;
                    }
                    Function0 baseUrl = RenviTroCreator.getBaseUrl;
                    if (baseUrl == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                        throw null;
                    }
                    Function0 applicationId = RenviTroCreator.getApplicationId;
                    if (applicationId == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                        throw null;
                    }
                    link = new RenviTro(url, appUrl, baseUrl, applicationId);
                }
            }
            if(link != null){
                String currentUrl = link.getType();
                String logMessage = "Browser Fragment mPageAddress: " + currentUrl;
                Logger.info(logMessage);

                // http and https are loaded here. Any other non-empty scheme is offered to
                // UrlRouter first, and an empty scheme falls through and is loaded as it is.
                final String startScheme = Uri.parse(currentUrl).getScheme();
                if (!TextUtils.isEmpty(startScheme)
                        && (startScheme.equals("http") || startScheme.equals("https"))) {
                    // URL is http or https
                    final Context context = this.getActivity();
                    if (context instanceof ModuleActivity) {
                        ModuleActivity activity = (ModuleActivity)context;
                        activity.hideBottomLoader();
                    }

                    // The page already in the web view becomes the referer for the new load.
                    if (webView != null && webView.getUrl() != null) {
                        final String webUrl = this.webView.getUrl();
                        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                            throw new Exception("RenviTroCreator.init() must be called before calling create()");
                        }
                        RenviTro renviTro = null;
                        if (webUrl != null) {
                            Function0 appUrl = RenviTroCreator.getAppUrl;
                            if (appUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                                throw null;
                            }
                            Function0 baseUrl = RenviTroCreator.getBaseUrl;
                            if (baseUrl == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                                throw null;
                            }
                            Function0 applicationId = RenviTroCreator.getApplicationId;
                            if (applicationId == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                                throw null;
                            }
                            renviTro = new RenviTro(webUrl, appUrl, baseUrl, applicationId);
                        }
                        if (renviTro != null) {
                            setReferer(renviTro.getType());
                        }
                    }
                }
                else if (!TextUtils.isEmpty(startScheme)) {

                    final Context context2 = getActivity();
                    final ModuleActivity activity2 = (ModuleActivity)context2;
                    // Assumes the activity is a ModuleActivity. When the router handles the link,
                    // no page is loaded here.
                    if (UrlRouter.dispatchUrl(activity2, link)) {
                        return;
                    }

                    if (this.webView == null || this.webView.getUrl() == null) {
                        // With no page to return to, a short toast is shown (duration 0 is
                        // LENGTH_SHORT) and the activity goes back.
                        Toast.makeText(activity2, getString(StringResources.generic_error_description), 0).show();
                        if (activity2 != null) {
                            activity2.onBackPressed();
                        }
                        return;
                    }

                    // The unhandled link is replaced by the web view's current URL, so the current
                    // page is reloaded.
                    currentUrl= this.webView.getUrl();
                }

                if (hasLink) {
                    final String referer = this.referer;
                    new LoadUrlTask(this, referer, currentUrl).execute(new Object[0]);
                } else {
                    final String referer = this.referer;
                    new LoadUrlTask(this, referer, currentUrl).execute(new Object[]{true});
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }

    }
}
