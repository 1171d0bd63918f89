package app.tordelor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.site.AppState;
import plugin.AppInfo;
import welbemex.tordelor.SiteApplication;

@RunWith(RobolectricTestRunner.class)
public class HelloRequestTest {

    @Test
    public void helloAnswerIsStored() throws Exception {
        new HelloRequest().send();
        for (int i = 0; i < 100 && AppState.messagingModuleId == null; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        String base = SiteApplication.server.baseUrl;
        assertTrue(SiteApplication.server.requests.contains("GET /tordelor/hello.json"));
        // The messaging module is the child of the messaging parent; URLs and the authority are kept.
        assertEquals("notifications", AppState.messagingModuleId);
        assertEquals(base + "/home", AppState.homeUrl);
        assertEquals("default", AppState.authority);
        assertEquals(base, AppInfo.getAppUrl());
    }
}
