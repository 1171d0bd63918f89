package welbemex.tordelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;

import app.login.BasicAuthDialog;
import app.tordelor.api.AuthenticationHandler;
import plugin.AppInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FilesTest.ServedTypeShadow.class)
public class FilesTest {

    /** Robolectric's download cursor has no media type column; the type is the one the server serves. */
    @Implements(DownloadManager.class)
    public static class ServedTypeShadow extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) throws IOException {
            return new URL(Shadows.shadowOf(getRequest(id)).getUri().toString()).openConnection().getContentType();
        }
    }

    private Activity screen;

    /**
     * FileProvider keeps the first app's files folder, and the credentials given in another test
     * stay in static maps; each test's app starts without them.
     */
    @Before
    @After
    public void forgetStaticState() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        AuthenticationHandler.credentialsByHost.clear();
        AuthenticationHandler.credentialsByRealm.clear();
    }

    private WebView home() throws Exception {
        screen = AppStart.launch(0);
        String html = "";
        // a few times BrowseTest's wait: a loaded machine can take its time
        for (int i = 0; i < 4 && !html.contains("<h1>Main Campus</h1>"); i++) {
            html = BrowseTest.await(screen, "<h1>Main Campus</h1>");
        }
        assertTrue(html.contains("<h1>Main Campus</h1>"));
        return BrowseTest.webView(screen.getWindow().getDecorView());
    }

    private static void tap(WebView view, String url) {
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap(url));
    }

    private static ShadowDownloadManager.ShadowRequest awaitDownload() throws Exception {
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 300 && downloads.getRequestCount() == 0; i++) AppStart.run(50);
        assertEquals(1, downloads.getRequestCount());
        return Shadows.shadowOf(downloads.getRequest(0));
    }

    private static Intent awaitStarted() throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            AppStart.run(50);
            started = app.getNextStartedActivity();
        }
        return started;
    }

    /** An app on the device that takes VIEW intents for the given scheme. */
    private static void install(String packageName, String scheme) {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void calendarLinkDownloadsWithProgressAndOpensTheCalendar() throws Exception {
        WebView view = home();
        String url = SiteApplication.server.baseUrl + "/files/events.ics";
        tap(view, url);
        ShadowDownloadManager.ShadowRequest request = awaitDownload();
        assertEquals(url, request.getUri().toString());
        assertTrue(request.getRequestHeaders().contains(Pair.create("User-Agent", AppInfo.userAgent())));
        List<String> shown = AppStart.texts(screen.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Downloading…"));

        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "BEGIN:VCALENDAR".getBytes());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent viewing = awaitStarted();
        assertEquals("content://welbemex.tordelor.FileAuthority/shared/events.ics", viewing.getData().toString());
        assertEquals("text/calendar", viewing.getType());
        for (int i = 0; i < 40 && shown.contains("Downloading…"); i++) {
            AppStart.run(50);
            shown = AppStart.texts(screen.getWindow().getDecorView(), new ArrayList<>());
        }
        assertTrue(shown.toString(), !shown.contains("Downloading…"));
    }

    @Test
    public void fileBehindBasicAuthDownloadsWithTheGivenCredentials() throws Exception {
        tap(home(), SiteApplication.server.baseUrl + "/staff/handbook.pdf");
        AppCompatActivity activity = (AppCompatActivity) screen;
        BasicAuthDialog dialog = null;
        for (int i = 0; i < 300 && dialog == null; i++) {
            AppStart.run(50);
            dialog = (BasicAuthDialog) activity.getSupportFragmentManager().findFragmentByTag(BasicAuthDialog.TAG);
        }
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        ((EditText) alert.findViewById(R.id.basic_auth_username_text)).setText("staff");
        ((EditText) alert.findViewById(R.id.basic_auth_password_text)).setText("pass");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitDownload().getRequestHeaders().contains(Pair.create("Authorization", "Basic c3RhZmY6cGFzcw==")));
    }

    @Test
    public void webcalLinkDownloadsOverHttps() throws Exception {
        WebView view = home();
        String address = SiteApplication.server.baseUrl.replaceFirst("^http://", "") + "/files/events.ics";
        tap(view, "webcal://" + address);
        assertEquals("https://" + address, awaitDownload().getUri().toString());
    }

    @Test
    public void fileInputOpensTheChooserAndHandsThePickedFileOrPhotoToThePage() throws Exception {
        WebView view = home();
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
        WebChromeClient chrome = Shadows.shadowOf(view).getWebChromeClient();
        ShadowActivity activity = Shadows.shadowOf(screen);
        Uri[][] received = new Uri[1][];

        // A picked file, then a photo taken with the camera (its result names no file).
        Uri picked = Uri.parse("content://media/external/images/1");
        for (Intent result : new Intent[]{new Intent().setData(picked), null}) {
            received[0] = null;
            assertTrue(chrome.onShowFileChooser(view, uris -> received[0] = uris, null));
            AppStart.run(200);
            ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
            assertArrayEquals(new String[]{"image/*", "video/*"}, picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
            Intent shot = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals("com.example.camera", shot.getPackage());
            Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertTrue(photo.toString(), photo.toString().startsWith("content://welbemex.tordelor.FileAuthority/shared/camera_"));

            activity.receiveResult(chooser.intent, Activity.RESULT_OK, result);
            for (int i = 0; i < 40 && received[0] == null; i++) AppStart.run(50);
            assertArrayEquals(new Uri[]{result == null ? photo : picked}, received[0]);
        }

        // A cancelled chooser hands the page no file, not the one delivered before; without a
        // camera the chooser still opens, as the content picker.
        pm.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        Uri[][] cancelled = {{picked}};
        assertTrue(chrome.onShowFileChooser(view, uris -> cancelled[0] = uris, null));
        AppStart.run(200);
        ShadowActivity.IntentForResult picker = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        activity.receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        for (int i = 0; i < 40 && cancelled[0] != null; i++) AppStart.run(50);
        assertNull(cancelled[0]);
    }

    @Test
    public void intentAndNativeAppLinksOpenTheirAppOrElseThePlayStore() throws Exception {
        WebView view = home();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        install("com.android.vending", "market");
        String link = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";
        tap(view, link);
        Intent store = awaitStarted();
        assertEquals("market://details?id=com.example.scanner", store.getDataString());

        install("com.example.scanner", "zxing");
        tap(view, link);
        Intent app = awaitStarted();
        assertEquals("zxing://scan/", app.getDataString());
        assertEquals("com.example.scanner", app.getPackage());

        // A native app link starts the app that its reference names.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.scanner", "com.example.scanner.Main"), launcher);
        tap(view, SiteApplication.server.baseUrl + "/scan?_renvitro_type=native_app&_renvitro_nativeappreference=com.example.scanner");
        Intent launched = awaitStarted();
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        assertEquals("com.example.scanner", launched.getComponent().getPackageName());
    }

    @Test
    public void externalEmbeddedLinkOpensInACustomTab() throws Exception {
        WebView view = home();
        install("com.example.browser", "http");
        install("com.example.browser", "https");
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName tabs = new ComponentName("com.example.browser", "com.example.browser.Tabs");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        // (a stand-in browser serves no binder: the app's warm-up connection is refused)
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        String url = "https://www.example.org/?_renvitro_externalbrowser=1&_renvitro_nativebrowser=external_embedded";
        tap(view, url);
        Intent tab = awaitStarted();
        assertEquals(url, tab.getDataString());
        assertEquals("com.example.browser", tab.getPackage());
        assertTrue(tab.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
    }
}
