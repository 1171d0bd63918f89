package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import app.login.BiometricOptInDialog;
import plugin.AppInfo;
import welbemex.tordelor.login.EncryptServiceV23;

@RunWith(RobolectricTestRunner.class)
public class BiometricLoginTest {

    /** On a device with a screen lock and biometrics, alice signs in through the site's login and accepts the opt-in. */
    static Activity optedIn() throws Exception {
        TestKeyStore.install();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Activity screen = LoginTest.signedIn("alice", "secret");
        DialogFragment optIn = null;
        for (int i = 0; i < 400 && optIn == null; i++) {
            AppStart.run(50);
            optIn = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(BiometricOptInDialog.TAG);
        }
        ((AlertDialog) optIn.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.run(50);
        // The system runs the service that the dialog starts.
        Intent start;
        do start = Shadows.shadowOf(app).getNextStartedService(); while (!start.getComponent().getClassName().equals(EncryptServiceV23.class.getName()));
        Robolectric.buildService(EncryptServiceV23.class, start).create().startCommand(0, 1);
        return screen;
    }

    @Test
    public void acceptedOptInStoresTheLoginTokenApiEncrypted() throws Exception {
        optedIn();
        String tokenApi = EncryptServiceV23.load("default");
        assertTrue(tokenApi, tokenApi.startsWith(SiteApplication.server.baseUrl + "/tordelor/logintoken/"));
        String stored = AppInfo.getPreferences().getString("EncryptServiceV23" + BiometricOptInDialog.buildPrefKey("default"), null);
        assertNotEquals(tokenApi, stored);
    }

    @Test
    public void pageBehindLoginSignsInWithTheStoredTokenAfterTheBiometricChallenge() throws Exception {
        Activity screen = optedIn();
        // The session ends; the page behind login is asked for again.
        CookieManager.getInstance().removeAllCookies(null);
        LoginTest.open(screen, "/home");
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        LoginTest.open(screen, "/secure?_kgologin_authority=default");
        for (int i = 0; i < 400 && ShadowBiometricPrompt.getCurrentPrompt() == null; i++) AppStart.run(50);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(BrowseTest.await(screen, "Signed in as alice").contains("Signed in as alice"));
        assertEquals(1, SiteApplication.server.requests.stream().filter(r -> r.contains("/tordelor/logintoken/")).count());
    }
}
