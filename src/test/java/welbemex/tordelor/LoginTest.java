package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.session.BeaconSessionReceiver;
import app.web.WebBridge;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The user fills in the shown sign-in form and sends it, as the page script and WebView report it. */
    static void signIn(WebView view, String user, String password) {
        String action = SiteApplication.server.baseUrl + "/login";
        ((WebBridge) Shadows.shadowOf(view).getJavascriptInterface("interception")).customSubmit(action,
                "{\"_kgologin_from_url\":\"" + SiteApplication.server.baseUrl + "/secure\",\"user\":\"" + user
                        + "\",\"password\":\"" + password + "\"}", "POST", "multipart/form-data");
        WebResourceRequest post = BrowseTest.tap(action);
        Shadows.shadowOf(view).getWebViewClient().shouldInterceptRequest(view, new WebResourceRequest() {
            public Uri getUrl() { return post.getUrl(); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "POST"; }
            public Map<String, String> getRequestHeaders() { return Map.of("Content-Type", "multipart/form-data; boundary=B"); }
        });
    }

    static void open(Activity screen, String path) {
        WebView view = BrowseTest.webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap(SiteApplication.server.baseUrl + path));
    }

    static String userAttributes(String user) {
        return stored("user-attributes-" + user);
    }

    static String stored(String key) {
        return ((SharedPreferences) BeaconSessionReceiver.getGlobalPreferences.invoke()).getString(key, null);
    }

    /** Starts the app, opens the page behind login and signs in through the site's login. */
    static Activity signedIn(String user, String password) throws Exception {
        Activity screen = AppStart.launch(0);
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        open(screen, "/secure");
        assertTrue(BrowseTest.await(screen, "<h1>Sign in</h1>").contains("<h1>Sign in</h1>"));
        signIn(BrowseTest.webView(screen.getWindow().getDecorView()), user, password);
        return screen;
    }

    @Test
    public void pageBehindLoginLeadsThroughTheSiteLoginAndReloadsSignedIn() throws Exception {
        Activity screen = signedIn("alice", "secret");
        assertTrue(BrowseTest.await(screen, "Signed in as alice").contains("Signed in as alice"));
        assertEquals("{\"name\":\"alice\"}", userAttributes("alice"));
        assertNotNull(stored("logout-token-alice"));
        // The signed-in page's new user menu hash asks for the user menu again, once.
        List<String> requests = SiteApplication.server.requests;
        for (int i = 0; i < 100 && userMenuRequests(requests) < 2; i++) AppStart.run(50);
        AppStart.run(300);
        assertEquals(requests.toString(), 2, userMenuRequests(requests));
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        AppStart.run(300);
        List<String> menu = ShellTest.texts(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        assertTrue(menu.toString(), menu.containsAll(List.of("alice", "My page", "Sign out")) && !menu.contains("Sign in"));
    }

    static long userMenuRequests(List<String> requests) {
        synchronized (requests) {
            return requests.stream().filter(r -> r.startsWith("GET /tordelor/menus.json?menu=user")).count();
        }
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        Activity screen = signedIn("alice", "secret");
        assertTrue(BrowseTest.await(screen, "Signed in as alice").contains("Signed in as alice"));

        open(screen, "/logout");
        for (int i = 0; i < 100 && userAttributes("alice") != null; i++) AppStart.run(50);
        assertNull(userAttributes("alice"));
        assertNull(stored("logout-token-alice"));
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        open(screen, "/secure");
        assertTrue(BrowseTest.await(screen, "<h1>Sign in</h1>").contains("<h1>Sign in</h1>"));
    }
}
