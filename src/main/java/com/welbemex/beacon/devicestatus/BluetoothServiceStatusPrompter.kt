/*
 * Bundles the UI actions taken when Bluetooth is off or unsupported, with the Activity and dialog
 * builder supplied by suspending callbacks so the caller decides which screen hosts them. Each
 * public action launches a coroutine on the main dispatcher in GlobalScope, awaits its callback,
 * then configures and shows the UI, so callers return before anything appears. The enable intent
 * is built once and shared with the notification path in BluetoothServiceStatusMonitor.
 */
package com.welbemex.beacon.devicestatus

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.welbemex.beacon.StringResources
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Container class of pluggable behaviors for the UI side-effects of
 * [BluetoothServiceStatusMonitor].
 */
class BluetoothServiceStatusPrompter(
    context: Context,
    val isAppInForeground: () -> Boolean,
    private val requestEnableFunction: suspend () -> AppCompatActivity,
    private val showDialogFunction: suspend () -> AlertDialog.Builder
) {
    /**
     * Scope in which this class's requested side-effects should be launched.
     */
    val scope: CoroutineScope = GlobalScope

    val context: Context = context.applicationContext
    /**
     * Built on first use and reused; ACTION_REQUEST_ENABLE makes the system show its own prompt
     * for turning Bluetooth on.
     */
    val requestEnableIntent: Intent by lazy {
        val intent = Intent()
        intent.action = BluetoothAdapter.ACTION_REQUEST_ENABLE
        intent
    }

    fun requestEnableBluetooth() {
        // Main dispatcher because starting an Activity must happen on the UI thread; the callback
        // may suspend until an Activity is available.
        scope.launch(Dispatchers.Main) {
            requestEnableFunction().startActivity(requestEnableIntent)
        }
    }

    fun showDialogBluetoothDisabled() {
        scope.launch(Dispatchers.Main) {
            showDialogFunction().also {
                it.setMessage(StringResources.bluetooth_service_disabled_dialog_message)
                // The positive button delegates to DeviceStatusDialogListener with this prompter
                // and 0, while the cancel button has a null listener and so only closes the
                // dialog.
                it.setPositiveButton(
                    StringResources.bluetooth_service_disabled_dialog_action,
                    DeviceStatusDialogListener(this@BluetoothServiceStatusPrompter, 0)
                )
                it.setNegativeButton(
                    StringResources.cancel,
                    null
                )
                it.show()
            }
        }
    }

    /**
     * Unlike the disabled dialog, this offers only OK, which has no listener and does nothing
     * beyond closing.
     */
    fun showDialogBluetoothNotSupported() {
        scope.launch(Dispatchers.Main) {
            showDialogFunction().also {
                it.setMessage(StringResources.bluetooth_service_unavailable_dialog_message)
                it.setPositiveButton(
                    StringResources.ok,
                    null
                )
                it.show()
            }
        }
    }
}
