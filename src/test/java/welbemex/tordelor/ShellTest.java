package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The main screen's shell: toolbar, tabs, drawer, user menu, site theme and the offline message. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /** A WebView reports the shown page's title, as a real one does. */
    @Implements(WebView.class)
    public static class TitledWebView extends ShadowWebView {
        @Implementation
        protected String getTitle() {
            LoadDataWithBaseURL page = getLastLoadDataWithBaseURL();
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page == null ? "" : page.data);
            return title.find() ? title.group(1) : super.getTitle();
        }
    }

    /** The main screen once the site's tabs are on it and the home page is shown. */
    static Activity start() throws Exception {
        Activity screen = AppStart.launch(0);
        for (int i = 0; i < 100 && !texts(screen.findViewById(R.id.bottom_navigation)).contains("Messages"); i++) {
            AppStart.run(50);
        }
        BrowseTest.await(screen, "<h1>Main Campus</h1>");
        return screen;
    }

    static List<String> texts(View view) {
        return AppStart.texts(view, new ArrayList<>());
    }

    /** Taps the shown text's row. */
    static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    /** Draws the view's frames for half a second, as the display does while it slides. */
    static void frames(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    @Config(shadows = TitledWebView.class)
    public void toolbarShowsThePageTitleAndTheBarTheSiteTabsWithTheUnreadBadge() throws Exception {
        Activity screen = start();
        WebView view = BrowseTest.webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().onPageCommitVisible(view, SiteApplication.server.baseUrl + "/home");
        AppStart.run(300);

        assertEquals("Main Campus", String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle()));
        assertTrue(texts(screen.findViewById(R.id.bottom_navigation)).contains("Home"));
        BottomNavigationView bar = (BottomNavigationView) ((ViewGroup) screen.findViewById(R.id.bottom_navigation)).getChildAt(0);
        assertEquals(1, bar.getBadge(bar.getMenu().getItem(1).getItemId()).getNumber());
    }

    @Test
    public void tappedTabShowsItsPage() throws Exception {
        Activity screen = start();
        tap(screen.findViewById(R.id.bottom_navigation), "Messages");
        assertTrue(BrowseTest.await(screen, "<h1>Messages</h1>").contains("Welcome to campus"));
    }

    @Test
    public void drawerShowsTheNavigationMenuAndATappedLinkOpensItsPage() throws Exception {
        Activity screen = start();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        View drawer = screen.findViewById(R.id.navigation_drawer);
        frames(screen.getWindow().getDecorView());
        assertTrue(texts(drawer).containsAll(List.of("Explore", "About us", "News", "Main Campus app")));

        tap(drawer, "About us");
        assertTrue(BrowseTest.await(screen, "<h1>About us</h1>").contains("<h1>About us</h1>"));
        frames(screen.getWindow().getDecorView());
        assertFalse(texts(drawer).contains("Explore"));
    }

    @Test
    public void userMenuOpensAsAPopupUnderTheToolbarAndALinkOpensItsPage() throws Exception {
        Activity screen = start();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        AppStart.run(300);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getContentView()).toString(), texts(popup.getContentView()).containsAll(List.of("Account", "Sign in", screen.getString(R.string.close_menu))));

        tap(popup.getContentView(), "Sign in");
        AppStart.run(500);
        assertFalse(popup.isShowing());
        assertTrue(SiteApplication.server.requests.contains("GET /login"));
    }

    @Test
    public void siteConfigColoursTheToolbarAndTabBar() throws Exception {
        Activity screen = start();
        int navbar = Color.parseColor("#1b4f8a");
        assertEquals(navbar, ((ColorDrawable) screen.findViewById(R.id.toolbar).getBackground()).getColor());
        View bar = ((ViewGroup) screen.findViewById(R.id.bottom_navigation)).getChildAt(0);
        assertEquals(navbar, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void offlineShowsTheMessageWhoseRetryAndTheReconnectReloadThePage() throws Exception {
        Activity screen = start();
        WebView view = BrowseTest.webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap(SiteApplication.server.baseUrl + "/page/news"));
        BrowseTest.await(screen, "<h1>News</h1>");
        ConnectivityManager manager = screen.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(manager).getNetworkCallbacks()) {
            callback.onLost(manager.getActiveNetwork());
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppStart.run(300);
        View root = screen.getWindow().getDecorView();
        String offline = screen.getString(R.string.showing_offline_content);
        assertTrue(texts(root).toString(), texts(root).contains(offline));

        int loads = Collections.frequency(SiteApplication.server.requests, "GET /page/news");
        tap(root, offline);
        for (int i = 0; i < 100 && Collections.frequency(SiteApplication.server.requests, "GET /page/news") == loads; i++) {
            AppStart.run(50);
        }
        assertEquals(loads + 1, Collections.frequency(SiteApplication.server.requests, "GET /page/news"));

        for (ConnectivityManager.NetworkCallback callback : Shadows.shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(manager.getActiveNetwork());
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (int i = 0; i < 100 && Collections.frequency(SiteApplication.server.requests, "GET /page/news") == loads + 1; i++) {
            AppStart.run(50);
        }
        assertEquals(loads + 2, Collections.frequency(SiteApplication.server.requests, "GET /page/news"));
    }
}
