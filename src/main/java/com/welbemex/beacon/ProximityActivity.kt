/*
 * Serves as a short-lived screen that either processes an incoming proximity message or failure
 * intent, or walks the user through the location and Bluetooth scan permissions that scanning
 * needs. The launching intent reaches handleIntent through onPostResume, and later intents reach
 * it through onNewIntent. When the launching intent carries none of the handled extras, onResume
 * checks foreground location, then background location, then Bluetooth scan, and starts at most
 * one permission step per pass. onRequestPermissionsResult records denials in the permissions
 * manager's preferences. onResume and ProximityPluginService later read those flags to choose
 * between a rationale path, a settings dialog and a notification.
 */
package com.welbemex.beacon

import com.welbemex.beacon.permissions.PermissionsDialogListener

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.edit
import com.welbemex.beacon.common.message.Message2 as Message
import com.welbemex.beacon.dependencies.DependencyUtils
import com.welbemex.beacon.dependencies.EntryPointDependencies
import com.welbemex.beacon.framework.BeaconException
import com.welbemex.beacon.permissions.CheckBackgroundLocationPermission
import com.welbemex.beacon.permissions.CheckBluetoothScanPermission
import com.welbemex.beacon.permissions.CheckLocationPermission
import com.welbemex.beacon.permissions.PermissionDialogClickListener
import com.welbemex.beacon.permissions.PermissionUi
import com.welbemex.beacon.permissions.ScanPermissionsStateHandler
import com.welbemex.beacon.permissions.hasBackgroundLocationPermission
import com.welbemex.beacon.permissions.hasForegroundLocationPermission
import com.welbemex.beacon.permissions.hasPermission
import com.welbemex.beacon.playservicesgeofence.PlayServicesException
import plugin.AppInfo
import kotlinx.coroutines.launch
import welbemex.tordelor.activity.KGOCallbacksSuperActivity
import logging.Logger
import welbemex.tordelor.R

/** Handles proximity message intents and asks the user for the permissions proximity scanning needs. */
class ProximityActivity : KGOCallbacksSuperActivity() {

    /** To ensure we only process the one-time Intent once */
    private var isHandledOriginalIntent = false

    /**
     * Resolved on first access, so it is only built when a callback needs it; both service classes
     * in this package obtain their dependencies through the same DependencyUtils call.
     */
    internal val dependencies: EntryPointDependencies by lazy {
        DependencyUtils.firstInstance.getInstance(this)
    }

    /**
     * A message extra is treated as a completed message intent: its link, when present, goes to
     * setDeviceToken and the activity finishes. The action check below still runs on the same
     * intent, so one intent can both finish the activity and report a Play Services failure. A
     * null intent, or one without either extra, does nothing.
     */
    private fun handleIntent(intent: Intent?) {
        val message = intent?.getParcelableExtra<Message>("message")
        if (message != null) {
            val link = message.content.link
            if (link != null) {
                dependencies.setDeviceToken(link)
            }
            // We're ready to finish.
            finish()
        }

        // Handle the service not starting because of PlayServices Exceptions
        val action = intent?.getStringExtra("action")
        // Only this exact action string triggers failure reporting; the error extra is read and
        // passed on to deviceStatusManager as a PlayServicesException.
        if (action == "playServicesFailureAction") {
            //getting exception data
            val e = intent?.getParcelableExtra<BeaconException>("error")
            val exception = e as PlayServicesException
            // report the failure
            dependencies.deviceStatusManager.handle(exception)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Restores the handled flag after recreation, such as a rotation, so onPostResume does
            // not process the launching intent a second time; with no saved state the field keeps
            // its initial false.
            isHandledOriginalIntent = it.getBoolean(KEY_IS_HANDLED_ORIGINAL_INTENT, isHandledOriginalIntent)
        }
    }

    /**
     * Because createIntent sets FLAG_ACTIVITY_SINGLE_TOP, an intent sent while this activity is on
     * top arrives here instead of creating a new instance. setIntent is not called, so getIntent()
     * in onResume keeps returning the launching intent.
     */
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        newIntent?.let { handleIntent(it) }
    }

    override fun onPostResume() {
        super.onPostResume()
        synchronized(this) {
            // onPostResume runs after onResume, so by the first pass here onResume has already
            // seen the launching intent's extras and skipped the permission flow if any were
            // present. The flag is set before handling so the intent is processed once per
            // activity, and onSaveInstanceState carries it across recreation.
            if (!isHandledOriginalIntent) {
                isHandledOriginalIntent = true
                val intent = getIntent()
                handleIntent(intent)
            }
        }
    }

    /**
     * Each denial stores two flags. The denied flag is read by onResume. The can-request-again
     * flag is read by ProximityPluginService to decide whether to post its permission
     * notification. Only the first grant result is inspected. An empty grantResults array, as when
     * a request is interrupted, gives null and records nothing. A granted result writes nothing
     * here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults)
        // Results are matched against request codes read from resources; permissionUi is
        // built with the same codes, so the two must stay in step.
        val foregroundLocationPermissionRequestCode =
            resources.getInteger(R.integer.foreground_location_permission_request_code)
        if (requestCode == foregroundLocationPermissionRequestCode) {
            val result = grantResults.getOrNull(0)
            if (result != null && result == PackageManager.PERMISSION_DENIED) {
                val permissionRepository = dependencies.permissionsManager
                // The rationale answer is stored as the can-request-again flag; once it is false,
                // handleStart in ProximityPluginService no longer posts its notification for
                // missing foreground location.
                val canRequestLocationPermissionAgain = permissionUi.shouldShowRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                permissionRepository.preferences.edit {
                    putBoolean("locationPermissionDenied", true)
                    putBoolean("foregroundCanRequestLocationPermissionAgain", canRequestLocationPermissionAgain)
                }
            }
        }

        val backgroundLocationPermissionRequestCode =
            resources.getInteger(R.integer.background_location_permission_request_code)
        if (requestCode == backgroundLocationPermissionRequestCode) {
            val result = grantResults.getOrNull(0)
            if (result != null && result == PackageManager.PERMISSION_DENIED) {
                val permissionRepository = dependencies.permissionsManager
                // Below Android 10 the flag is stored as false without calling
                // shouldShowRationale, matching onResume, which treats background location as
                // granted on those versions.
                val canRequestLocationPermissionAgain = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                        permissionUi.shouldShowRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                permissionRepository.preferences.edit {
                    putBoolean("backgroundLocationPermissionDenied", true)
                    putBoolean("backgroundCanRequestLocationPermissionAgain", canRequestLocationPermissionAgain)
                }
            }
        }

        // BLUETOOTH_SCAN only exists from Android 12, so on older versions this request code is
        // never matched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val bluetoothScanPermissionRequestCode =
                resources.getInteger(R.integer.bluetooth_scan_permission_request_code)
            if (requestCode == bluetoothScanPermissionRequestCode) {
                val result = grantResults.getOrNull(0)
                if (result != null && result == PackageManager.PERMISSION_DENIED) {
                    val permissionRepository = dependencies.permissionsManager
                    val canRequestBluetoothScanPermissionAgain = permissionUi.shouldShowRationale(
                        Manifest.permission.BLUETOOTH_SCAN
                    )
                    permissionRepository.preferences.edit {
                        putBoolean("bluetoothScanPermissionDenied", true)
                        putBoolean("canRequestBluetoothScanPermissionAgain", canRequestBluetoothScanPermissionAgain)
                    }
                }
            }
        }
    }



    /**
     * The permission flow runs only when the launching intent has no message, action or error
     * extra, so intents meant for handleIntent never raise permission prompts. Each step yields a
     * Result whose awaitingUser tells whether a prompt was started. The activity finishes only
     * when no step is awaiting the user. handler.onDismissed is called only when both location and
     * Bluetooth scan are granted.
     */
    override fun onResume() {
        Logger.debug("onResume()")
        super.onResume()
          val hasIntent: Boolean = intent?.getParcelableExtra<Message>("message") != null ||
                  intent?.getStringExtra("action") != null||
                  intent?.getParcelableExtra<BeaconException>("error") != null

        if (!hasIntent) {
            val handler = permissionsStateHandler
            val repository = handler.permissionRepository
            val permissionUi = handler.permissionUi

            // Foreground location first, background location once foreground location is granted
            val locationResult = if (!hasForegroundLocationPermission(repository.context)) {
                // Once the handler reports that foreground location was already requested, this
                // step is neither granted nor waiting. That lets the Bluetooth check run and the
                // activity finish, instead of prompting again on every resume.
                if (handler.foregroundLocationRequested) {
                    ScanPermissionsStateHandler.Result(false, false)
                } else {
                    val denied = repository.preferences.getBoolean("locationPermissionDenied", false)
                    when {
                        // A first request, or a denial for which the system still allows a
                        // rationale, goes through CheckLocationPermission on the handler's
                        // coroutine scope. After a denial without rationale, the settings dialog
                        // is shown instead.
                        !denied || permissionUi.shouldShowRationale(Manifest.permission.ACCESS_FINE_LOCATION) ->
                            handler.coroutineScope.launch(block = CheckLocationPermission(handler))
                        denied -> permissionUi.showLocationSettingsDialog()
                        else -> permissionUi.requestForegroundLocationPermission()
                    }
                    ScanPermissionsStateHandler.Result(false, true)
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || hasBackgroundLocationPermission(repository.context)) {
                // Below Android 10, or when background location is already held, location counts
                // as granted. Example: on Android 9 with fine location granted, this branch is
                // taken without looking at background location.
                ScanPermissionsStateHandler.Result(true, false)
            } else if (handler.backgroundLocationRequested) {
                ScanPermissionsStateHandler.Result(false, false)
            } else {
                val denied = repository.preferences.getBoolean("backgroundLocationPermissionDenied", false)
                // Same pattern as foreground location: the backgroundLocationPermissionDenied flag
                // from onRequestPermissionsResult chooses between
                // CheckBackgroundLocationPermission and the settings dialog.
                when {
                    !denied || permissionUi.shouldShowRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ->
                        handler.coroutineScope.launch(block = CheckBackgroundLocationPermission(handler))
                    denied -> permissionUi.showLocationSettingsDialog()
                    else -> ActivityCompat.requestPermissions(
                        permissionUi.activity,
                        arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                        permissionUi.requestCodeBackgroundLocation
                    )
                }
                ScanPermissionsStateHandler.Result(false, true)
            }

            var awaitingUser = false
            // Bluetooth scan is only considered when the location step started no prompt, so the
            // user faces one request per resume.
            if (!locationResult.awaitingUser) {
                val sdkInt = Build.VERSION.SDK_INT
                // Bluetooth scan permission only exists on Android 12 and later
                val bluetoothResult = run {
                    if (sdkInt >= Build.VERSION_CODES.S &&
                        !hasPermission(repository.context, Manifest.permission.BLUETOOTH_SCAN)
                    ) {
                        if (handler.bluetoothScanRequested) {
                            return@run ScanPermissionsStateHandler.Result(false, false)
                        }
                        val denied = repository.preferences.getBoolean("bluetoothScanPermissionDenied", false)
                        when {
                            !denied || permissionUi.shouldShowRationale(Manifest.permission.BLUETOOTH_SCAN) ->
                                handler.coroutineScope.launch(block = CheckBluetoothScanPermission(handler))
                            // After a denial without rationale, the user gets a dialog built from
                            // the Bluetooth settings message and the app name, and both buttons
                            // are handled by PermissionDialogClickListener around permissionUi.
                            denied -> {
                                val activity = permissionUi.activity
                                val builder = AlertDialog.Builder(activity)
                                builder.setMessage(activity.getString(
                                    R.string.bluetooth_scan_permission_settings_message_format,
                                    AppInfo.getApplicationName()
                                ))
                                builder.setPositiveButton(R.string.settings, PermissionDialogClickListener(permissionUi, 0))
                                builder.setNegativeButton(R.string.cancel, PermissionDialogClickListener(permissionUi, 1))
                                builder.show()
                            }
                            else -> ActivityCompat.requestPermissions(
                                permissionUi.activity,
                                arrayOf(Manifest.permission.BLUETOOTH_SCAN),
                                permissionUi.requestCodeBluetoothScan
                            )
                        }
                        return@run ScanPermissionsStateHandler.Result(false, true)
                    }
                    // Reaching here means BLUETOOTH_SCAN is held or not needed, so both stored
                    // Bluetooth flags are removed. If the permission is lost later, onResume
                    // treats it as a first request, and the service's getBoolean default of true
                    // applies again.
                    repository.preferences.edit {
                        remove("bluetoothScanPermissionDenied")
                        remove("canRequestBluetoothScanPermissionAgain")
                    }
                    ScanPermissionsStateHandler.Result(true, false)
                }
                // A Bluetooth step that is neither awaiting the user nor granted, as after an
                // earlier request, still lets the activity finish, but without calling
                // onDismissed.
                if (!bluetoothResult.awaitingUser) {
                    if (locationResult.granted && bluetoothResult.granted) {
                        handler.onDismissed()
                    }
                } else {
                    awaitingUser = true
                }
            } else {
                awaitingUser = true
            }
            if (!awaitingUser) {
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_HANDLED_ORIGINAL_INTENT, isHandledOriginalIntent)
    }


    /**
     * Lazy, so resources are read only on first use. The request codes come from the same integer
     * resources that onRequestPermissionsResult compares against, and permissionsStateHandler
     * shares this same instance.
     */
    private val permissionUi by lazy { PermissionUi(
        activity = this,
        requestCodeForegroundLocation = resources.getInteger(R.integer.foreground_location_permission_request_code),
        requestCodeBackgroundLocation = resources.getInteger(R.integer.background_location_permission_request_code),
        requestCodeBluetoothScan = resources.getInteger(R.integer.bluetooth_scan_permission_request_code),
        openAppSettingsFlow = OpenAppSettingsAction(this)
    ) }

    /**
     * Built once per activity. Its onDismissed is the ProximityDismissAction that onResume calls
     * when location and Bluetooth scan are both granted.
     */
    private val permissionsStateHandler by lazy {
        ScanPermissionsStateHandler(
            coroutineScope = dependencies.applicationCoroutineScope,
            permissionRepository = dependencies.permissionsManager,
            permissionUi = permissionUi,
            onDismissed = ProximityDismissAction(this)
        )
    }

    companion object {
        /** Custom key for restoring state in onSaveInstanceState */
        private const val KEY_IS_HANDLED_ORIGINAL_INTENT = "isHandledOriginalIntent"

        /** Creates the Intent for a [ProximityActivity]. */
        fun createIntent(context: Context): Intent {
            // ProximityPluginService uses this intent for its permission notification. It carries
            // none of the extras onResume checks, so opening it runs the permission flow.
            val intent = Intent(context, ProximityActivity::class.java)
            // Reuse the activity if it is already on top
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("LayoutResource", R.layout.splash)
            return intent
        }
    }

}
