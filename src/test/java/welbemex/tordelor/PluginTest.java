package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.google.zxing.integration.android.IntentIntegrator;
import com.welbemex.qrscanner.QRScannerActivity;

import welbemex.tordelor.activity.ErrorActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    static ShadowActivity.IntentForResult started;

    /** The next activity started for the request code (others, such as the launcher's hand-over, are skipped). */
    static ShadowActivity.IntentForResult startedFor(Activity activity, int requestCode) throws Exception {
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 40 && (next == null || next.requestCode != requestCode); i++) {
            AppStart.run(50);
            next = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        }
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    /** Taps a link on the home page; returns the QR scanner plug-in activity it starts for result 45. */
    static QRScannerActivity openScanner(Activity screen, String url) throws Exception {
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        WebView view = BrowseTest.webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap(url));
        started = startedFor(screen, 45);
        assertEquals(QRScannerActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.hasExtra("originalRenviTro"));
        return Robolectric.buildActivity(QRScannerActivity.class, started.intent).setup().get();
    }

    /** The camera is a device: the scanner's result arrives as its activity result. */
    static void scan(QRScannerActivity scanner, String contents) throws Exception {
        ShadowActivity.IntentForResult scan = startedFor(scanner, IntentIntegrator.REQUEST_CODE);
        Shadows.shadowOf(scanner).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    @Test
    public void scannedSiteUrlOpensInTheApp() throws Exception {
        Activity screen = AppStart.launch(0);
        QRScannerActivity scanner = openScanner(screen, SiteApplication.server.baseUrl + "/qrscanner?_renvitro_version=1");
        scan(scanner, SiteApplication.server.baseUrl + "/page/news");
        assertTrue(scanner.isFinishing());
        assertTrue(BrowseTest.await(screen, "<h1>News</h1>").contains("<h1>News</h1>"));
    }

    @Test
    public void scannedTextReturnsToThePageThatAsked() throws Exception {
        Activity screen = AppStart.launch(0);
        // A plug-in the app doesn't have: the page gets the app's own "unsupported" error.
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));
        WebView view = BrowseTest.webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap("kgobridge://plugin?name=barcodepay&version=1&callbackId=8"));
        AppStart.run(300);
        String unsupported = Shadows.shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(unsupported, unsupported.startsWith("tordelor.nativeAPICallback(8") && unsupported.contains(screen.getString(R.string.error_unsupported_bridge)));
        QRScannerActivity scanner = openScanner(screen, "kgobridge://plugin?name=qrscanner&version=1&callbackId=7");
        scan(scanner, "Room 101");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultCode());
        Shadows.shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, Shadows.shadowOf(scanner).getResultIntent());
        AppStart.run(300);
        String callback = Shadows.shadowOf(BrowseTest.webView(screen.getWindow().getDecorView())).getLastEvaluatedJavascript();
        assertTrue(callback, callback.startsWith("tordelor.nativeAPICallback(7") && callback.contains("Room 101"));
    }

    @Test
    public void scannedOtherSchemeOpensInAnotherApp() throws Exception {
        QRScannerActivity scanner = openScanner(AppStart.launch(0), SiteApplication.server.baseUrl + "/qrscanner");
        scan(scanner, "geo:42.36,-71.06");
        Intent intent = Shadows.shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("geo:42.36,-71.06", intent.getDataString());
    }

    @Test
    public void scannedPlainTextOffersARescan() throws Exception {
        QRScannerActivity scanner = openScanner(AppStart.launch(0), SiteApplication.server.baseUrl + "/qrscanner");
        scan(scanner, "Room 101");
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (AppStart.texts(shown.getWindow().getDecorView(), new ArrayList<>()).contains("Room 101")) dialog = shown;
        }
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        startedFor(scanner, IntentIntegrator.REQUEST_CODE);
    }

    @Test
    public void pluginActivityShowsTheSiteDrawerWhoseLinkOpensInTheApp() throws Exception {
        Activity screen = AppStart.launch(0);
        QRScannerActivity scanner = openScanner(screen, SiteApplication.server.baseUrl + "/qrscanner");
        for (int i = 0; i < 100 && scanner.drawerLayout.getDrawerLockMode(scanner.leftDrawer) != DrawerLayout.LOCK_MODE_UNLOCKED; i++) {
            AppStart.run(50);
        }
        scanner.drawerLayout.openDrawer(scanner.leftDrawer, false);
        AppStart.run(300);
        List<String> texts = AppStart.texts(scanner.leftDrawer, new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("About us", "News", "Main Campus app")));
        // In the site's menu colours.
        assertEquals(Color.parseColor("#fafafa"), ((ColorDrawable) scanner.menuList.getBackground()).getColor());
        // A tapped link goes back to the app (result 111), which opens it.
        ShellTest.tap(scanner.leftDrawer, "News");
        assertTrue(scanner.isFinishing());
        Shadows.shadowOf(screen).receiveResult(started.intent, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        assertTrue(BrowseTest.await(screen, "<h1>News</h1>").contains("<h1>News</h1>"));
    }

    @Test
    public void errorScreenShowsItsMessage() throws Exception {
        AppStart.launch(0);
        // As the splash screen opens it for an error page of the hello.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra("LayoutResource", R.layout.activity_error)
                .putExtra("error_title", "Server unavailable")
                .putExtra("error_html", "<html><body>Try <a href=\"kgonative://resetserver\">another server</a></body></html>");
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        assertEquals("Server unavailable", ((TextView) error.findViewById(R.id.errorActivityTitleText)).getText().toString());
        WebView view = error.findViewById(R.id.errorActivityDescriptionWebView);
        assertTrue(Shadows.shadowOf(view).getLastLoadDataWithBaseURL().data.contains("another server"));

    }
}
