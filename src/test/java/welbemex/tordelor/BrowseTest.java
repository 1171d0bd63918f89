package welbemex.tordelor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** A tap on a link, as the WebView hands it to its client. */
    static WebResourceRequest tap(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    static String await(Activity screen, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        for (int i = 0; i < 400 && !AppStart.shownHtml(root).contains(text); i++) AppStart.run(50);
        return AppStart.shownHtml(root);
    }

    @Test
    public void tappedInternalLinkPushesItsPageAndBackReturns() throws Exception {
        Activity screen = AppStart.launch(0);
        assertTrue(await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));

        WebView view = webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, tap(SiteApplication.server.baseUrl + "/page/about"));
        assertTrue(await(screen, "<h1>About us</h1>").contains("<h1>About us</h1>"));

        screen.onBackPressed();
        assertTrue(await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
    }

    @Test
    public void backKeepsAnEarlierEntryOfAPageOpenedAgain() throws Exception {
        Activity screen = ShellTest.start();
        View root = screen.getWindow().getDecorView();
        for (String page : new String[]{"About us", "News", "About us"}) {
            DrawerLayout drawer = screen.findViewById(R.id.navigation_drawer);
            drawer.openDrawer(GravityCompat.START);
            ShellTest.frames(root);
            ShellTest.tap(drawer, page);
            await(screen, "<h1>" + page + "</h1>");
            ShellTest.frames(root);
        }

        screen.onBackPressed();
        assertTrue(await(screen, "<h1>News</h1>").contains("<h1>News</h1>"));
        screen.onBackPressed();
        assertTrue(await(screen, "<h1>About us</h1>").contains("<h1>About us</h1>"));
    }
}
