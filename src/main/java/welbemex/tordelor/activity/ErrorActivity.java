package welbemex.tordelor.activity;

import app.resourceids.Ids;

import android.content.Intent;
import welbemex.tordelor.R;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import request.DeepLink;
import app.site.AppState;

public class ErrorActivity extends PluginActivity {
    public static final int NO_ERROR = 0;

    /**
     * Intercepts every navigation from the error HTML, so links act as commands rather than as
     * pages to load.
     */
    public final class ResetServerWebViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView v, String url) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            if (scheme != null && scheme.equals("kgonative")) {
                if (host.equals("resetserver")) {
                    AppState.resetServer();
                }
            }

            return true;
        }
    }

    public final class TitleChromeClient extends WebChromeClient {
        @Override
        public final void onReceivedTitle(WebView view, String title) {
            // A null or empty page title leaves the current action bar title in place.
            if (title != null && title.length() > 0) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public void menuClick(View v) {
        super.menuClick(v);

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        TextView tv;

        tv = (TextView) findViewById(Ids.errorActivityTitleText);
        Intent intent = getIntent();
        // Without an error_title extra, the title view keeps whatever text the layout gives it.
        if (extras.containsKey("error_title")) {
            tv.setText(extras.getString("error_title"));
        }

        tv = (TextView) findViewById(Ids.errorActivityDescriptionText);
        if (extras.containsKey("error_message")) {
            tv.setText(extras.getString("error_message"));
        } else {
            // The message view is removed from the layout rather than left blank when no
            // error_message is supplied.
            tv.setVisibility(View.GONE);
        }

        String errorHTML = intent.getStringExtra("error_html");
        // The WebView stays in its layout state unless HTML is supplied; it is made visible only
        // here.
        if (errorHTML != null) {
            WebView webView = findViewById(Ids.errorActivityDescriptionWebView);
            webView.setWebViewClient(new ResetServerWebViewClient());
            webView.setWebChromeClient(new TitleChromeClient());
            webView.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, errorHTML, "text/html", "utf-8", null);
        }
    }

    @Override
    public final void runSearch(DeepLink deepLink) {
        super.runSearch(deepLink);

        // The error screen closes once the base class has handled the search, just as it does
        // after a menu click.
        finish();
    }
}
