package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.List;

import app.site.AppState;
import plugin.AppInfo;
import welbemex.tordelor.activity.ModuleActivity;

@RunWith(RobolectricTestRunner.class)
public class LocateSiteTest {

    static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The shown dialog that names a site nearby (others, such as a page's error, may show too). */
    static Dialog nearbyPrompt() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (message(dialog).startsWith("You are near")) return dialog;
        }
        return null;
    }

    /** With location allowed and the device near North Campus, the app starts; the server's prompt shows. */
    static Dialog prompted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.4759);
        here.setLongitude(-73.2121);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        AppStart.launch(0);
        Dialog prompt = null;
        for (int i = 0; i < 400 && (prompt = nearbyPrompt()) == null; i++) AppStart.run(50);
        assertNotNull(SiteApplication.server.requests.toString(), prompt);
        return prompt;
    }

    @Test
    public void positionNearAnotherSiteIsPromptedAndConfirmSwitchesToIt() throws Exception {
        Dialog prompt = prompted();
        List<String> requests = SiteApplication.server.requests;
        // The position goes to locatesite; the server's prompt names the site nearby.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /tordelor/locatesite.json?")
                && r.contains("_renvitro_lat=44.4759") && r.contains("_renvitro_lon=-73.2121")));
        assertEquals("You are near North Campus.", message(prompt));

        ((AlertDialog) prompt).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.run(200);
        String north = SiteApplication.server.baseUrl.replace("localhost", InetAddress.getLoopbackAddress().getHostAddress()) + "/north";
        assertEquals(north, AppState.rootUrl);
        assertEquals(north, AppInfo.getPreferences().getString("LastRootServer", null));
        // The screens start again from the launcher.
        assertEquals(ModuleActivity.class.getName(), Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // The content screens say hello to the new site and load its home page.
        for (int i = 0; i < 200 && !requests.contains("GET /north/home"); i++) AppStart.run(50);
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("GET /north/tordelor/hello.json"))
                && requests.contains("GET /north/home"));
    }
}
