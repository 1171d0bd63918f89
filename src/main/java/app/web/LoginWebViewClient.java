package app.web;


import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.dependencies.EntryPointDependencies;
import app.dependencies.EntryPointDependenciesImpl;
import app.tordelor.api.LoginCallback;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import app.links.LoginRequirements;
import app.login.LoginFragment;
import app.resourceids.StringResources;
import logging.Logger;
import welbemex.tordelor.application.TordelorApplication;
import plugin.AppInfo;
import plugin.UrlConstants;
import request.RenviTro;
import request.RenviTroCreator;

/**
 * WebView client for the login page. App-scheme callbacks, login URLs and logout URLs are handled
 * here and not loaded by the WebView.
 */
public final class LoginWebViewClient extends ModuleWebViewClient
{
    public LoginWebViewClient(welbemex.tordelor.activity.ModuleActivity activity)
    {
        super(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        // The newer callback forwards to the String overload so both API levels share one path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Logger.debug("login client should override " + url);
        // URLs consumed by the base client are not examined further.
        boolean result = super.shouldOverrideUrlLoading(view, url);

        if (result)
        {
            return true;
        }

        welbemex.tordelor.activity.ModuleActivity activity = AuthHelper.getActivity(activityRef);

        // The RenviTro is built only after the creator is initialised. The checked Exception is
        // thrown unchecked through sneakyThrow.
        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null)
        {
            throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
        }
        RenviTro loginRenviTro = url == null ? null
                : new RenviTro(url, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId);

        // Returning true with no live activity stops the WebView from loading the URL at all.
        if (activity == null || activity.isFinishing())
        {
            Logger.error("null activity, leaving login fragment");
            return true;
        }

        if (url.startsWith(UrlConstants.prefix))
        {
            //gets callbacks to login
            LoginFragment.handleLoginCallback(activity, url);
            return true;
        }

        // Auth URLs are always consumed, except a login request that loginRequest declines, which
        // the WebView then loads.
        if (LoginRequirements.isAuthUrl(loginRenviTro))
        { //need to login or check login state: handle it
            if (LoginRequirements.isLoginRequest(loginRenviTro))
            {
                Logger.debug("request is login");
                return loginRequest(view, url);
            }
            else
            {
                logoutRequest(url);
            }
            return true;
        }

        Logger.warn("login client override, default returns false");
        return false;
    }
    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        welbemex.tordelor.activity.ModuleActivity activity = AuthHelper.getActivity(activityRef);
        if (activity != null)
        {
            // ActivityRunnable sets this tag after a valid login callback. While the tag is
            // present, the loader stays up for this page unless the app is relaunching. Clearing
            // the tag lets the next page hide the loader normally.
            if (view.getTag(StringResources.confirm_credential_msg) == null)
            {
                activity.setLoaderVisible(false);
            }
            else
            {
                view.setTag(StringResources.confirm_credential_msg, null);
                if (UrlRouter.relaunching)
                {
                    activity.setLoaderVisible(false);
                }
            }
            Logger.debug("login client finished ");
        }
        else
        {
            Logger.warn("activity gone, login finished");
        }
    }

    /**
     * Copies only parameters whose names contain "_kgologin_" into a Bundle. For
     * "?_kgologin_return_api=x&q=y" the Bundle holds just _kgologin_return_api. Returns true
     * whenever that key is present, whether or not the callback is valid.
     */
    private boolean loginRequest(WebView webView, String url)
    {
        Logger.debug("login setup");

        welbemex.tordelor.activity.ModuleActivity activity = activityRef.get();

        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null)
        {
            throw sneakyThrow(new Exception("KgoUrlCreator.init() must be called before calling create()"));
        }
        RenviTro loginRenviTro = new RenviTro(url, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId);

        Bundle params = new Bundle();

        for (String param : loginRenviTro.getParameters().keySet())
        {
            Logger.debug("Login extra " + param + ": " + loginRenviTro.getParameter(param));
            if (param.contains("_kgologin_"))
            {
                params.putString(param, loginRenviTro.getParameter(param));
            }
        }

        if (params.containsKey("_kgologin_return_api"))
        {
            boolean validCallback = LoginCallback.handleAction(
                    UrlRouter.isDeviceSecure(activity),
                    activity,
                    params,
                    AppInfo.getPreferences());

            if (validCallback)
            {
                // The loader and tag are set on the UI thread before fetchPage, so onPageFinished
                // for the fetched page sees the tag.
                activity.runOnUiThread(new ActivityRunnable(activity, webView));
                activity.fetchPage(url, false);
            }
            return true;
        }
        return false;
    }

    /**
     * Assumes the current activity implements LoginCallback.ResultListener and the provider
     * returns EntryPointDependenciesImpl. Otherwise the casts throw ClassCastException.
     */
    private void logoutRequest(String url)
    {
        // request logout

        Bundle params = LoginRequirements.getLogoutBundle(url);
        EntryPointDependencies depends = TordelorApplication.instance.appComponent;

        LoginCallback callback = new LoginCallback(
                (LoginCallback.ResultListener) TordelorApplication.instance.currentActivity,
                params,
                AppInfo.getPreferences(),
                ((EntryPointDependenciesImpl) depends).getDeviceMetadataRepository());

        callback.startLogin();
        Logger.info("sent logout request");
        Logger.debug("logging out");
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception propagates unchanged. The return type lets callers write
        // "throw sneakyThrow(...)" to end a branch.
        throw (T) thrown;
    }

}
