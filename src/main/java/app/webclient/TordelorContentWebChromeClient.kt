/*
 * Connects WebView's browser-chrome callbacks to the current host activity. File uploads go from
 * onShowFileChooser through the camera-permission dialogs to launchMediaChooser, which starts a
 * main-thread coroutine. That coroutine opens either a chooser that offers camera apps or a plain
 * gallery picker, suspends in getMediaResult until MediaResultFlow yields the result carrying this
 * client's request code, and hands the URI to the WebView callback. Geolocation prompts are
 * answered from location-services and permission state. Full-screen custom views are passed to
 * customViewListener, with their WebView callback held in customViewCallback between show and
 * hide.
 */
package app.webclient

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Message
import android.provider.MediaStore
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity as HostActivity
import app.tordelor.nav.UrlRouter
import app.links.Dialogs
import app.links.IntentLauncher
import app.links.PermissionRequester.PermissionResultCallback
import app.links.PermissionUtils
import app.lock.CameraPermissionClickListener
import logging.Logger
import app.resourceids.BoolResources
import app.resourceids.IntegerResources
import app.resourceids.StringResources
import app.resources.ResourceProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import welbemex.tordelor.activity.DialogKindClickListener
import welbemex.tordelor.activity.GeoPermissionClickListener
import plugin.AppInfo

/**
 * The activityResult flow may carry results for any request code, so every read of it goes through
 * MediaResultFlow. customViewListener receives the view to show, or null when the host should
 * remove the custom view.
 */
class TordelorContentWebChromeClient(
    coroutineScope: CoroutineScope,
    private val resourceProvider: ResourceProvider,
    private val activityLifecycleMonitor: ActivityLifecycleMonitor,
    private val activityResult: Flow<ActivityResult>,
    private val customViewListener: (View?) -> Unit,
) : WebChromeClient(), MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Adding Dispatchers.Main to the given scope keeps chooser work on the main thread, where it
     * touches the activity and package manager. Cancelling the passed scope also cancels a pending
     * chooser wait.
     */
    private val mediaScope = coroutineScope + Dispatchers.Main
    /**
     * The same value starts the chooser activity and filters the results in FilteredCollector, so
     * a result is only picked up when both match.
     */
    private val requestCode = resourceProvider.resources.getInteger(IntegerResources.tordelor_content_web_chrome_client_request_code)

    /**
     * The get-content picker is the chooser's main intent, and camera apps are added as extra
     * entries. For example, two image-capture apps and one video-capture app give the picker plus
     * three entries.
     */
    private suspend fun showChooserForMediaOrCamera(
        activity: HostActivity,
        callback: ValueCallback<Array<Uri>>?,
    ) {
        val allChooserIntents: MutableList<Intent> = ArrayList()
        // This stays null when no image-capture app resolves, so an OK result without data then
        // reports nothing.
        var capturedUri: Uri? = null
        val contentSelectionIntent = createGetContentIntent()
        queryCaptureIntents(activity, Intent(MediaStore.ACTION_IMAGE_CAPTURE)).let { captureIntents ->
            if (captureIntents.isNotEmpty()) {
                // One URI is created per chooser call, and only when an image-capture handler
                // exists. Every image-capture intent writes to that same URI.
                capturedUri = IntentLauncher.createCameraUri(activity)
                for (captureIntent in captureIntents) {
                    allChooserIntents.add(captureIntent)
                    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri)
                }
            }
        }
        // Video capture intents get no EXTRA_OUTPUT, so their result URI must come back in the
        // returned data.
        queryCaptureIntents(activity, Intent(MediaStore.ACTION_VIDEO_CAPTURE)).let { captureIntents ->
            allChooserIntents.addAll(captureIntents)
        }
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        // With no capture apps, the chooser wraps only the picker, with no title or extra entries.
        if (allChooserIntents.isNotEmpty()) {
            chooserIntent.putExtra(Intent.EXTRA_TITLE, activity.getString(StringResources.file_chooser_upload_media))
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allChooserIntents.toTypedArray())
        }
        val activityResult = getMediaResult(activity, chooserIntent)
        deliverFileChooserResult(activityResult, callback, capturedUri)
    }

    /**
     * Launches the picker directly without a chooser and passes no camera URI, so an OK result
     * without data reports null.
     */
    private suspend fun showMediaGallery(
        activity: HostActivity,
        callback: ValueCallback<Array<Uri>>?
    ) {
        val contentSelectionIntent = createGetContentIntent()
        val activityResult = getMediaResult(activity, contentSelectionIntent)
        deliverFileChooserResult(activityResult, callback, null)
    }

    private fun createGetContentIntent(): Intent {
        val intent = Intent()
        val mimeTypeArray = arrayOf("image/*", "video/*")
        // The picker takes any type narrowed by the array of accepted types
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypeArray)
        intent.action = Intent.ACTION_GET_CONTENT
        return intent
    }

    /**
     * Returns an empty list when nothing resolves the intent. Otherwise it makes one explicit copy
     * per matching activity, pinned by component and package. setFlags replaces the copy's flags
     * with the read/write URI grants, so a camera app can write to the EXTRA_OUTPUT URI.
     */
    private fun queryCaptureIntents(activity: HostActivity, captureIntent: Intent): List<Intent> {
        if (captureIntent.resolveActivity(activity.packageManager) != null) {
            val resInfos = activity.packageManager.queryIntentActivities(captureIntent, 0)
            return resInfos.map { resInfo ->
                val packageName = resInfo.activityInfo.packageName
                Intent(captureIntent)
                    .setComponent(
                        ComponentName(
                            resInfo.activityInfo.packageName, resInfo.activityInfo.name
                        )
                    )
                    .setPackage(packageName)
                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
        return emptyList()
    }

    /**
     * The activity is started first, then the call suspends until the first result with this
     * client's request code. first() stops collecting after that single value.
     */
    private suspend fun getMediaResult(activity: HostActivity, mediaIntent: Intent): ActivityResult {
        UrlRouter.startActivitySafely(activity, mediaIntent, requestCode)
        return MediaResultFlow(activityResult, this).first()
    }

    private fun deliverFileChooserResult(
        activityResult: ActivityResult,
        callback: ValueCallback<Array<Uri>>?,
        capturedUri: Uri?
    ) {
        // A non-OK result reports null.
        // An OK result without a data URI falls back to the camera output URI.
        val resultUri = if (activityResult.resultCode == Activity.RESULT_OK) {
            activityResult.data?.data ?: capturedUri
        } else {
            null
        }
        // Examples: RESULT_OK with data URI X gives [X]; RESULT_OK with no data after a photo
        // gives [capturedUri]; RESULT_CANCELED gives null, which tells the WebView nothing was
        // picked. With a null callback the result is dropped.
        val array: Array<Uri>? = resultUri?.let { arrayOf(it) }
        callback?.onReceiveValue(array)
    }

    /**
     * Returns null when no activity is current, in which case the WebView shows no custom progress
     * view.
     */
    override fun getVideoLoadingProgressView(): View? =
        activityLifecycleMonitor.currentActivity?.let { activity ->
            ProgressBar(activity)
        }

    /**
     * The camera chooser needs both camera hardware and a granted CAMERA permission; otherwise
     * only the gallery picker opens. Both onShowFileChooser permission outcomes end here.
     */
    fun launchMediaChooser(
        callback: ValueCallback<Array<Uri>>?
    ) {
        Logger.info("camera/image file call, file chooser for params")

        mediaScope.launch(Dispatchers.Main) {
            // Unlike currentActivity elsewhere, this activity comes from getActivity() and is used
            // without a null check.
            val activity = activityLifecycleMonitor.getActivity()
            if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) &&
                PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA)
            ) {
                showChooserForMediaOrCamera(activity, callback)
            } else {
                showMediaGallery(activity, callback)
            }
        }
    }

    /**
     * The state reset runs under this instance's lock. Passing null to the listener then tells the
     * host to drop the custom view when playback ends.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        synchronized(this@TordelorContentWebChromeClient) {
            resetCustomViewState()
        }
        clearCustomViewListener()
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        val message = consoleMessage.message() + " -- From line " +
                consoleMessage.lineNumber() + " of " +
                consoleMessage.sourceId()
        when(consoleMessage.messageLevel()) {
            ConsoleMessage.MessageLevel.ERROR -> Logger.error(message)
            ConsoleMessage.MessageLevel.WARNING -> Logger.warn(message)
            else -> Logger.debug(message)
        }
        return true
    }

    override fun onCreateWindow(
        view: WebView?,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message?
    ): Boolean {
        Logger.warn("onCreateWindow() not implemented yet")
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    /**
     * Returning false reports the error as unhandled, so MediaPlayer also calls onCompletion,
     * which clears the view a second time.
     */
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        resetCustomViewState()
        clearCustomViewListener()
        return false
    }

    /**
     * Decision order: with no live activity the prompt is denied. If location services are off, a
     * services dialog opens. If fine location is missing, a permission dialog opens. Otherwise
     * access is granted. The third callback argument false means the WebView does not keep the
     * decision.
     */
    override fun onGeolocationPermissionsShowPrompt(
        origin: String?,
        callback: GeolocationPermissions.Callback?
    ) {
        Logger.debug("geo show prompt")

        // Only the permission dialog's positive button uses this handler, once the system
        // permission result arrives.
        val permissionHandler: PermissionResultCallback = object : PermissionResultCallback {
            override fun onDenied() {
                Logger.debug("perms denied")
                val activity = activityLifecycleMonitor.currentActivity
                // Answers the prompt only while a live activity remains
                if (activity != null && !activity.isFinishing) {
                    callback?.invoke(origin, false, false)
                }
            }

            override fun onGranted() {
                Logger.debug("perms granted")
                val activity = activityLifecycleMonitor.currentActivity
                // Answers the prompt only while a live activity remains
                if (activity != null && !activity.isFinishing) {
                    callback?.invoke(origin, true, false)
                }
            }
        }
        val activity = activityLifecycleMonitor.currentActivity
        when {
            activity != null && !activity.isFinishing -> when {
                !PermissionUtils.isLocationServicesEnabled(activity) -> {
                    Logger.debug("Location services are disabled, show dialog.")
                    Dialogs.showLocationServicesDialog(activity, GeoPermissionClickListener(activity, callback, origin, 1))
                }
                !PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) -> {
                    Logger.debug("Location permission is not enabled, show dialog.")
                    val onPositiveClickListener = DialogKindClickListener(activity, permissionHandler, 1)
                    val onNegativeClickListener = GeoPermissionClickListener(activity, callback, origin, 1)
                    Dialogs.showLocationPermissionDialog(activity, onPositiveClickListener, onNegativeClickListener)
                }
                else -> {
                    // Granted without being kept, so the WebView asks again for later requests.
                    callback?.invoke(origin, true, false)
                    Logger.debug("Location permission is allowed and location services are enabled, no need for a prompt.")
                }
            }
            else -> callback?.invoke(origin, false, false)
        }
    }

    /**
     * The WebView callback is notified before the host drops the view. The callback is then
     * cleared, so a repeated hide does not call it twice. Phones go back to portrait; tablets keep
     * their current orientation.
     */
    override fun onHideCustomView() {
        resetCustomViewState()
        customViewCallback?.let { callback ->
            callback.onCustomViewHidden()
        }
        clearCustomViewListener()
        customViewCallback = null

        activityLifecycleMonitor.currentActivity?.let { activity ->
            if (!activity.resources.getBoolean(BoolResources.is_tablet)) {
                // Setting requestedOrientation can throw IllegalStateException; it is logged so
                // hiding still finishes.
                try {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } catch (e: IllegalStateException) {
                    Logger.warn("Unable to lock orientation, message: " + e.message)
                }
            }
        }
    }

    /**
     * Non-null only between onShowCustomView and onHideCustomView.
     */
    private var customViewCallback: CustomViewCallback? = null

    /**
     * Orientation is unlocked so full-screen video can rotate. A second show replaces the stored
     * callback without calling the earlier one.
     */
    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        Logger.debug("onShowCustomView()")

        activityLifecycleMonitor.currentActivity?.let { activity ->
            try {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } catch (e: IllegalStateException) {
                Logger.warn("Unable to unlock orientation, message: " + e.message)
            }
        }

        customViewCallback = callback
        customViewListener.invoke(view)
    }

    /**
     * True means this client takes charge of filePathCallback; false means the chooser was not
     * shown. It returns false with no activity. Without camera hardware it goes straight to the
     * gallery, and with the camera permission granted it opens the chooser. When permission is
     * missing, the intro dialog or permission request comes first, and either answer still
     * launches the chooser.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val activity = activityLifecycleMonitor.currentActivity ?: return false

        if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

            // A stored key equal to the CAMERA permission name is read as a sign the permission
            // was asked for before.
            val localData = AppInfo.sharedPreferences()

            val permissionHandler: PermissionResultCallback = object : PermissionResultCallback {
                override fun onDenied() {
                    Logger.warn("user refused camera permissions")
                    val activity = activityLifecycleMonitor.currentActivity
                    if (activity == null) {
                        Logger.error("no activity, refused camera permissions")
                    } else {
                        // The toast shows only when the system reports that no rationale should be
                        // shown.
                        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            Logger.warn("show alert after permission refused")
                            Toast.makeText(activity, StringResources.camera_disabled_body, Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                    launchMediaChooser(filePathCallback)
                }

                override fun onGranted() {
                    Logger.warn("permission granted, camera callback")
                    launchMediaChooser(filePathCallback)
                }
            }

            when {
                !PermissionUtils.hasPermission(activity, Manifest.permission.CAMERA) -> when {
                    localData.contains(Manifest.permission.CAMERA) -> {
                        if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            Dialogs.showCameraPermissionDialog(activity)
                            Logger.debug("camera permission blocked, show warning")
                            // On this path filePathCallback is never invoked.
                            return false
                        } else {
                            PermissionUtils.requestPermission(
                                activity,
                                Manifest.permission.CAMERA,
                                permissionHandler
                            )
                            Logger.debug("camera permission request")
                        }
                    }
                    else -> {
                        Logger.debug("first camera permission request")
                        Dialogs.showAlertDialog(
                            activity,
                            resourceProvider.getString(StringResources.camera_title),
                            resourceProvider.getString(StringResources.camera_intro),
                            CameraPermissionClickListener(activity, permissionHandler)
                        )
                    }
                }
                else -> launchMediaChooser(filePathCallback)
            }

            // True even while a dialog or permission request is still pending, since the handler
            // launches the chooser later.
            return true
        }
        launchMediaChooser(filePathCallback)
        return true
    }

    private fun clearCustomViewListener() {
        customViewListener.invoke(null)
    }

    @Synchronized
    private fun resetCustomViewState() {
        //Do nothing
    }

    companion object {
        init {
            "TordelorContentWebChromeClient".take(23)
        }
    }

    /**
     * A cold flow: each collect subscribes to upstream through the filter. Results with other
     * request codes are dropped, not buffered.
     */
    private class MediaResultFlow(
        private val upstream: Flow<ActivityResult>,
        private val owner: TordelorContentWebChromeClient,
    ) : Flow<ActivityResult> {
        override suspend fun collect(collector: FlowCollector<ActivityResult>) {
            upstream.collect(
                FilteredCollector(
                    downstream = collector,
                    owner = owner,
                ),
            )
        }

        // Passes on only the results of this client's own request code
        private class FilteredCollector(
            private val downstream: FlowCollector<ActivityResult>,
            private val owner: TordelorContentWebChromeClient,
        ) : FlowCollector<ActivityResult> {
            /**
             * Example: if this client's code were 5, a result with code 5 is passed on and one
             * with code 6 is skipped.
             */
            override suspend fun emit(value: ActivityResult) {
                if (value.requestCode == owner.requestCode) {
                    downstream.emit(value)
                }
            }
        }
    }
}
