package app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import app.login.BaseWebFragment;
import app.login.WebFragment;
import app.webclient.UrlLoadRunnable;
import logging.Logger;
import welbemex.tordelor.activity.MenuActionRunnable;
import request.RenviTro;
import request.TabLink;
import request.RenviTroCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Main WebView client for module pages. It routes link navigations into the app, applies form POST
 * data, and records history for pages reached through a form.
 */
public class NavigationWebViewClient extends ModuleWebViewClient
{
    /**
     * Set by the request overload of shouldOverrideUrlLoading when a load is a redirect. It is
     * read and cleared only in the pending-form branch of onPageFinished.
     */
    public boolean redirected = false;

    public static final int defaultFlag = 0;

    public NavigationWebViewClient(welbemex.tordelor.activity.ModuleActivity activity)
    {
        super(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Logger.debug("shouldOverrideUrlLoading: " + url);

        boolean returnVal;

        // Same initialisation guard as the other clients. The Exception leaves unchecked through
        // sneakyThrow.
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null)
        {
            throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
        }
        RenviTro renviTro = url == null ? null
                : new RenviTro(url, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId);

        // Consume invalid URLs and URLs already handled by the base client
        if (renviTro == null || renviTro.getUrl() == null
                || super.shouldOverrideUrlLoading(view, url))
        {
            return true;
        }
        else
        {
            welbemex.tordelor.activity.ModuleActivity activity = AuthHelper.getActivity(activityRef);

            BaseWebFragment f = null;
            if (activity != null)
            {
                f = activity.getContentFragment();
            }

            // A missing activity also ends here, since f stays null. Returning false lets the
            // WebView load the URL itself. Past this point activity is non-null.
            if (!(f instanceof WebFragment))
            {
                Logger.debug("click fragment is null! " + renviTro.getUrl());
                return false;
            }

            returnVal = true;
            // Routers are tried in order: dispatchUrl, then handleScheme, then in-page navigation.
            // The first one that accepts consumes the URL.
            if (UrlRouter.dispatchUrl(activity, renviTro))
            {
                Logger.debug("handleRenviTro handles URL: " + renviTro.getUrl());
            }
            else if (UrlRouter.handleScheme(activity, renviTro))
            {
                Logger.debug("handleSchemes handles URL: " + renviTro.getUrl());
            }
            else
            {
                // A load counts as a click if the click flag is set or the URL equals the last
                // clicked URL. The flag is reset so one click covers one navigation.
                boolean clicked = userClick || renviTro.getUrl().equals(lastClickUrl);
                userClick = false;

                if (!clicked)
                {
                    f.setReferer(((WebFragment) f).referer);
                    Logger.debug("Not a click? " + ((WebFragment) f).referer);
                }

                // Defaults to an empty list so contains() works when there is no tab link or the
                // tab link has no segments.
                List<String> segments = java.util.Collections.emptyList();
                TabLink tab = renviTro.tabLink;

                if (tab != null)
                {
                    List<String> tabSegments = tab.getSegments();
                    if (tabSegments != null)
                    {
                        segments = tabSegments;
                    }
                }

                boolean hideKeyboardForSearch = segments.contains("search");

                AuthHelper.referrerOverride = true;
                Logger.debug("Override, set referrer: " + renviTro.getUrl());

                // A "current" navigation parent is opened through NavigateRunnable and is always
                // consumed.
                if ("current".equals(renviTro.getNavigationParent()))
                {
                    activity.runOnUiThread(new MenuActionRunnable(activity, renviTro, 3));
                }
                else
                {
                    // Hide the keyboard when navigating to a search page
                    if (hideKeyboardForSearch)
                    {
                        InputMethodManager inputManager =
                                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));

                        if (inputManager != null)
                        {
                            activity.runOnUiThread(new HideKeyboardRunnable(inputManager, view));
                        }
                    }

                    // Non-click loads, and clicks while the app is relaunching, return false so
                    // the WebView loads them itself. Other clicks are consumed and opened through
                    // UrlLoadRunnable.
                    if (!clicked)
                    {
                        returnVal = false;
                    }
                    else if (!UrlRouter.relaunching)
                    {
                        activity.runOnUiThread(new UrlLoadRunnable(activity, renviTro, 1));
                    }
                    else
                    {
                        returnVal = false;
                    }
                }
            }

            return returnVal;
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        // Only this overload can see isRedirect(), so the flag is set here, before delegating, for
        // onPageFinished to read.
        if(request.isRedirect()) {
            redirected = true;
        }

        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }



    /**
     * WebView calls this off the main thread for every resource request.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request)
    {
        String requestUrl = request.getUrl().toString();
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null)
        {
            throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
        }
        RenviTro url = requestUrl == null ? null
                : new RenviTro(requestUrl, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId);
        // A URL that RenviTro cannot parse returns null, so the WebView loads it without the base
        // client.
        if (url != null && url.getUrl() != null)
        {
            if (request.getMethod().equalsIgnoreCase("POST"))
            {
                // Captured form data is applied once per pending form. The fields are cleared only
                // after the JSON parses; a parse error leaves them set for onPageFinished to
                // clear.
                if ((hasPendingForm() && (lastPostFormData != null) && (lastPostAction != null)))
                {
                    Logger.debug("shouldInterceptRequest: " + request.getUrl().toString());

                    try
                    {
                        welbemex.tordelor.activity.ModuleActivity activity = AuthHelper.getActivity(activityRef);
                        if (activity != null)
                        {
                            activity.showBottomLoader();
                        }

                        processFormData(new JSONObject(lastPostFormData));
                        lastPostAction = null;
                        lastPostFormData = null;

                    }
                    catch (Exception exception)
                    {
                        Logger.debug("Error parsing JSON: " + exception);
                    }
                }

            }
            return super.shouldInterceptRequest(view, request);
        }
        else
        {
            return null;
        }

    }

    /**
     * Acts only on the "_renvitro_navigationparent" key and ignores all others. For
     * {"q":"x","_renvitro_navigationparent":"current"} the fragment's parent becomes "current". A
     * JSON error stops the scan.
     */
    public final void processFormData(JSONObject dataObject)
    {
        try
        {
            Iterator<?> keys = dataObject.keys();

            while (keys.hasNext())
            {
                String key = (String) keys.next();
                String value = dataObject.getString(key);

                if (key.equals("_renvitro_navigationparent"))
                {
                    welbemex.tordelor.activity.ModuleActivity activity = AuthHelper.getActivity(activityRef);
                    if (activity != null)
                    {
                        BaseWebFragment fragment = activity.getContentFragment();
                        // Requires a WebPageFragment whose WebView still exists. Errors from the
                        // update are logged and the scan continues.
                        if (fragment instanceof WebFragment && fragment.webView != null)
                        {
                            try
                            {
                                ((WebFragment) fragment).setNavigationParent(value);

                            }
                            catch (Exception e)
                            {
                                Logger.debug("Error updating navigation data on form POST: " + e.toString());
                            }
                        }
                    }
                }
            }
        }
        catch (JSONException exception)
        {
            Logger.debug("Error parsing JSON: " + exception.toString());
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        // Without a pending form, the base client handles the page. Otherwise the POST state is
        // reset to GET here, and the fragment history is updated in place of the base handling.
        if (!hasPendingForm())
        {
            super.onPageFinished(view, url);
        }
        else
        {
            Logger.debug("onPageFinished: " + url
                    + " | mLastPOSTRequestFormData: " + lastPostFormData
                    + " | mLastPOSTRequestAction: " + lastPostAction);

            lastMethod = "GET";
            lastPostFormData = null;
            lastPostAction = null;
            formPending = false;

            welbemex.tordelor.activity.ModuleActivity activity = AuthHelper.getActivity(activityRef);

            if (activity != null)
            {
                BaseWebFragment fragment = activity.getContentFragment();
                if (fragment instanceof WebFragment && fragment.webView != null)
                {
                    ((WebFragment) fragment).loadPending = false;

                    // A page reached by redirect is not recorded, and the loader is left as it is.
                    if (!redirected)
                    {
                        // Only http and https URLs are recorded. The first one becomes the
                        // fragment's initial URL.
                        if (URLUtil.isNetworkUrl(url))
                        {
                            if (((WebFragment) fragment).initialUrl == null)
                            {
                                ((WebFragment) fragment).setInitialUrl(url);
                            }

                            ((WebFragment) fragment).recordNavigation(url);
                            ((WebFragment) fragment).setCurrentUrl(url);
                        }

                        activity.setLoaderVisible(false);
                    }
                    else {
                        redirected = false;
                    }
                }
            }
            // Cleared whenever a page finishes with a form pending, even when no fragment could be
            // updated.
            redirected = false;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
