package welbemex.tordelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.work.WorkManagerInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.location.Geofence;
import com.welbemex.beacon.ProximityActivity;
import com.welbemex.beacon.ProximityPluginService;
import com.welbemex.beacon.common.message.Message2;
import com.welbemex.beacon.dependencies.DependencyUtils;
import com.welbemex.beacon.playservicesgeofence.GeofenceBroadcastReceiver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import plugin.AppInfo;

/** The proximity plug-in: message fetch at its service's start, geofence notification, its tap, the view log. */
@RunWith(RobolectricTestRunner.class)
public class ProximityTest {

    static final String MESSAGES = "GET /communicate/api/applications/welbemex.tordelor/devices/proximity/messages";

    /**
     * Starts the app with the permissions granted and an FCM token from an earlier run, then creates
     * and binds the plug-in service the app asked to bind, as the system does, and waits for the
     * messages request. WorkManager is initialised as its startup provider does on a device; the
     * plug-in's graph and WorkManager are process-wide, and each test is a new process.
     */
    static Activity startPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DependencyUtils.cachedDependencies = null;
        WorkManagerImpl.setDelegate(null);
        new WorkManagerInitializer().create(app);
        ShadowApplication shadow = Shadows.shadowOf(app);
        shadow.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        AppInfo.putString("notifications.gcm.token", "fcm-token");
        Activity screen = AppStart.launch(0);
        Intent bound = shadow.getNextStartedService();
        assertEquals(ProximityPluginService.class.getName(), bound.getComponent().getClassName());
        Robolectric.buildService(ProximityPluginService.class, bound).create().bind();
        for (int i = 0; i < 200 && !SiteApplication.server.requests.contains(MESSAGES); i++) AppStart.run(50);
        for (int i = 0; i < 200 && stored().isEmpty(); i++) AppStart.run(50);
        return screen;
    }

    /** The messages in the plug-in's database. */
    static Collection<Message2> stored() throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                DependencyUtils.firstInstance.getInstance(RuntimeEnvironment.getApplication())
                        .getCampaignDataRepository().getAllMessages(continuation));
    }

    /** Play services' geofencing reports entering the message's geofence to the plug-in's receiver. */
    static Notification enterGeofence() throws Exception {
        Parcel parcel = Parcel.obtain();
        ((Parcelable) new Geofence.Builder().setRequestId("g-m-welcome").setCircularRegion(42.3601, -71.0589, 200)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build()).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400 && Shadows.shadowOf(manager).size() == 0; i++) AppStart.run(50);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** The next test's process has no plug-in graph and no WorkManager yet. */
    @After
    public void endProcess() {
        DependencyUtils.cachedDependencies = null;
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void pluginServiceFetchesAndStoresMessages() throws Exception {
        startPlugin();
        assertTrue(SiteApplication.server.requests.contains(MESSAGES));
        SiteApplication.server.close(); // from now on the messages can only come from the plug-in's database
        assertEquals("m-welcome", stored().iterator().next().getId());
        // A new process builds the plug-in's graph again, which opens the same database.
        DependencyUtils.cachedDependencies = null;
        assertEquals("m-welcome", stored().iterator().next().getId());
    }

    @Test
    public void geofenceEnterPostsMessageNotification() throws Exception {
        startPlugin();
        Notification notification = enterGeofence();
        assertEquals("Welcome to campus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Enjoy your visit", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationTapOpensMessageLink() throws Exception {
        Activity screen = startPlugin();
        Intent tap = Shadows.shadowOf(enterGeofence().contentIntent).getSavedIntent();
        Robolectric.buildActivity(ProximityActivity.class, tap).setup();
        assertTrue(BrowseTest.await(screen, "<h1>About us</h1>").contains("<h1>About us</h1>"));
    }

    @Test
    public void shownMessageIsLoggedAtServer() throws Exception {
        startPlugin();
        enterGeofence();
        for (int i = 0; i < 200 && SiteApplication.server.views.isEmpty(); i++) AppStart.run(50);
        assertTrue(SiteApplication.server.views.get(0).startsWith("m-welcome "));
    }
}
