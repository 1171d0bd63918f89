package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.content.TordelorContentActivity;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void appLockAfterBackgroundTimeoutSignsOutWhenBiometricsFail() throws Exception {
        // The launcher finishes in onCreate, so (as on a device) it is never started.
        Robolectric.buildActivity(ModuleActivity.class).create().destroy();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TordelorContentActivity> controller = Robolectric.buildActivity(TordelorContentActivity.class, next).setup();
        AppCompatActivity screen = controller.get();
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        LoginTest.open(screen, "/secure");
        assertTrue(BrowseTest.await(screen, "<h1>Sign in</h1>").contains("<h1>Sign in</h1>"));
        // bob's sign-in carries an app-lock timeout of one second.
        LoginTest.signIn(BrowseTest.webView(screen.getWindow().getDecorView()), "bob", "hunter2");
        assertTrue(BrowseTest.await(screen, "Signed in as bob").contains("Signed in as bob"));
        String base = SiteApplication.server.baseUrl;
        assertNotNull(CookieManager.getInstance().getCookie(base));

        // The device's biometrics fail: the shadow answers that none can be used.
        ((ShadowBiometricManager) Shadow.extract(screen.getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        controller.pause().stop();
        AppStart.run(1500);
        controller.restart().resume();
        // The lock screen covers the content; the device has no biometrics, so the user is signed out.
        for (int i = 0; i < 100 && CookieManager.getInstance().getCookie(base) != null; i++) {
            // The lock screen waits half a second (main-looper time) before it asks for biometrics.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppStart.run(50);
        }
        assertNull(CookieManager.getInstance().getCookie(base));
        // One lock screen (dismissed once signed out) and one notice that biometrics are missing:
        // the sign-out runs once.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.run(300);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
