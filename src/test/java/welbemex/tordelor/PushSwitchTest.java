package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.webkit.WebView;

import java.net.InetAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import plugin.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest {

    @Test
    public void appSwitchLinkShowsTheOtherSiteAndUnregistersThePushRegistrationFromTheOldSite() throws Exception {
        AppInfo.putString("notifications.gcm.token", "token-1");
        Activity screen = AppStart.launch(0);
        List<String> requests = SiteApplication.server.requests;
        String deviceId = PushTest.await(() -> AppInfo.getString("notifications.device_id"));
        assertNotNull(requests.toString(), deviceId);
        String passKey = AppInfo.getString("notifications.pass_key");
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));

        // A tapped app switch link to the second site.
        String north = SiteApplication.server.baseUrl.replace("localhost", InetAddress.getLoopbackAddress().getHostAddress()) + "/north";
        WebView view = BrowseTest.webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap("welbemex.tordelor://app?url=" + Uri.encode(north)));
        assertTrue(requests.toString(), BrowseTest.await(screen, "<h1>North Campus</h1>").contains("<h1>North Campus</h1>"));
        assertEquals(north, AppInfo.getPreferences().getString("LastRootServer", null));
        // The new site's colours.
        assertNotNull(PushTest.await(() -> ((ColorDrawable) screen.findViewById(R.id.toolbar).getBackground()).getColor()
                == Color.parseColor("#2e7d32") ? "" : null));
        synchronized (requests) {
            assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /notifications/unregister.json?")
                    && r.contains("device_id=" + deviceId) && r.contains("pass_key=" + passKey))
                    && requests.stream().anyMatch(r -> r.startsWith("GET /north/tordelor/hello.json")));
        }
    }
}
