/*
 * Runs one bridge link sent from a web page, dispatching on the link's host and path. It first
 * asks the ModuleWebViewClient whether the fragment's WebView still matches, and stops if not.
 * navigation /back pops the back stack with the loader skipped, and page /statechange stores the
 * carried states in AppState. page /ready and console /log only write to the debug log, and
 * unknown hosts or paths do nothing.
 */
package app.tordelor.nav;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import logging.Logger;
import app.login.WebFragment;
import app.site.AppState;
import app.web.ModuleWebViewClient;
import welbemex.tordelor.activity.ModuleActivity;
import request.DeepLink;
import request.TabLink;

public final class WebBridgeTask implements Runnable {
    public final DeepLink request;
    public final WebFragment fragment;
    public final WebViewClient webViewClient;

    public WebBridgeTask(WebViewClient client, DeepLink link, WebFragment fragment) {
        this.webViewClient = client;
        this.request = link;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The stored client is cast, so this task works only with a ModuleWebViewClient.
        ModuleWebViewClient client = (ModuleWebViewClient) this.webViewClient;

        TabLink link = this.request;
        WebFragment frag = this.fragment;

        WebView webView = frag.webView;

        Logger.debug("bridge uri");

        if (client.isMismatch(webView)) {
            Logger.debug("cancel bridge, activity webview is not a match");
            return;
        }

        String host = link.getHost();
        if (host == null) {
            return;
        }

        String path = link.getPath();

        switch (host) {
            case "navigation":
                if (path != null && path.equals("/back")) {
                    Logger.debug("bridge calling back");

                    // The activity is looked up through the client's reference and may be null, in
                    // which case the back step is skipped.
                    ModuleActivity activity = AuthHelper.getActivity(client.activityRef);

                    if (activity != null) {
                        // Set before popBackStack, so the flag is already raised when the pop
                        // runs.
                        UrlRouter.skipLoader = true;
                        UrlRouter.popBackStack(activity);
                    }
                }
                break;

            case "page":
                if (path == null) {
                    break;
                }

                switch (path) {
                    case "/statechange":
                        Logger.debug("kgo bridge state change");

                        storeStates(link);
                        break;

                    case "/ready":
                        Logger.debug("webview client ready");
                        break;
                }
                break;

            case "console":
                if ((path != null) && path.equals("/log")) {
                    String message = link.getParam("message");
                    // Empty or missing messages are not logged.
                    if (message != null && !message.isEmpty()) {
                        Logger.debug(message);
                    }
                }
                break;
        }
    }

    /**
     * Stores the states a kgobridge page/statechange link carries.
     */
    public static void storeStates(TabLink link) {
        // Each state is read separately from its own link parameter and stored through its own
        // AppState setter.
        AppState.setStateHash(link.getParam("statehash"));
        AppState.setNavigationMenuState(link.getParam("navigationMenuAPIState"));
        AppState.setUserMenuState(link.getParam("userMenuAPIState"));
        AppState.setSiteConfigState(link.getParam("siteConfigAPIState"));
        AppState.setUnreadMessageCountState(link.getParam("unreadMessageCountState"));
    }
}
