package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import welbemex.tordelor.activity.LoginActivity;
import welbemex.tordelor.activity.TabLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class TabLoginTest {

    @Test
    public void browserLoginRunsInTheLoginTabAndReturnsByDeepLinkSignedIn() throws Exception {
        Activity screen = AppStart.launch(0);
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        LoginTest.open(screen, "/portal");

        Intent tab = null;
        for (int i = 0; i < 400 && tab == null; i++, AppStart.run(50)) tab = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TabLoginActivity.class.getName(), tab.getComponent().getClassName());
        Activity tabScreen = Robolectric.buildActivity(TabLoginActivity.class, tab).setup().get();
        Intent browser = Shadows.shadowOf(tabScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(SiteApplication.server.baseUrl + "/login/external?"));

        // The user signs in on the site's page in the browser, which sends them back to the app.
        HttpURLConnection post = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.getOutputStream().write("user=alice&password=secret".getBytes(StandardCharsets.UTF_8));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(post.getHeaderField("Location")));
        assertEquals(LoginActivity.class.getName(), screen.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Robolectric.buildActivity(LoginActivity.class, back).setup();

        assertTrue(BrowseTest.await(screen, "Signed in as alice").contains("Signed in as alice"));
        assertEquals("{\"name\":\"alice\"}", LoginTest.userAttributes("alice"));
    }
}
