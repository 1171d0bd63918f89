package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.net.URLConnection;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.MediaTypeShadow.class)
public class DownloadTest {

    /** Robolectric's download cursor has no media type column; the type follows the file's name. */
    @Implements(DownloadManager.class)
    public static class MediaTypeShadow extends ShadowDownloadManager {
        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            return URLConnection.guessContentTypeFromName(Shadows.shadowOf(getRequest(id)).getDestination().getPath());
        }
    }

    @Test
    public void tappedPdfLinkIsDownloadedAndOpenedThroughFileProvider() throws Exception {
        Activity screen = AppStart.launch(0);
        assertTrue(BrowseTest.await(screen, "<h1>Main Campus</h1>").contains("<h1>Main Campus</h1>"));

        String url = SiteApplication.server.baseUrl + "/files/guide.pdf";
        WebView view = BrowseTest.webView(screen.getWindow().getDecorView());
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, BrowseTest.tap(url));

        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 100 && downloads.getRequestCount() == 0; i++) AppStart.run(50);
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(0));
        assertEquals(url, request.getUri().toString());

        // The system finishes the download; the file is then opened through the FileProvider.
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4".getBytes());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent viewing = null;
        for (int i = 0; i < 100 && viewing == null; i++) {
            AppStart.run(50);
            viewing = app.getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, viewing.getAction());
        assertEquals("content://welbemex.tordelor.FileAuthority/shared/guide.pdf", viewing.getData().toString());
        assertEquals("application/pdf", viewing.getType());
    }
}
