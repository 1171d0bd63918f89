/*
 * Reacts to Bluetooth adapter state broadcasts: when the adapter turns off the user is asked to
 * enable it, and when it turns on the beacon service is refreshed. The monitor holds the
 * application context, a lazily built filter for ACTION_STATE_CHANGED and a receiver instance,
 * with isStarted as the shared flag for whether they are in use. The receiver keeps no link to the
 * monitor and looks up its collaborators in the dependency container on each broadcast. It passes
 * the prompter to promptToEnableBluetooth, which picks a dialog or a notification depending on
 * whether the app is in the foreground.
 */
package com.welbemex.beacon.devicestatus

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.welbemex.beacon.IntegerResources
import com.welbemex.beacon.StringResources
import com.welbemex.beacon.framework.ProximityNotifications
import com.welbemex.beacon.R.id as NotificationIds
import com.welbemex.beacon.dependencies.DependencyUtils
import com.welbemex.beacon.dependencies.EntryPointDependenciesImpl
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.atomic.AtomicBoolean
import plugin.AppInfo

// This class monitors the bluetooth status and reacts when bluetooth is turned off or on.
class BluetoothServiceStatusMonitor(
    context: Context,
    val hasBluetoothLe: () -> Boolean,
    val prompter: BluetoothServiceStatusPrompter
) {
    /**
     * Kept as the application context so a long-lived monitor does not retain an Activity passed
     * in.
     */
    val appContext: Context = context.applicationContext

    /** Whether enabling proximity started this monitor. */
    val isStarted = AtomicBoolean(false)

    private val mutex = Mutex()
    /**
     * Built on first access and reused by every later caller.
     */
    val intentFilter by lazy { IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED) }

    val receiver by lazy { BluetoothServiceStatusBroadcastReceiver() }

    /**
     * Nested rather than inner, so it holds no reference to the monitor and gets what it needs
     * from the context given to onReceive.
     */
    class BluetoothServiceStatusBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The STATE_OFF branch casts these dependencies to EntryPointDependenciesImpl, so any
            // other implementation throws ClassCastException there.
            val dependencies = DependencyUtils.firstInstance.getInstance(context)
            // A null intent yields null and a missing extra yields ERROR; neither matches a branch
            // below, and neither do TURNING_ON or TURNING_OFF, so those broadcasts are ignored.
            val bluetoothMode = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            when(bluetoothMode) {
                // The system detects the bluetooth is turned off.
                BluetoothAdapter.STATE_OFF -> promptToEnableBluetooth((dependencies as EntryPointDependenciesImpl).getBluetoothStatus())
                // The system detects the bluetooth is turned on.
                BluetoothAdapter.STATE_ON -> {
                    // onReceive must return quickly, so the suspending update is launched in
                    // GlobalScope rather than awaited, and the broadcast can finish before the
                    // update does.
                    GlobalScope.launch {
                        dependencies.proximityServiceStateUpdater.updateBeaconService()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The notification's tap action is the prompter's ACTION_REQUEST_ENABLE intent, so
         * choosing it asks the system to turn Bluetooth on, just as the dialog's positive button
         * path does.
         */
        fun promptToEnableBluetooth(
            prompter: BluetoothServiceStatusPrompter
        ) {
            // Show a dialog when the provider allows it, otherwise post a notification that asks to enable bluetooth.
            if (prompter.isAppInForeground()) {
                prompter.showDialogBluetoothDisabled()
            } else {
                val requestCode = prompter.context.resources.getInteger(
                    IntegerResources.bluetooth_service_status_start_activity_request_code)
                val notificationId = NotificationIds.location_service_status_notification_id
                val contentTitle = prompter.context.getString(
                    StringResources.bluetooth_service_disabled_notification_title)

                val contentText = prompter.context.getString(
                    StringResources.bluetooth_service_disabled_notification_message_format,
                    AppInfo.getApplicationName())
                ProximityNotifications.post(
                    prompter.context,
                    prompter.requestEnableIntent,
                    requestCode,
                    notificationId,
                    contentTitle,
                    contentText,
                    contentTitle)
            }
        }
    }
}
