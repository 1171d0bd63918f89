package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelloErrorTest {

    static boolean helloWith(List<String> requests, String part) {
        synchronized (requests) {
            return requests.stream().anyMatch(r -> r.startsWith("GET /tordelor/hello.json?") && r.contains(part));
        }
    }

    @Test
    public void anErrorOffersRetryAndErrorNineAsksForTheLocationThatTheNextHelloCarries() throws Exception {
        SiteApplication.server.helloError = 503;
        Activity screen = AppStart.launch(0);
        AlertDialog error = null;
        for (int i = 0; i < 200 && (error = (AlertDialog) ShadowDialog.getLatestDialog()) == null; i++) AppStart.run(50);
        // Another code takes the error path: a dialog whose retry says hello again.
        assertNotNull(SiteApplication.server.requests.toString(), error);
        assertEquals(screen.getString(R.string.generic_error_title), Shadows.shadowOf(error).getTitle());
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertNull(shadow.getLastRequestedPermission());
        SiteApplication.server.helloError = 9;
        error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 200 && shadow.getLastRequestedPermission() == null; i++) AppStart.run(50);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Error 9 asks for the location permission.
        assertNotNull(SiteApplication.server.requests.toString(), asked);
        assertTrue(asked.requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(42.3601);
        here.setLongitude(-71.0589);
        List<String> requests = SiteApplication.server.requests;
        LocationManager locations = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 200 && !requests.contains("GET /home"); i++) {
            here.setTime(System.currentTimeMillis());
            Shadows.shadowOf(locations).simulateLocation(here);
            AppStart.run(50);
        }
        // The position goes with the next hello, which the site answers; its home page loads.
        assertTrue(requests.toString(), helloWith(requests, "_renvitro_lat=42.3601")
                && requests.contains("GET /home"));
    }
}
