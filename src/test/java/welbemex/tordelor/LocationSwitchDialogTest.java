package welbemex.tordelor;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        Dialog prompt = LocateSiteTest.prompted();
        List<String> requests = SiteApplication.server.requests;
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
