package welbemex.tordelor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.site.AppState;
import app.tordelor.nav.UrlRouter;
import plugin.AppInfo;
import request.RenviTroCreator;
import welbemex.tordelor.activity.ModuleActivity;

@RunWith(RobolectricTestRunner.class)
public class PushSwitchTest {

    @Test
    public void appSwitchLinkUnregistersThePushRegistrationFromTheOldSite() throws Exception {
        AppInfo.putString("notifications.gcm.token", "token-1");
        AppStart.launch(0);
        String deviceId = PushTest.await(() -> AppInfo.getString("notifications.device_id"));
        assertNotNull(SiteApplication.server.requests.toString(), deviceId);
        String passKey = AppInfo.getString("notifications.pass_key");
        // A tapped app switch link on a module screen goes through the router.
        ModuleActivity screen = Robolectric.buildActivity(ModuleActivity.class).setup().get();
        UrlRouter.dispatchUrl(screen, RenviTroCreator.INSTANCE.create("https://other.example/?_renvitro_appswitch=1"));
        assertNotNull(SiteApplication.server.requests.toString(),
                PushTest.await(() -> SiteApplication.server.requests.stream().anyMatch(r -> r.startsWith("GET /notifications/unregister.json?")
                        && r.contains("device_id=" + deviceId) && r.contains("pass_key=" + passKey)) ? "" : null));
        // The server's empty answer ends the registration: the module id goes.
        assertNotNull(PushTest.await(() -> AppState.getMessagingModuleId() == null ? "" : null));
        assertNull(AppState.loadString("MessagingModuleId"));
    }
}
