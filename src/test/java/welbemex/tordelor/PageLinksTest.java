package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.site.AppState;

@RunWith(RobolectricTestRunner.class)
public class PageLinksTest {

    private static WebView home() throws Exception {
        Activity screen = AppStart.launch(0);
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        return BrowseTest.webView(screen.getWindow().getDecorView());
    }

    @Test
    public void tappedExternalLinkOpensInAnotherApp() throws Exception {
        WebView view = home();
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap("https://www.example.org/"));
        AppStart.run(200);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.example.org/", intent.getDataString());
    }

    @Test
    public void tappedStateChangeLinkUpdatesTheStateHash() throws Exception {
        WebView view = home();
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap("kgobridge://page/statechange?statehash=s42"));
        for (int i = 0; i < 40 && !"s42".equals(AppState.stateHash); i++) AppStart.run(50);
        assertEquals("s42", AppState.stateHash);
    }
}
