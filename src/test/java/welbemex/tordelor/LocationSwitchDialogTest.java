package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.site.AppState;

@RunWith(RobolectricTestRunner.class)
public class LocationSwitchDialogTest {

    static long count(List<String> requests, String prefix) {
        synchronized (requests) {
            return requests.stream().filter(r -> r.startsWith(prefix)).count();
        }
    }

    @Test
    public void theServersPromptShowsOnceAndStayingSaysHelloAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.4759);
        here.setLongitude(-73.2121);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        AppStart.launch(0);
        Dialog prompt = null;
        for (int i = 0; i < 400 && (prompt = LocateSiteTest.nearbyPrompt()) == null; i++) AppStart.run(50);
        List<String> requests = SiteApplication.server.requests;
        assertNotNull(requests.toString(), prompt);
        AppStart.run(1000);
        // One locatesite answer, one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> LocateSiteTest.message(d).startsWith("You are near")).count());

        String root = AppState.rootUrl;
        long hellos = count(requests, "GET /tordelor/hello.json");
        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 100 && count(requests, "GET /tordelor/hello.json") == hellos; i++) AppStart.run(50);
        // "Stay" follows the cancel URL: hello to the same site again.
        assertEquals(requests.toString(), hellos + 1, count(requests, "GET /tordelor/hello.json"));
        assertEquals(root, AppState.rootUrl);
    }
}
