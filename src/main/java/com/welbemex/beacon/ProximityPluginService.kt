/*
 * Runs the proximity scanning service. On each start it checks location and Bluetooth scan
 * permissions, and it either posts a notification that opens ProximityActivity and stops itself,
 * or starts the campaign manager and enables proximity. The can-request-again flags that
 * ProximityActivity stores after denials decide whether a missing permission still earns a
 * notification. onCreate also registers a metadata callback that schedules UpdateMessagesService,
 * and onDestroy stops campaigns and reinitializes the dependencies.
 */
package com.welbemex.beacon

import android.util.Log

import android.Manifest
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationManagerCompat
import com.welbemex.beacon.dependencies.DependencyUtils
import com.welbemex.beacon.framework.JobSchedulerHelper
import com.welbemex.beacon.framework.ProximityNotifications
import com.welbemex.beacon.permissions.hasBackgroundLocationPermission
import com.welbemex.beacon.permissions.hasForegroundLocationPermission
import com.welbemex.beacon.permissions.hasPermission
import plugin.AppInfo
import plugin.PluginBinder
import kotlinx.coroutines.isActive
import logging.Logger
import welbemex.tordelor.R
import java.util.regex.Pattern

class ProximityPluginService : Service() {
    private val dependencies by lazy { DependencyUtils.firstInstance.getInstance(this) }

    companion object {
        /** Makes a reasonable tag for most things. "Anything can be used" */
        private fun logTag(source: Any): String {
            val sourceName = source.javaClass.simpleName
            val vowels = Pattern.compile("[aeiouy]*")
            val baseName = vowels.matcher(sourceName).replaceAll("")
            val tag = "Proximity" + ' ' + baseName
            return tag.take(23)
        }
    }

    /** Handle [onStartCommand], and onCreate. */
    private fun handleStart() {
        Logger.debug("onStart(), hasForegroundLocationPermission(): ${hasForegroundLocationPermission(this)}")
        dependencies.attachService(this)
        (dependencies.beacon as ProximityPluginImpl).state = 1
        val applicationContext = applicationContext
        val notificationId = R.id.location_permission_notification_id
        val permissions = dependencies.permissionsManager
        // A missing permission with no stored flag counts as requestable, since each getBoolean
        // below defaults to true.
        val hasForegroundLocation = hasForegroundLocationPermission(this)
        val canRequestForegroundAgain =
            permissions.preferences.getBoolean("foregroundCanRequestLocationPermissionAgain", true)
        val hasBackgroundLocation = hasBackgroundLocationPermission(this)
        val sdkInt = Build.VERSION.SDK_INT
        // Below Android 10 this is false, so the background clause never fires there; below
        // Android 12 hasBluetoothScan is true, so the Bluetooth clause never fires either.
        val canRequestBackgroundAgain = sdkInt >= Build.VERSION_CODES.Q &&
                permissions.preferences.getBoolean("backgroundCanRequestLocationPermissionAgain", true)
        val hasBluetoothScan =
            if (sdkInt >= Build.VERSION_CODES.S) hasPermission(this, Manifest.permission.BLUETOOTH_SCAN) else true
        val canRequestBluetoothScanAgain = sdkInt >= Build.VERSION_CODES.S &&
                permissions.preferences.getBoolean("canRequestBluetoothScanPermissionAgain", true)
        // A notification is posted when any missing permission can still be requested. Example on
        // Android 12: both location permissions held, BLUETOOTH_SCAN missing, and
        // canRequestBluetoothScanPermissionAgain unset, so the third clause is true, the
        // notification is posted and the service stops. Once that flag is false after a final
        // denial, this check passes and campaigns start, because background location is held.
        if (!hasForegroundLocation && canRequestForegroundAgain ||
            hasForegroundLocation && !hasBackgroundLocation && canRequestBackgroundAgain ||
            !hasBluetoothScan && canRequestBluetoothScanAgain
        ) {
            val intent = ProximityActivity.createIntent(applicationContext)
            val requestCode = applicationContext.resources
                .getInteger(R.integer.location_permission_notification_start_activity_request_code)
            val title = applicationContext.getString(
                R.string.location_permission_title_format,
                AppInfo.getApplicationName()
            )
            val action = applicationContext.getString(R.string.location_permission_action)
            ProximityNotifications.post(applicationContext,
                intent,
                requestCode,
                notificationId,
                title,
                action,
                title
            )
            // stopService on its own class ends this service, so onDestroy's teardown runs after
            // this early return.
            stopService(Intent(this@ProximityPluginService, ProximityPluginService::class.java))
            (dependencies.beacon as ProximityPluginImpl).state = 2
            return
        }
        // Passing the check removes any earlier permission notification, using the same id it was
        // posted under.
        NotificationManagerCompat.from(applicationContext).cancel(null, notificationId)
        // Campaigns start only when hasBackgroundLocationPermission passes, the same check as hasBackgroundLocation above.
        if (hasBackgroundLocationPermission(this)) {
            // If background location is still missing here, for example after its can-request flag
            // turned false, the service keeps running without starting campaigns.
            Logger.debug("...onStart(), applicationCoroutineScope.isActive: ${dependencies.applicationCoroutineScope.isActive}")
            Logger.debug(
                "...onStart(), calling CampaignManager.start()"
            )
            dependencies.campaignManager.start()
            dependencies.setProximityEnabled(true)
        } else {
            Logger.debug(
                "...onStart(), not starting CampaignManager because location permission is unobtainable"
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        Logger.debug("onCreate()")
        // Whenever the metadata flow delivers actions containing update_proximity_messages, a job
        // for UpdateMessagesService is scheduled under a fixed job id.
        dependencies.metadataFlow.addCallback { actions: Map<String, String> ->
            if (actions.containsKey("update_proximity_messages")) {
                val applicationContext = applicationContext
                val helper = JobSchedulerHelper(applicationContext)


                val jobRequest = JobSchedulerHelper.JobIdRequest(
                    R.id.update_messages_service_job_scheduler_id,
                )
                helper.scheduleJob(
                    UpdateMessagesService::class.java,
                    jobRequest
                )
            }
        }
        handleStart()
    }

    /**
     * Reverses handleStart: proximity is disabled and campaigns stopped before the dependencies
     * are reinitialized.
     */
    override fun onDestroy() {
        super.onDestroy()
        dependencies.setProximityEnabled(false)
        dependencies.campaignManager.stop()
        dependencies.initialize()
        (dependencies.beacon as ProximityPluginImpl).state = 2
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.debug("onStartCommand()")
        handleStart()
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // handleStart and its permission check again.
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return PluginBinder(
            this
        )
    }
}
