package app.web;

import android.webkit.URLUtil;
import android.webkit.ValueCallback;

import app.tordelor.nav.AuthHelper;
import app.login.BaseWebFragment;
import app.login.WebFragment;
import logging.Logger;
import request.RenviTro;
import request.RenviTroCreator;

import welbemex.tordelor.activity.ModuleActivity;

/**
 * Callback class to receive the current URL from the WebView AJAX context
 */
public final class UrlReceiver implements ValueCallback
{
    /**
     * Callback for evaluateJavascript. The value is the script result encoded as JSON, so a string
     * arrives wrapped in quotes.
     */
    public final ModuleWebViewClient client;

    public UrlReceiver(ModuleWebViewClient client)
    {
        this.client = client;
    }

    @Override
    public void onReceiveValue(Object value)
    {
        String result = (String) value;
        if (!result.equals("null"))
        {
            // Strip the surrounding quotes and unescape the JavaScript string
            String url = result.substring(1, result.length() - 1).replace("\\\\", "\\").replace("\\\"", "\"");
            ModuleActivity activity = AuthHelper.getActivity(client.activityRef);
            if (activity != null)
            {
                BaseWebFragment fragment = activity.getContentFragment();
                // Only http and https URLs update the fragment. Anything else, such as
                // about:blank, is ignored.
                if (fragment instanceof WebFragment && URLUtil.isNetworkUrl(url))
                {
                    try
                    {
                        if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null)
                        {
                            // This is caught below and logged, so an uninitialised creator only
                            // skips the update.
                            throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                        }
                        RenviTro renviTro = null;
                        if (url != null)
                        {
                            renviTro = new RenviTro(url, RenviTroCreator.getAppUrl, RenviTroCreator.getBaseUrl, RenviTroCreator.getApplicationId);
                        }
                        if (renviTro != null)
                        {
                            ((WebFragment) fragment).setCurrentUrl(renviTro.getUrl());
                            // The navigation parent is replaced only when the URL carries one.
                            // Otherwise the previous parent is kept.
                            if (renviTro.getNavigationParent() != null)
                            {
                                String parent = renviTro.getNavigationParent();
                                ((WebFragment) fragment).setNavigationParent(parent);
                            }
                            Logger.debug("updateCurrentURL: Last accessed AJAX URL: " + renviTro.getUrl() + " | Navigation parent: "
                                    + ((WebFragment) fragment).navigationParent);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.debug("Uri exception: " + e);
                    }
                }
            }
        }
    }
}
