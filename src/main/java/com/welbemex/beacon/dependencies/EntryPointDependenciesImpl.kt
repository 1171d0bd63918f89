package com.welbemex.beacon.dependencies

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.biometric.u_2
import androidx.core.app.NotificationCompat
import com.welbemex.beacon.MessageLogUiHandler
import com.welbemex.beacon.ProximityPlugin
import com.welbemex.beacon.ProximityPluginImpl
import com.welbemex.beacon.ProximityPluginService
import com.welbemex.beacon.R
import com.welbemex.beacon.altbeacon.AltBeaconProximityService
import com.welbemex.beacon.common.beacon.BeaconMonitoringFilter
import com.welbemex.beacon.common.campaign.CampaignManager
import com.welbemex.beacon.common.campaign.ProximityEventUpdateTarget
import com.welbemex.beacon.common.campaign.ProximityServiceStateUpdater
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
import com.welbemex.beacon.http.OkHttpMessageApi
import com.welbemex.beacon.http.OkHttpMessageLogApi
import com.welbemex.beacon.messageui.NotificationMessageUiHandler
import com.welbemex.beacon.permissions.PermissionRepository
import com.welbemex.beacon.playservicesgeofence.PlayServicesGeofenceProximityService
import com.welbemex.beacon.repository.MessageImageRepository
import com.welbemex.beacon.repository.TriggeredMessagesRepository
import com.welbemex.beacon.taskscheduling.ProximityServiceStateUpdateScheduler
import com.welbemex.beacon.taskscheduling.UpdateLocalMessagesScheduler
import com.welbemex.common.database.MessageTable
import app.communicate2.CommunicateRequestFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.location.LocationProviderFacade
import app.location.StreamLocationRepository
import locator.ServiceLocator
import welbemex.tordelor.application.TordelorApplication
import navigation.NavigationRequest
import notification.NotificationChannels
import app.observable.Subscribable
import plugin.AppInfo
import request.RenviTro
import request.RenviTroCreator
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EntryPointDependenciesImpl(
    private val application: TordelorApplication,
) : EntryPointDependencies {
    /**
     * Long-lived dependencies receive the application context rather than an activity, so they
     * hold no activity reference.
     */
    private val context: Context = application.applicationContext

    /**
     * Locale.US keeps the digits ASCII whatever the device locale is. "X" appends the ISO 8601
     * zone offset, for example "Z" for UTC or "+02".
     */
    private val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US)
    }

    /**
     * Each settings emission is reduced to Unit, so consumers learn only that settings changed,
     * never their values.
     */
    private val settingsFlow: Flow<Unit> =
        getServiceLocator().appState.settingsSource.map { Unit }

    /**
     * Collaborators are lazy, so each is created on first access. The repeated
     * getCampaignDataRepository() calls all return the same instance.
     */
    private val campaignManager by lazy {
        CampaignManager(
            mainRepository = getCampaignDataRepository(),
            localRepository = localRepository,
            userLocationSettings = settingsFlow,
            mainRepositoryMessages = getCampaignDataRepository().observeMessages(),
            mainRepositoryErrors = getCampaignDataRepository().observeErrors(),
            localRepositoryMessages = taskScheduler,
            repositoryUpdateScheduler = getCampaignManager(),
            stateUpdateScheduler = taskSchedulingService,
            beaconService = beaconService,
            geofenceService = getGeofenceManager(),
            userLocationProvider = locationClient,
            isAppInForeground = ::isAppInForeground,
            getCurrentTime = ::currentTimeSeconds,
            triggeredMessagesHandler = { messageManager },
            isBluetoothEnabledProvider = ::hasBluetoothLe,
        )
    }

    private val foregroundNotification by lazy {
        val contentText = context.getString(
            R.string.beacon_foreground_notification_message_format,
            AppInfo.getApplicationName(),
        )
        NotificationChannels.setDeviceOkContentNotificationChannels(
            context,
            context.getString(R.string.proximity_foreground_notification_channel_id),
            context.getString(R.string.proximity_foreground_notification_channel_name),
            0,
            false,
        ).apply {
            // An ongoing notification cannot be swiped away while the foreground service runs.
            // BigTextStyle shows the full message when the notification is expanded.
            setOngoing(true)
            setCategory("service")
            setContentText(contentText)
            setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
        }.build()
    }

    private val beaconService by lazy {
        AltBeaconProximityService(
            appContext = context,
            beaconScanner = beaconScanner,
            isBluetoothEnabledProvider = ::hasBluetoothLe,
            foregroundNotification = foregroundNotification,
        )
    }

    private val locationClient by lazy { LocationProviderFacade(context = context) }

    private val locationUpdates by lazy {
        StreamLocationRepository(
            source = locationClient,
            getCurrentTime = ::currentTimeSeconds,
        )
    }

    private val beaconScanner by lazy {
        BeaconMonitoringFilter(
            locationStream = ::getCurrentLocation,
        )
    }

    private val geofenceService by lazy {
        PlayServicesGeofenceProximityService(
            appContext = context,
            geofenceManager = geofenceManager,
            getTimestamp = ::currentTimeSeconds,
        )
    }

    private val geofenceManager by lazy {
        GeofenceMonitoringFilter(
            locationClient = ::getCurrentLocation,
        )
    }

    private val taskScheduler by lazy {
        UpdateLocalMessagesScheduler(
            appContext = context,
        )
    }

    private val campaignRepository by lazy {
        ProximityServiceStateUpdater(
            localRepository = getCampaignDataRepository(),
            beaconAgent = beaconService,
            geofenceAgent = getGeofenceManager(),
            getCurrentTime = ::currentTimeSeconds,
        )
    }

    private val taskSchedulingService by lazy {
        ProximityServiceStateUpdateScheduler(
            appContext = context,
            localRepository = getCampaignDataRepository(),
            timestamps = TaskTimestamps(
                getTimestampSeconds = ::currentTimeSeconds,
            ),
        )
    }

    private val repositoryProvider by lazy {
        MessageImageRepository(
            appContext = context,
        )
    }

    /**
     * Triggered messages are shown as notifications with images from the image repository. The
     * outer handler also reports them through the message log API.
     */
    private val messageManager by lazy {
        val backgroundHandler = NotificationMessageUiHandler(
            appContext = context,
            getNotificationMessage = repositoryProvider::getImage,
        )
        MessageLogUiHandler(
            messageLoggingService = httpService,
            backgroundHandler = backgroundHandler,
        )
    }

    /**
     * Each invocation suspends until the registration source emits and then takes only its first
     * value. It therefore always sees the current registration rather than a cached copy.
     */
    private val messagingRegistration = suspend {
        getServiceLocator().appState.registrationSource.first()
    }

    /**
     * The log API and the message API share one request factory.
     */
    private val httpService by lazy {
        OkHttpMessageLogApi(
            httpClient = httpEngine,
            registrationInfo = messagingRegistration,
            getIsoDate = { dateFormat.format(Date()) },
        )
    }

    private val sqlDelightProvider by lazy {
        SqlDelightDatabaseHolder(
            driverFactory = { DriverFactory(context).createDriver() },
        )
    }

    private val httpClient by lazy {
        OkHttpMessageApi(
            httpClient = httpEngine,
            registrationInfo = messagingRegistration,
        )
    }

    private val httpEngine by lazy {
        CommunicateRequestFactory()
    }

    /**
     * This reuses a database already opened in the shared holder and opens driver and database
     * only when none is held. After shutdown clears the holder, the next opening creates a fresh
     * driver.
     */
    private val beaconRepository by lazy {
        val databaseHolder = sqlDelightProvider
        var database = databaseHolder.database
        // Opens the driver and the database on first use.
        if (database == null) {
            val driver = databaseHolder.driverFactory()
            databaseHolder.driver = driver
            database = BeaconDatabase(driver, MessageTable.Adapter(a5.f_2(), w7.d0_2()))
            databaseHolder.database = database
        }
        val delegate = SqlDelightCampaignDataRepository(
            queries = database.beaconQueries,
            getCurrentTime = ::currentTimeSeconds,
        )
        // Reads go through the caching layer, which wraps the SQL store and uses httpClient as its
        // network source.
        CachingCampaignDataRepositoryImpl(
            getCurrentTime = ::currentTimeSeconds,
            delegate = delegate,
            httpPayload = httpClient,
        )
    }

    private val localRepository by lazy {
        TriggeredMessagesRepository(
            getCurrentTime = ::currentTimeSeconds,
        )
    }

    private val deviceStatusMonitor by lazy {
        BluetoothServiceStatusMonitor(
            appContext = context,
            isBluetoothEnabledProvider = ::hasBluetoothLe,
            prompter = bluetoothStatus,
        )
    }

    private val deviceStatusProvider by lazy {
        PlayServicesErrorHandler(
            appContext = context,
            isAppInForegroundProvider = ::isAppInForeground,
            currentActivityProvider = { getServiceLocator().activityMonitor.getActivity() },
            buildAlertDialog = ::buildAlertDialog,
        )
    }

    private val bluetoothStatus by lazy {
        BluetoothServiceStatusPrompter(
            appContext = context,
            isAppInForegroundProvider = ::isAppInForeground,
            currentActivityProvider = { getServiceLocator().activityMonitor.getActivity() },
            buildAlertDialog = ::buildAlertDialog,
        )
    }

    private val locationStatus by lazy {
        LocationServiceStatusMonitor(
            appContext = context,
            campaignState = getCampaignManager(),
            deviceStatusProvider = deviceStatusProvider,
        )
    }

    private val permissionsChecker by lazy { PermissionRepository(context) }

    /**
     * This is built once on first access, so the state collector and the error callback are
     * attached exactly once. The collector runs in GlobalScope and lives as long as the process.
     */
    private val proximityService by lazy {
        val proximityPlugin = ProximityPluginImpl(context)
        GlobalScope.launch {
            getCampaignManager().observedRepositoryState.collect {
                proximityPlugin.onState(it, this@EntryPointDependenciesImpl)
            }
        }
        getCampaignDataRepository().observeErrors().addCallback {
            proximityPlugin.onFetchDataError(it)
        }
        proximityPlugin
    }

    /**
     * AlertDialog needs an activity context for its theme, so the dialog is built on the activity
     * currently tracked.
     */
    private suspend fun buildAlertDialog(): AlertDialog.Builder {
        val activity: Context = getServiceLocator().activityMonitor.getActivity()
        return AlertDialog.Builder(activity)
    }

    // Prefers the last known location and waits for a fresh one otherwise.
    private suspend fun getCurrentLocation() =
        locationUpdates.getLastKnownLocation() ?: locationUpdates.awaitLocation()

    /**
     * Integer division truncates: 12_999 ms becomes 12 s.
     */
    private fun currentTimeSeconds(): Long {
        return System.currentTimeMillis() / 1000
    }

    private fun isAppInForeground(): Boolean {
        return getServiceLocator().activityMonitor.isActivityInForeground
    }

    override fun shutdown() {
        val databaseHolder = sqlDelightProvider
        // This locks on the same holder object that stores the driver. The driver is closed before
        // the references are cleared, so nothing keeps pointing at a closed driver.
        synchronized(databaseHolder) {
            databaseHolder.driver?.close()
            databaseHolder.driver = null
            databaseHolder.database = null
        }
    }

    override fun setDeviceToken(token: String) {
        // This fails before any URL is built, because every part except the token comes from
        // RenviTroCreator.
        if (!RenviTroCreator.isInitialized) {
            throw Exception("RenviTroCreator.init() must be called before calling create()")
        }
        val url = RenviTro(
            token,
            RenviTroCreator.getAppUrl,
            RenviTroCreator.getBaseUrl,
            RenviTroCreator.getApplicationId,
        )
        getServiceLocator().navigator.navigate(NavigationRequest(url))
    }

    override fun setProximityEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            val bluetoothMonitor = deviceStatusMonitor
            // compareAndSet makes repeated enable calls no-ops, so the receiver is registered and
            // the user prompted only once per start.
            if (bluetoothMonitor.isStarted.compareAndSet(false, true)) {
                if (bluetoothMonitor.isBluetoothEnabledProvider()) {
                    bluetoothMonitor.appContext.registerReceiver(
                        bluetoothMonitor.receiver,
                        bluetoothMonitor.intentFilter,
                    )
                    // This is reached only after the BLE feature check passed, so the default
                    // adapter is expected to exist here. Registering the receiver first means a
                    // later switch-on is still observed after the prompt.
                    if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                        BluetoothServiceStatusMonitor.promptToEnableBluetooth(bluetoothMonitor.prompter)
                    }
                } else {
                    val prompter = bluetoothMonitor.prompter
                    // A dialog needs a visible activity, so one is shown only while the app is in
                    // the foreground. It is launched on Main because UI work must run on the main
                    // thread.
                    if (prompter.isAppInForegroundProvider()) {
                        prompter.scope.launch(Dispatchers.Main) {
                            prompter.showBluetoothNotSupportedDialog()
                        }
                    } else {
                        // Without a visible activity the user is told through a notification.
                        val intent = Intent()
                        val notificationId = R.id.bluetooth_service_status_notification_id
                        val title = prompter.appContext.getString(
                            R.string.bluetooth_service_unavailable_notification_title
                        )
                        val message = prompter.appContext.getString(
                            R.string.bluetooth_service_unavailable_notification_message_format,
                            AppInfo.getApplicationName(),
                        )
                        u_2.h(prompter.appContext, intent, 0, notificationId, title, message, title)
                    }
                }
            }
            val locationMonitor = locationStatus
            if (locationMonitor.isStarted.compareAndSet(false, true)) {
                locationMonitor.appContext.registerReceiver(
                    locationMonitor.receiver,
                    locationMonitor.intentFilter,
                )
                // This reads the current state right after registering, so status is applied
                // immediately instead of waiting for the first broadcast.
                locationMonitor.updateStatus()
            }
        } else {
            // Flags are reset before unregistering so that a later enable passes compareAndSet and
            // registers again.
            val bluetoothMonitor = deviceStatusMonitor
            bluetoothMonitor.isStarted.value = false
            bluetoothMonitor.appContext.unregisterReceiver(bluetoothMonitor.receiver)
            val locationMonitor = locationStatus
            locationMonitor.isStarted.value = false
            locationMonitor.appContext.unregisterReceiver(locationMonitor.receiver)
        }
    }

    override fun attachService(service: ProximityPluginService) {
        proximityService.service = service
    }

    override fun getMetadataFlow(): Subscribable<Map<String, String>> {
        return TordelorApplication.getApplication().pushNotificationActionsEvent
    }

    override fun getCampaignCache(): CampaignManager {
        return campaignManager
    }

    /**
     * This checks only that the hardware supports Bluetooth LE, not that Bluetooth is switched on.
     * Every "isBluetoothEnabledProvider" in this class receives this check, and the adapter's
     * on/off state is read separately when proximity is enabled.
     */
    private fun hasBluetoothLe(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    override fun getBeacon(): ProximityPlugin {
        return proximityService
    }

    /**
     * There is nothing to set up eagerly, because every dependency is built lazily on its first
     * getter call.
     */
    override fun initialize() {}

    override fun getCampaignDataRepository(): ObservableCampaignDataRepository {
        return beaconRepository
    }

    override fun getDeviceStatusManager(): PlayServicesErrorHandler {
        return deviceStatusProvider
    }

    override fun getTaskScheduler(): SchedulableTask {
        return taskSchedulingService
    }

    override fun getPermissionsManager(): PermissionRepository {
        return permissionsChecker
    }

    override fun getCampaignManager(): ProximityServiceStateUpdater {
        return campaignRepository
    }

    fun getBluetoothStatus(): BluetoothServiceStatusPrompter {
        return bluetoothStatus
    }

    fun getGeofenceManager(): ProximityEventUpdateTarget<GeofenceWithConfig, GeofenceEventPayload> {
        return geofenceService
    }

    /**
     * The locator is resolved from the application on every call instead of being stored.
     */
    fun getServiceLocator(): ServiceLocator = ServiceLocator.from(application)

    companion object
}
