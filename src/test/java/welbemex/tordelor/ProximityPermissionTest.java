package welbemex.tordelor;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.welbemex.beacon.ProximityActivity;
import com.welbemex.beacon.ProximityPluginService;
import com.welbemex.beacon.dependencies.DependencyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import plugin.AppInfo;

/** The proximity plug-in's screen asks for the permissions it lacks; once all are granted proximity runs. */
@RunWith(RobolectricTestRunner.class)
public class ProximityPermissionTest {

    static boolean asked(ShadowActivity screen, String permission) {
        return screen.getLastRequestedPermission() != null
                && screen.getLastRequestedPermission().requestedPermissions[0].equals(permission);
    }

    @Test
    public void grantingAskedPermissionsFetchesMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DependencyUtils.cachedDependencies = null;
        WorkManagerImpl.setDelegate(null);
        new WorkManagerInitializer().create(app);
        AppInfo.putString("notifications.gcm.token", "fcm-token");
        AppStart.launch(0);
        ShadowApplication shadow = Shadows.shadowOf(app);
        Robolectric.buildService(ProximityPluginService.class, shadow.getNextStartedService()).create().bind();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && Shadows.shadowOf(manager).size() == 0; i++) AppStart.run(50);
        Notification asking = Shadows.shadowOf(manager).getAllNotifications().get(0);
        Intent tap = Shadows.shadowOf(asking.contentIntent).getSavedIntent();
        ActivityController<ProximityActivity> screen = Robolectric.buildActivity(ProximityActivity.class, tap).setup();
        ShadowActivity shadowScreen = Shadows.shadowOf(screen.get());
        for (String permission : new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN}) {
            for (int i = 0; i < 100 && !asked(shadowScreen, permission); i++) AppStart.run(50);
            assertTrue(permission, asked(shadowScreen, permission));
            shadow.grantPermissions(permission);
            screen.pause().resume();
        }
        for (int i = 0; i < 200 && !SiteApplication.server.requests.contains(ProximityTest.MESSAGES); i++) AppStart.run(50);
        assertTrue(SiteApplication.server.requests.contains(ProximityTest.MESSAGES));
        assertTrue(screen.get().isFinishing());
    }
}
