/*
 * Builds and wires the proximity feature's object graph for the application: beacon and geofence
 * monitoring, the SQLDelight-backed campaign data repository, message display and logging, and
 * Bluetooth, location and Play Services status prompts. Almost every component is a lazy property,
 * so it is created on first access and shared after that, and the lazies read one another, so
 * touching campaignManager or beacon pulls in a whole chain of repositories, services and
 * schedulers. Time reaches components as the function reference currentTimeSeconds, and location
 * as getCurrentLocation. The database is opened when the campaign repository is first built and
 * closed by shutdown. setProximityEnabled starts and stops the device status receivers behind
 * atomic flags.
 */
package com.welbemex.beacon.dependencies

import navigation.NavigationRequest

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import com.welbemex.beacon.MessageLogMessageUiHandler as MessageLogUiHandler
import com.welbemex.beacon.ProximityPlugin
import com.welbemex.beacon.ProximityPluginImpl
import com.welbemex.beacon.ProximityPluginService
import com.welbemex.beacon.altbeacon.AltBeaconProximityService
import com.welbemex.beacon.common.beacon.BeaconMonitoringFilter
import com.welbemex.beacon.common.campaign.CampaignManager
import com.welbemex.beacon.common.campaign.ProximityEventUpdateTarget
import com.welbemex.beacon.common.campaign.ProximityServiceStateUpdater
import com.squareup.sqldelight.EnumColumnAdapter
import com.welbemex.beacon.common.database.beacon.BeaconDatabase
import com.welbemex.beacon.common.geofence.GeofenceEventPayload
import com.welbemex.beacon.common.geofence.GeofenceMonitoringFilter
import com.welbemex.beacon.common.geofence.GeofenceWithConfig
import com.welbemex.beacon.common.repository.CachingCampaignDataRepositoryImpl
import com.welbemex.beacon.common.repository.ObservableCampaignDataRepository
import com.welbemex.beacon.common.repository.SqlDelightCampaignDataRepository
import com.welbemex.beacon.common.sqldelight.DriverFactory
import com.welbemex.beacon.common.sqldelight.SqlDelightDatabaseHolder
import com.welbemex.beacon.common.taskscheduling.SchedulableTask
import com.welbemex.beacon.common.taskscheduling.TaskTimestamps
import com.welbemex.beacon.devicestatus.BluetoothServiceStatusMonitor
import com.welbemex.beacon.devicestatus.BluetoothServiceStatusPrompter
import com.welbemex.beacon.devicestatus.LocationServiceStatusMonitor
import com.welbemex.beacon.devicestatus.PlayServicesErrorHandler
import com.welbemex.beacon.framework.ProximityNotifications
import com.welbemex.beacon.http.OkHttpMessageApi
import com.welbemex.beacon.http.OkHttpMessageLogApi
import com.welbemex.beacon.messageui.NotificationMessageUiHandler
import com.welbemex.beacon.permissions.PermissionRepository
import com.welbemex.beacon.playservicesgeofence.PlayServicesGeofenceProximityService
import com.welbemex.beacon.repository.MessageImageRepository
import com.welbemex.beacon.repository.TriggeredMessagesRepository
import com.welbemex.beacon.taskscheduling.ProximityServiceStateUpdateSchedulerImpl as ProximityServiceStateUpdateScheduler
import com.welbemex.beacon.taskscheduling.UpdateLocalMessagesScheduler
import com.welbemex.common.database.MessageTable
import app.communicate2.CommunicateRequestFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.location.LocationProviderFacade
import app.location.StreamLocationRepository
import app.dependencies.EntryPointDependencies as ServiceLocator
import welbemex.tordelor.application.TordelorApplication
import app.observable.Subscribable
import plugin.AppInfo
import request.RenviTro
import request.RenviTroCreator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import com.welbemex.beacon.R

class EntryPointDependenciesImpl(
    private val application: TordelorApplication,
) : EntryPointDependencies {
    internal val context: Context = application.applicationContext

    /**
     * Used by messageLogApi to stamp each log call with the current time; the X pattern letter
     * prints a zero UTC offset as "Z".
     */
    internal val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    /**
     * Not lazy, so getServiceLocator() runs during construction and appComponent must already
     * exist. Each general API response becomes Unit, so CampaignManager only learns that settings
     * changed, not what they are.
     */
    internal val settingsFlow: Flow<Unit> =
        getServiceLocator().appState.generalApiResponse.map { Unit }

    /**
     * Declaration order here does not matter because each argument is itself lazy and is built
     * when this block first runs. The geofence service goes in through getGeofenceManager(), typed
     * as a ProximityEventUpdateTarget.
     */
    override val campaignManager: CampaignManager by lazy {
        CampaignManager(
            campaignDataRepository,
            localRepository,
            settingsFlow,
            campaignDataRepository.observeMessages(),
            campaignDataRepository.observeErrors(),
            localMessagesScheduler,
            proximityServiceStateUpdater,
            taskScheduler,
            beaconService = beaconService,
            geofenceService = getGeofenceManager(),
            locationClient,
            ::isAppInForeground,
            ::currentTimeSeconds,
            MessageHandlerFunction(this),
            ::hasBluetoothLe,
        )
    }

    /**
     * Built once and handed to the beacon service; ongoing with the "service" category, and the
     * BigTextStyle repeats the text so a long message can expand rather than being cut to one
     * line.
     */
    private val foregroundNotification by lazy {
        val contentText = context.getString(
            R.string.beacon_foreground_notification_message_format,
            AppInfo.getApplicationName(),
        )
        ProximityNotifications.createBuilder(
            context,
            context.getString(R.string.proximity_foreground_notification_channel_id),
            context.getString(R.string.proximity_foreground_notification_channel_name),
            0,
            false,
        ).apply {
            setOngoing(true)
            setCategory("service")
            setContentText(contentText)
            setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
        }.build()
    }

    /**
     * Beacon monitoring gets the shared location-aware filter and the hardware LE check, so both
     * decide per call rather than at construction.
     */
    private val beaconService by lazy {
        AltBeaconProximityService(
            appContext = context,
            beaconMonitoringFilter = beaconMonitoringFilter,
            hasBluetoothLe = ::hasBluetoothLe,
            foregroundNotification = foregroundNotification,
        )
    }

    private val locationClient by lazy { LocationProviderFacade(context = context) }

    /**
     * Both monitoring filters reach this repository through getCurrentLocation.
     */
    private val locationUpdates by lazy {
        StreamLocationRepository(
            locationClient,
            ::currentTimeSeconds,
        )
    }

    private val beaconMonitoringFilter by lazy {
        BeaconMonitoringFilter(
            ::getCurrentLocation,
        )
    }

    private val geofenceService by lazy {
        PlayServicesGeofenceProximityService(
            context,
            geofenceMonitoringFilter,
            ::currentTimeSeconds,
        )
    }

    private val geofenceMonitoringFilter by lazy {
        GeofenceMonitoringFilter(
            ::getCurrentLocation,
        )
    }

    private val localMessagesScheduler by lazy {
        UpdateLocalMessagesScheduler(
            context,
        )
    }

    private val serviceStateUpdater by lazy {
        ProximityServiceStateUpdater(
            campaignDataRepository,
            beaconService,
            getGeofenceManager(),
            ::currentTimeSeconds,
        )
    }

    private val stateUpdateScheduler by lazy {
        ProximityServiceStateUpdateScheduler(
            context,
            campaignDataRepository,
            TaskTimestamps(
                ::currentTimeSeconds,
            ),
        )
    }

    private val messageImageRepository by lazy {
        MessageImageRepository(
            context,
        )
    }

    /**
     * Notifications are shown by the background handler, and the outer handler pairs that display
     * with messageLogApi.
     */
    internal val messageManager by lazy {
        val backgroundHandler = NotificationMessageUiHandler(
            appContext = context,
            DownloadImageFunction(messageImageRepository),
        )
        MessageLogUiHandler(
            messageLogApi,
            backgroundHandler,
        )
    }

    /**
     * Each invocation reads the current Communicate session, refreshed when it has expired, rather
     * than a cached copy.
     */
    private val messagingRegistration = suspend {
        application.sessionRepository.getCurrentCommunicateSessionData()
    }

    /**
     * The third argument is a timestamp supplier evaluated per call, producing the current UTC
     * time through dateFormat.
     */
    private val messageLogApi by lazy {
        OkHttpMessageLogApi(
            requestFactory,
            messagingRegistration,
            { dateFormat.format(Date()) },
        )
    }

    private val sqlDelightDatabaseHolder by lazy {
        SqlDelightDatabaseHolder(
            driverFactory = { DriverFactory(context).createDriver() },
        )
    }

    private val messageApi by lazy {
        OkHttpMessageApi(
            requestFactory,
            messagingRegistration,
        )
    }

    private val requestFactory by lazy {
        CommunicateRequestFactory()
    }

    private val beaconRepository by lazy {
        val databaseHolder = sqlDelightDatabaseHolder
        var database = databaseHolder.database
        // Opens the driver and the database on first use.
        if (database == null) {
            val driver = databaseHolder.driverFactory()
            databaseHolder.driver = driver
            // SQLDelight's EnumColumnAdapter stores each enum by its name, one adapter per enum
            // column of MessageTable.
            database = BeaconDatabase(driver, MessageTable.Adapter(EnumColumnAdapter(), EnumColumnAdapter()))
            databaseHolder.database = database
        }
        // The SQL store receives the DAO of whichever database was found or opened just above.
        val delegate = SqlDelightCampaignDataRepository(
            database.beaconDao,
            ::currentTimeSeconds,
        )
        // Reads go through the caching layer, which wraps the SQL store and uses messageApi as its
        // network source.
        CachingCampaignDataRepositoryImpl(
            ::currentTimeSeconds,
            delegate,
            messageApi,
        )
    }

    internal val localRepository by lazy {
        TriggeredMessagesRepository(
            ::currentTimeSeconds,
        )
    }

    private val bluetoothStatusMonitor by lazy {
        BluetoothServiceStatusMonitor(
            context,
            hasBluetoothLe = ::hasBluetoothLe,
            prompter = bluetoothStatus,
        )
    }

    private val playServicesErrorHandler by lazy {
        PlayServicesErrorHandler(
            context,
            ::isAppInForeground,
            { getServiceLocator().activityMonitor.getActivity() },
            buildAlertDialog = ::buildAlertDialog,
        )
    }

    /**
     * Shared by bluetoothStatusMonitor as its prompter and exposed through getBluetoothStatus().
     */
    private val bluetoothStatus by lazy {
        BluetoothServiceStatusPrompter(
            context,
            ::isAppInForeground,
            { getServiceLocator().activityMonitor.getActivity() },
            ::buildAlertDialog,
        )
    }

    /**
     * Location status changes go to serviceStateUpdater, and Play Services problems are reported
     * through playServicesErrorHandler.
     */
    private val locationStatusMonitor by lazy {
        LocationServiceStatusMonitor(
            context,
            serviceStateUpdater,
            deviceStatusProvider = playServicesErrorHandler,
        )
    }

    private val permissionsChecker by lazy { PermissionRepository(context) }

    /**
     * Because this is lazy, the collector is launched and the error callback added exactly once,
     * on the first read through beacon or attachService. The collector runs in GlobalScope, so it
     * outlives any screen.
     */
    private val proximityService by lazy {
        val proximityPlugin = ProximityPluginImpl(context)
        GlobalScope.launch {
            ProximityStateCollector(this@EntryPointDependenciesImpl, proximityPlugin)()
        }
        campaignDataRepository.observeErrors().addCallback(OnFetchMessagesErrorHandler(proximityPlugin))
        proximityPlugin
    }

    override val applicationCoroutineScope: CoroutineScope = GlobalScope

    /**
     * Suspends until the activity monitor yields an activity, because a dialog needs an activity
     * context rather than the application context held in context.
     */
    internal suspend fun buildAlertDialog(): AlertDialog.Builder {
        val activity: Context = getServiceLocator().activityMonitor.getActivity()
        return AlertDialog.Builder(activity)
    }

    // Prefers the last known location and waits for a fresh one otherwise.
    internal suspend fun getCurrentLocation() =
        locationUpdates.getLastKnownLocation() ?: locationUpdates.requestLocation()

    /**
     * Integer division drops the milliseconds, so 1_700_000_123_999 ms becomes 1_700_000_123 s.
     */
    internal fun currentTimeSeconds(): Long {
        return System.currentTimeMillis() / 1000
    }

    internal fun isAppInForeground(): Boolean {
        return getServiceLocator().activityMonitor.isActivityInForeground
    }

    /**
     * Holding the holder's lock while closing keeps the driver and database fields cleared
     * together; afterwards both are null.
     */
    override fun shutdown() {
        val databaseHolder = sqlDelightDatabaseHolder
        synchronized(databaseHolder) {
            databaseHolder.driver?.close()
            databaseHolder.driver = null
            databaseHolder.database = null
        }
    }

    override fun setDeviceToken(token: String) {
        // This fails before any URL is built, because every part except the token comes from
        // RenviTroCreator.
        if (!RenviTroCreator.isInitialized()) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        // Besides the token, the app URL, base URL and application id all come from
        // RenviTroCreator.
        val url = RenviTro(
            token,
            RenviTroCreator.getAppUrl,
            RenviTroCreator.getBaseUrl,
            RenviTroCreator.getApplicationId,
        )
        // The built request goes to the app navigator as a navigation dispatch.
        getServiceLocator().navigator.dispatch(url)
    }

    override fun setProximityEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            val bluetoothMonitor = bluetoothStatusMonitor
            // compareAndSet lets only the first enable call after a stop do this setup, so
            // repeated enables never register the receiver twice. The flag is set even when LE is
            // unsupported.
            if (bluetoothMonitor.isStarted.compareAndSet(false, true)) {
                // The receiver is registered only on LE hardware; the disable branch repeats this
                // check so it unregisters only what was registered.
                if (bluetoothMonitor.hasBluetoothLe()) {
                    bluetoothMonitor.appContext.registerReceiver(
                        bluetoothMonitor.receiver,
                        bluetoothMonitor.intentFilter,
                    )
                    // Hardware support is established, so here the adapter's on/off state decides
                    // whether the user is asked to turn Bluetooth on.
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        BluetoothServiceStatusMonitor.promptToEnableBluetooth(bluetoothMonitor.prompter)
                    }
                } else {
                    val prompter = bluetoothMonitor.prompter
                    // With a visible activity a dialog is shown on the main dispatcher, since
                    // dialogs must be created on the UI thread.
                    if (prompter.isAppInForeground()) {
                        prompter.scope.launch(Dispatchers.Main) {
                            prompter.showDialogBluetoothNotSupported()
                        }
                    } else {
                        // Without a visible activity the user is told through a notification.
                        val intent = Intent()
                        val notificationId = R.id.bluetooth_service_status_notification_id
                        val title = prompter.context.getString(
                            R.string.bluetooth_service_unavailable_notification_title
                        )
                        val message = prompter.context.getString(
                            R.string.bluetooth_service_unavailable_notification_message_format,
                            AppInfo.getApplicationName(),
                        )
                        // An empty Intent is passed and the fixed resource id is the notification
                        // id, so posting again replaces the earlier notice.
                        ProximityNotifications.post(prompter.context, intent, 0, notificationId, title, message, title)
                    }
                }
            }
            val locationMonitor = locationStatusMonitor
            // Same start-once guard as for Bluetooth, with its own flag, so either monitor can be
            // started independently.
            if (locationMonitor.isStarted.compareAndSet(false, true)) {
                locationMonitor.appContext.registerReceiver(
                    locationMonitor.receiver,
                    locationMonitor.intentFilter,
                )
                // Pushes the current location service status right away instead of waiting for the
                // first broadcast.
                locationMonitor.updateStatus()
            }
        } else {
            val bluetoothMonitor = bluetoothStatusMonitor
            // getAndSet(false) clears the flag and tells whether it was set, so a disable without
            // a matching enable unregisters nothing. Because the flag was set even without LE, a
            // later enable on such a device shows the unsupported notice again.
            if (bluetoothMonitor.isStarted.getAndSet(false) && bluetoothMonitor.hasBluetoothLe()) {
                bluetoothMonitor.appContext.unregisterReceiver(bluetoothMonitor.receiver)
            }
            val locationMonitor = locationStatusMonitor
            // Unregisters only if a prior enable registered the receiver.
            if (locationMonitor.isStarted.getAndSet(false)) {
                locationMonitor.appContext.unregisterReceiver(locationMonitor.receiver)
            }
        }
    }

    override fun attachService(service: ProximityPluginService?) {
        // Reading proximityService here can create the plugin and start its collector if this is
        // the first access.
        proximityService.service = service
    }

    /**
     * Each read returns the same lazily built plugin instance.
     */
    override val beacon: ProximityPlugin
        get() {
            return proximityService
        }

    override val metadataFlow: Subscribable<Map<String, String>>
        get() = TordelorApplication.instance.pushNotificationActionsEvent

    /**
     * This checks only that the hardware supports Bluetooth LE, not that Bluetooth is switched on.
     * Every "hasBluetoothLe" argument in this class is this check, and the adapter's
     * on/off state is read separately when proximity is enabled.
     */
    internal fun hasBluetoothLe(): Boolean {
        // Reads PackageManager's FEATURE_BLUETOOTH_LE system feature flag, which is fixed for the
        // device.
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    override fun initialize() {}

    override val campaignDataRepository: ObservableCampaignDataRepository
        get() {
            // Returns the caching repository, so the first read opens the database if the holder
            // has none.
            return beaconRepository
        }

    override val deviceStatusManager: PlayServicesErrorHandler
        get() {
            return playServicesErrorHandler
        }

    override val taskScheduler: SchedulableTask
        get() {
            // The scheduler exposed as the task scheduler is the state update scheduler, which
            // also receives CampaignManager.
            return stateUpdateScheduler
        }

    override val permissionsManager: PermissionRepository
        get() {
            return permissionsChecker
        }

    override val proximityServiceStateUpdater: ProximityServiceStateUpdater
        get() {
            return serviceStateUpdater
        }

    /**
     * JvmName makes Java callers see this as bluetoothStatusPrompter().
     */
    @JvmName("bluetoothStatusPrompter")
    fun getBluetoothStatus(): BluetoothServiceStatusPrompter {
        return bluetoothStatus
    }

    /**
     * Exposes the Play Services geofence service only through its event update target type, as
     * used by CampaignManager and serviceStateUpdater.
     */
    fun getGeofenceManager(): ProximityEventUpdateTarget<GeofenceWithConfig, GeofenceEventPayload> {
        return geofenceService
    }

    /**
     * Reads appComponent from the application on every call rather than caching it.
     */
    fun getServiceLocator(): ServiceLocator = application.appComponent

    companion object
}
