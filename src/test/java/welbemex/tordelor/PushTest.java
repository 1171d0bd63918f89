package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.Supplier;

import com.parse.Parse;

import app.communicate2.CommunicateRequestFactory;
import app.communicate2.CommunicateSessionData;
import app.site.AppState;
import app.tordelor.api.TokenListener;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import plugin.AppInfo;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.activity.NotificationActivity;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.content.TordelorContentActivity;
import welbemex.tordelor.cookies.AppExitCookieCleanupService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static <T> T await(Supplier<T> value) throws Exception {
        for (int i = 0; i < 300 && value.get() == null; i++) AppStart.run(50);
        return value.get();
    }

    static Supplier<String> shows(Activity screen, String html) {
        return () -> AppStart.shownHtml(screen.getWindow().getDecorView()).contains(html) ? html : null;
    }

    /** The next activity the app started of the given class. */
    static Intent started(Class<?> activity) {
        Intent next;
        do next = Shadows.shadowOf(TordelorApplication.instance).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(activity.getName()));
        return next;
    }

    /** A push token as the device's token service hands it to the app. */
    static InstanceIdResult token(String token) {
        return new InstanceIdResult() {
            public String getId() { return "instance"; }
            public String getToken() { return token; }
        };
    }

    static String registration(String token) {
        for (String request : SiteApplication.server.requests) {
            if (request.startsWith("GET /notifications/register.json?") && request.contains("device_token=" + token)) return request;
        }
        return null;
    }

    @Test
    public void storedTokenRegistersAfterHelloAndANewTokenReRegistersTheSameDevice() throws Exception {
        AppInfo.putString("notifications.gcm.token", "token-1");
        AppStart.launch(0);
        String first = await(() -> registration("token-1"));
        assertNotNull(SiteApplication.server.requests.toString(), first);
        assertTrue(first, first.contains("platform=android") && first.contains("app_id=welbemex.tordelor"));
        String deviceId = await(() -> AppInfo.getString("notifications.device_id"));
        assertNotNull(deviceId);
        String session = TordelorApplication.instance.sessionRepository.getCommunicateSessionData().getToken();

        new TokenListener(TordelorApplication.instance).onSuccess(token("token-2"));
        String second = await(() -> registration("token-2"));
        // The stored pair is sent back, and the server knows the device by it.
        assertTrue(second, second.contains("device_id=" + deviceId) && second.contains("pass_key=" + AppInfo.getString("notifications.pass_key")));
        assertNotNull(await(() -> session.equals(TordelorApplication.instance.sessionRepository.getCommunicateSessionData().getToken()) ? null : ""));
        assertEquals(deviceId, AppInfo.getString("notifications.device_id"));
        assertEquals("token-2", AppInfo.getString("notifications.gcm.token"));
    }

    @Test
    public void communicateRequestCarriesTheBearerTokenOfTheSessionThatRegistrationOpens() throws Exception {
        // The start's hello is done once its home page shows (the messaging module id may be left
        // from an earlier app in this process).
        assertTrue(BrowseTest.await(AppStart.launch(0), "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        assertNotNull(await(AppState::getMessagingModuleId));
        AppInfo.putString("notifications.gcm.token", "token-1");
        // No session yet: asking for one registers, and the answer becomes the session.
        CommunicateSessionData session = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> TordelorApplication.instance.sessionRepository.getCurrentCommunicateSessionData(continuation));
        assertNotNull(session);
        try (Response response = new OkHttpClient().newCall(new CommunicateRequestFactory().buildRequest(session,
                "/api/applications/:application_slug/:target_type/proximity/messages", "GET").build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("Welcome to campus"));
        }
    }

    /** A push message, handed to the service that the manifest declares for them, as the system does. */
    static void receive(Bundle message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo declared = app.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        Class<? extends FirebaseMessagingService> service = Class.forName(declared.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
        Robolectric.buildService(service).create().get().onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void pushNotificationTapOpensItsUrlInTheApp() throws Exception {
        // The message comes while the app is running.
        Activity running = AppStart.launch(0);
        assertNotNull(await(shows(running, "<h1>Main Campus</h1>")));
        AppStart.run(1000);
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "News");
        message.putString("gcm.n.body", "Read the latest");
        message.putString("url", SiteApplication.server.baseUrl + "/page/news");
        receive(message);
        NotificationManager manager = running.getSystemService(NotificationManager.class);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("News", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Read the latest", shown.extras.getString(Notification.EXTRA_TEXT));
        Robolectric.buildActivity(NotificationActivity.class, Shadows.shadowOf(shown.contentIntent).getSavedIntent()).setup();
        Robolectric.buildActivity(ModuleActivity.class, started(ModuleActivity.class)).setup();
        Robolectric.buildActivity(TordelorContentActivity.class, started(TordelorContentActivity.class)).setup();
        // The main screen loads the notification's page from the site.
        assertNotNull(SiteApplication.server.requests.toString(),
                await(() -> SiteApplication.server.requests.contains("GET /page/news") ? "" : null));
    }

    @Test
    public void sessionCookiesAreClearedWhenTheTaskIsRemoved() throws Exception {
        AppStart.launch(300);
        String base = SiteApplication.server.baseUrl;
        CookieManager.getInstance().setCookie(base, "session=abc; Path=/");
        CookieManager.getInstance().setCookie(base, "remember=yes; Path=/; Expires=Fri, 31 Dec 2099 23:59:59 GMT");
        // The main screen starts the clean-up service; the system tells it when the task goes.
        Intent started;
        do started = Shadows.shadowOf(TordelorApplication.instance).getNextStartedService();
        while (!started.getComponent().getClassName().equals(AppExitCookieCleanupService.class.getName()));
        Robolectric.buildService(AppExitCookieCleanupService.class, started).create().startCommand(0, 1).get().onTaskRemoved(null);
        String left = CookieManager.getInstance().getCookie(base);
        assertTrue(left, left.contains("remember=yes") && !left.contains("session=abc"));
    }

    @Test
    public void loginIsRecordedAsAnAnalyticsEvent() throws Exception {
        Parse.initialize(new Parse.Configuration.Builder(TordelorApplication.instance).applicationId("tordelor")
                .clientKey("").server(SiteApplication.server.baseUrl + "/parse").build());
        Activity screen = AppStart.launch(0);
        assertNotNull(await(shows(screen, "<h1>Main Campus</h1>")));
        LoginTest.open(screen, "/secure");
        assertNotNull(await(shows(screen, "<h1>Sign in</h1>")));
        LoginTest.signIn(BrowseTest.webView(screen.getWindow().getDecorView()), "alice", "secret");
        String event = await(() -> SiteApplication.server.parseObjects.stream().filter(o -> o.startsWith("LoginEvent ")).findFirst().orElse(null));
        assertNotNull(SiteApplication.server.parseObjects.toString(), event);
        assertTrue(event, event.contains("\"authority\":\"default\"") && event.contains("\"context\":\"internal\""));
    }
}
