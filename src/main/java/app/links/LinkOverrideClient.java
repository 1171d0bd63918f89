/*
 * Sends every link the WebView tries to load to IntentLauncher.openUrl; returning true keeps the
 * WebView from loading it.
 */
package app.links;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LinkOverrideClient extends WebViewClient {

    public LinkOverrideClient() {
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        IntentLauncher.openUrl(webview.getContext(), url);
        return true;
    }
}
