/*
 * Application subclass that runs startup and relays activity lifecycle events to static listeners.
 * onCreate publishes the instance, reads manifest meta-data, builds the dependency graph, ensures
 * installation and session ids, picks a Parse or Android log tree, registers lifecycle callbacks,
 * loads plug-ins declared in component meta-data, migrates a legacy preference, creates an
 * AppState, optionally starts Firebase and sets up Picasso. Static fields such as instance,
 * tordelorUrl and gcmSenderId feed the static getters, so those getters need onCreate to have run.
 * Each lifecycle callback posts a task to mainHandler only while activityListeners is non-empty.
 */
package welbemex.tordelor.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import api.APIData;
import app.tordelor.api.HttpClientFactory;

import com.parse.Parse;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import config.ProviderConfig;

import app.cookies.CookieManagerCookieJarAdapter;

import plugin.AppInfo;
import core.AppInfoProvider;
import core.PluginDefaults;
import core.DeviceMetadataProvider;
import plugin.PluginRegistry;

import app.dependencies.EntryPointDependencies;
import app.dependencies.EntryPointDependenciesImpl;

import headers.HeadersSource;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import app.site.AppState;
import app.site.SiteLocationListener;

import logging.Logger;

import welbemex.tordelor.activity.ActionTask;
import welbemex.tordelor.activity.ActivityLifecycleMonitor;
import welbemex.tordelor.activity.ActivityStateSource;
import welbemex.tordelor.activity.BackgroundActivityAction;
import welbemex.tordelor.activity.NewActivityAction;
import welbemex.tordelor.activity.OrientationLocker;
import welbemex.tordelor.communicate.CommunicateSessionRepository;
import welbemex.tordelor.logging.SessionIdManager;
import welbemex.tordelor.network.NetworkMonitor;
import welbemex.tordelor.views.BottomBarLoader;

import app.observable.CallbackBroadcaster;
import app.observable.LatestValuePublisher;

import plugin.model.Plugin;
import plugin.BackgroundPlugin;
import plugin.model.PluginInfo;
import plugin.PluginServiceConnection;
import plugin.SendContentRequestJob;

import resolver.LazyHolder;

import app.telemetry.AndroidLogTree;
import app.telemetry.DeviceMetadataRepository;
import telemetry.ParseLogTree;
import telemetry.TelemetryProvider;

public class TordelorApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set first thing in onCreate; getMetaDataString, the static getters and the plug-in scan read
     * it, so none of them may run before onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static TordelorApplication instance;
    /**
     * Read from TordelorURL meta-data in onCreate; stays null when the lookup fails or the key is
     * absent, and getTordelorUrl then repeats the lookup.
     */
    public static String tordelorUrl;
    /**
     * Read from GCMSenderId meta-data; a null or blank value makes onCreate skip Firebase, leaving
     * firebaseApp null.
     */
    public static String gcmSenderId;
    /**
     * Bound to the main looper, so tasks posted by the lifecycle callbacks run on the main thread
     * after the current callback has returned.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created in onCreate as EntryPointDependenciesImpl; startUp is called before the plug-in scan
     * and reset near the end of onCreate.
     */
    public EntryPointDependencies appComponent;

    public DeviceMetadataRepository deviceMetadataRepository;
    public CommunicateSessionRepository sessionRepository;
    /**
     * Last resumed AppCompatActivity; pausing or stopping does not clear it, only onTerminate
     * does.
     */
    public AppCompatActivity currentActivity;
    public ActivityLifecycleMonitor lifecycleMonitor;
    public AlertDialog networkErrorDialog;
    public BottomBarLoader bottomBarLoader;
    public FirebaseApp firebaseApp;
    public CallbackBroadcaster activityEvents = new CallbackBroadcaster<>();
    public CallbackBroadcaster lastActivityEvents = new CallbackBroadcaster<>();

    public static String userAgent;
    /**
     * Started minus stopped activities since this class registered its callbacks; zero or below is
     * treated as the app being in the background.
     */
    public static int startedActivityCount = 0;
    public static boolean initialized = false;

    public NetworkMonitor networkMonitor;

    public LatestValuePublisher<Map<String, String>> headersLiveData = new LatestValuePublisher<>();
    /**
     * Built from headersLiveData, which is why that publisher is declared on the line above: field
     * initializers run in textual order.
     */
    public HeadersSource headersSource = new HeadersSource(this.headersLiveData);
    /**
     * Key/value actions of push notifications (for example update_proximity_messages), read by
     * plug-ins such as proximity.
     */
    public CallbackBroadcaster<Map<String, String>> pushNotificationActionsEvent = new CallbackBroadcaster<>();

    /**
     * Delegates to the NetworkMonitor created in onCreate, so it must not be called before then.
     */
    public final boolean hasConnectivity() {
        return networkMonitor.getHasConnectivity();
    }

    /**
     * Needs only a Context; true only when a ConnectivityManager exists and its active network
     * reports connected, false otherwise, including when there is no active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * The first call builds a WebView to read its default user-agent string and caches it
     * statically; onCreate makes that first call.
     */
    public final String getUserAgent() {
        if (userAgent == null) {
            userAgent = new WebView(this).getSettings().getUserAgentString();
        }
        return userAgent;
    }

    /**
     * Returns null when the package lookup fails, the app has no meta-data bundle, or the key is
     * missing or not a string.
     */
    public final String getMetaDataString(String metaDataKey) {
        Bundle bundle = null;
        try {
            bundle = TordelorApplication.instance.getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // nothing to do
        }

        if (bundle != null) {
            return bundle.getString(metaDataKey);
        }
        return null;
    }

    /**
     * Shared by all seven task classes, which iterate it when they run rather than when posted;
     * null entries are allowed and skipped.
     */
    public static final ArrayList<ActivityListener> activityListeners = new ArrayList<>();

    /**
     * One method per activity lifecycle callback; listeners learn only which event happened, not
     * which activity or bundle.
     */
    public interface ActivityListener {
        void onCreated();
        void onDestroyed();
        void onPaused();
        void onResumed();
        void onSaveInstanceState();
        void onStarted();
        void onStopped();
    }

    /**
     * Lifecycle Listener
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Nothing is posted while the list is empty, so a listener added later never hears of
        // earlier events; every callback below follows the same rule.
        if (activityListeners.size() > 0) {
            mainHandler.post(new TordelorApplication$CreatedTask(activity, savedInstanceState));
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activityListeners.size() > 0) {
            mainHandler.post(new TordelorApplication$DestroyedTask(activity));
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        if (activityListeners.size() > 0) {
            mainHandler.post(new TordelorApplication$PausedTask(activity));
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Only AppCompatActivity activities replace currentActivity. For any other activity the previous value
        // is kept and a log line is written.
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity resumedActivity = (AppCompatActivity) activity;
            if (resumedActivity != null) {
                currentActivity = resumedActivity;
            }
        } else {
            Logger.info("Failed to set current activity, current activity is not an instance of AppCompatActivity.");
        }

        // Posted after currentActivity is updated, so a listener's onResumed sees the new value.
        if (activityListeners.size() > 0) {
            mainHandler.post(new TordelorApplication$ResumedTask(activity));
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
        if (activityListeners.size() > 0) {
            mainHandler.post(new TordelorApplication$SaveInstanceStateTask(activity, savedInstanceState));
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        // Counted before listeners are notified. When activity A opens B, B starts before A stops,
        // so the count goes 1, 2, 1 and never touches zero during the switch.
        startedActivityCount++;

        if (activityListeners.size() > 0) {
            mainHandler.post(new TordelorApplication$StartedTask(activity));
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // Location updates are stopped only here; nothing in this class restarts them when an
        // activity starts again.
        if (startedActivityCount <= 0) {
            SiteLocationListener.getInstance().stopLocationUpdates();
            Logger.debug("stopping geo service, app is in the background");
        }

        if (activityListeners.size() > 0) {
            mainHandler.post(new TordelorApplication$StoppedTask(activity));
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Initialize the static instance immediately
        TordelorApplication.instance = this;

        CookieManagerCookieJarAdapter cookieJarAdapter = CookieManagerCookieJarAdapter.INSTANCE;
        // Clears session cookies through the adapter's cookie manager while holding the adapter's
        // lock, so each process start begins without session cookies.
        synchronized (cookieJarAdapter) {
            cookieJarAdapter.getCookieManager().removeSessionCookie();
        }

        String parseUrl = null;
        String parseAppId = null;
        String parseKey = null;

        Bundle bundle = null;
        try {
            // On failure only the stack trace is printed; bundle stays null and the
            // meta-data-derived settings, including tordelorUrl and gcmSenderId, are not assigned.
            bundle = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (bundle != null) {
            tordelorUrl = bundle.getString("TordelorURL");
            gcmSenderId = bundle.getString("GCMSenderId");
            bundle.getString("NativeAppSlug");
            bundle.getString("AppVersionName");
            parseAppId = bundle.getString("ParseApplicationId");
            parseKey = bundle.getString("ParseClientKey");
            parseUrl = bundle.getString("ParseServerUrl");
        }

        // Initialize Component Graph
        this.appComponent = new EntryPointDependenciesImpl(this);

        // Read from the concrete EntryPointDependenciesImpl; OrientationLocker,
        // ActivityStateSource, SessionIdManager and the platform registration below share this one
        // monitor.
        this.lifecycleMonitor = ((EntryPointDependenciesImpl) this.appComponent).getActivityMonitor();

        deviceMetadataRepository = appComponent.getDeviceMetadataRepository();

        // Written only when the preference is missing, so the first start creates the installation
        // id and later starts keep it.
        if (deviceMetadataRepository.getPreferencesProvider().invoke().getString("installation_id", null) == null) {
            DeviceMetadataRepository repository = deviceMetadataRepository;
            String installationId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = repository.getPreferencesProvider().invoke().edit();
            if (installationId != null) {
                editor.putString("installation_id", installationId);
            } else {
                editor.remove("installation_id");
            }
            // apply writes to disk asynchronously; the in-memory preferences already hold the new
            // id for reads in this process.
            editor.apply();
        }

        // Same only-if-missing rule for session_id, but stored through setSessionId instead of a
        // direct edit.
        if (deviceMetadataRepository.getPreferencesProvider().invoke().getString("session_id", null) == null) {
            deviceMetadataRepository.setSessionId(UUID.randomUUID().toString());
        }

        boolean isParseConfigured = false;
        TelemetryProvider telemetryProvider = (TelemetryProvider) LazyHolder.instance.get();
        // Parse needs a non-blank application id and server URL and a non-null client key, which
        // may be blank. Example: ParseServerUrl set to spaces leaves isParseConfigured false, so
        // logs go to AndroidLogTree.
        if (parseAppId != null && !parseAppId.trim().isEmpty() &&
                parseKey != null &&
                parseUrl != null && !parseUrl.trim().isEmpty()) {
            isParseConfigured = true;
            Parse.Configuration configuration = new Parse.Configuration.Builder(this).applicationId(parseAppId).clientKey(parseKey).server(parseUrl).build();
            Parse.initialize(configuration);
        }

        if (isParseConfigured) {
            Logger.plant(new ParseLogTree(this, new DeviceMetadataProvider(this), telemetryProvider));
        }
        else {
            Logger.plant(new AndroidLogTree());
        }

        networkMonitor = new NetworkMonitor(this);

        registerActivityLifecycleCallbacks(this.lifecycleMonitor);

        new OrientationLocker(this.lifecycleMonitor);

        // Collect new activities and activities entering the background on the state source's scope
        ActivityStateSource activityStateSource = new ActivityStateSource(this.lifecycleMonitor);
        Flow<AppCompatActivity> newActivity = activityStateSource.lifecycleMonitor.getNewActivity();
        NewActivityAction newActivityAction = new NewActivityAction(activityStateSource, null);
        // launchIn collects each flow on activityStateSource.scope, so the actions run for as long
        // as that scope is active.
        FlowKt.launchIn(FlowKt.onEach(newActivity, newActivityAction), activityStateSource.scope);
        Flow<AppCompatActivity> lastActivityEnteringBackground = activityStateSource.lifecycleMonitor.getLastActivityEnteringBackground();
        BackgroundActivityAction backgroundActivityAction = new BackgroundActivityAction(activityStateSource, null);
        FlowKt.launchIn(FlowKt.onEach(lastActivityEnteringBackground, backgroundActivityAction), activityStateSource.scope);

        // Provide app info to shared components
        ProviderConfig.appInfoProvider = AppInfoProvider.INSTANCE;
        kotlin.jvm.functions.Function0<Object> appDataDirProvider = AppInfo::getAppDataDir;
        PluginDefaults pluginDefaults = PluginDefaults.INSTANCE;
        kotlin.jvm.functions.Function0<Object> packageNameProvider = AppInfo::getPackageName;
        // These providers are in place before appComponent.startUp and the plug-in scan run.
        ProviderConfig.appDataDirProvider = appDataDirProvider;
        ProviderConfig.defaults = pluginDefaults;
        ProviderConfig.packageNameProvider = packageNameProvider;

        this.appComponent.startUp();
        // Registered only after startUp, so startedActivityCount and activityListeners see no
        // events from before this point.
        this.registerActivityLifecycleCallbacks(this);

        Logger.info("Loading plugins...");
        // Each activity whose meta-data has com.welbemex.PluginName becomes an ActivityPlugin
        // keyed by that name. A later activity with the same name replaces the earlier one.
        Context ac = TordelorApplication.instance;
        PackageManager pm = ac.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // One lookup returns activities, services and their meta-data; if it fails a warning
            // is logged and the whole plug-in scan, including sync-start classes, is skipped.
            packageInfo = pm.getPackageInfo(ac.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(e.getMessage());
        }

        if (packageInfo != null) {
            for (ActivityInfo activityInfo : packageInfo.activities) {
                Plugin plugin = null;
                if (activityInfo.metaData != null) {
                    String name = activityInfo.metaData.getString("com.welbemex.PluginName");
                    if (name != null) {
                        // get().toString() accepts a version stored as a number or a string; any
                        // activity with PluginName therefore also needs a PluginVersion entry.
                        String version = activityInfo.metaData.get("com.welbemex.PluginVersion").toString();
                        try {
                            // A class that cannot be loaded is logged and leaves plugin null, so
                            // nothing is registered for it.
                            plugin = new Plugin(name, version, (Class) Class.forName(activityInfo.name));
                        } catch (ClassNotFoundException e) {
                            Logger.error("Could not initialize plugin for component: " + activityInfo.name);
                        }
                    }
                }
                if (plugin != null) {
                    PluginRegistry.plugins.put(plugin.name, plugin);
                    Logger.info("Plugin mgr: Plugin activity: " + plugin.name + " " + plugin.activityClass.getName());
                }
            }

            if (packageInfo.services != null) {
                for (ServiceInfo serviceInfo : packageInfo.services) {
                    PluginInfo pluginInfo = null;
                    if (serviceInfo.metaData != null) {
                        String name = serviceInfo.metaData.getString("com.welbemex.PluginName");
                        if (name != null) {
                            // Unlike the activity branch, getString is used, so a numeric
                            // PluginVersion becomes null for a service.
                            String version = serviceInfo.metaData.getString("com.welbemex.PluginVersion");
                            try {
                                // Only ClassNotFoundException is caught; asSubclass throws
                                // ClassCastException otherwise, so every declared plug-in service
                                // must extend Service.
                                Class<? extends Service> service = Class.forName(serviceInfo.name).asSubclass(Service.class);
                                pluginInfo = new PluginInfo(name, version, service);
                            } catch (ClassNotFoundException e) {
                                Logger.error("Could not initialize plugin for component: " + serviceInfo.name);
                            }
                        }
                    }
                    // instanceof is false for null, so services without plug-in meta-data or with
                    // an unloadable class are skipped.
                    if (pluginInfo instanceof PluginInfo) {
                        if (pluginInfo.connection == null) {
                            pluginInfo.connection = new PluginServiceConnection(pluginInfo);
                        }
                        Intent intent = new Intent(ac, pluginInfo.serviceClass);
                        // BIND_AUTO_CREATE creates the service if it is not running, so every
                        // loaded plug-in service is started during onCreate; only BackgroundPlugin
                        // subclasses also enter pluginSet.
                        ac.bindService(intent, pluginInfo.connection, Context.BIND_AUTO_CREATE);
                        if (BackgroundPlugin.class.isAssignableFrom(pluginInfo.serviceClass)) {
                            PluginRegistry.pluginSet.add(pluginInfo);
                        }
                        // Keyed by simple class name rather than PluginName, so two services named
                        // Sync in different packages overwrite each other.
                        PluginRegistry.pluginsByName.put(pluginInfo.serviceClass.getSimpleName(), pluginInfo);
                        Logger.info("Plugin svc: " + pluginInfo.name + " " + pluginInfo.serviceClass.getName());
                    }
                }
            }

            // The try covers the whole loop, so the first failure is logged and any remaining
            // SYNC_START_CLASS keys are not processed.
            try {
                Bundle applicationMetaData = ac.getPackageManager().getApplicationInfo(ac.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (applicationMetaData != null) {
                    for (String key : applicationMetaData.keySet()) {
                        // contains rather than equals, so any key holding SYNC_START_CLASS, with a
                        // prefix or suffix, matches.
                        if (key.contains("SYNC_START_CLASS")) {
                            String className = applicationMetaData.getString(key);
                            Logger.info("Found entry for SyncStartPlugin: " + className);
                            if (className != null) {
                                // newInstance is called with no arguments on whichever public
                                // constructor comes first, and getConstructors has no fixed order,
                                // so the class should declare exactly one public constructor, with
                                // no parameters.
                                SendContentRequestJob syncStartPlugin = (SendContentRequestJob) Class.forName(className).getConstructors()[0].newInstance();
                                Logger.info("Created SyncStartPlugin: " + syncStartPlugin);
                                syncStartPlugin.start();
                                Logger.info("Starting SyncStartPlugin is complete: " + syncStartPlugin);
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                Logger.error(t, "Error creating SyncStartPlugin");
            }
        }
        Logger.info("Finished loading plugins");

        try {
            // Turns off remote debugging of WebView content; a RuntimeException here is printed
            // and startup continues.
            WebView.setWebContentsDebuggingEnabled(false);
        } catch (RuntimeException RE) {
            RE.printStackTrace();
        }
        getUserAgent();

        // Handle initialization preferences
        Logger.info("Checking if legacy preference migrations need to run.");
        if (!AppInfo.isSet("RanLegacyPreferenceMigrations")) {
            Logger.info("Legacy preference migrations have not run yet, running now.");
            String packageName = AppInfo.getPackageName();
            String prefKey = packageName + ".AppPrefs";
            // Mode 0 is MODE_PRIVATE; the legacy file is named from the package, so for package
            // a.b it is a.b.AppPrefs, and it is only read here, never cleared.
            SharedPreferences legacySharedPreferences = TordelorApplication.instance.getSharedPreferences(prefKey, 0);
            if (legacySharedPreferences != null) {
                if (legacySharedPreferences.contains("LastRootServer")) {
                    String str = "Migrating 'LastRootServer' (" + legacySharedPreferences.getString("LastRootServer", null) + ") to new app preferences.";
                    Logger.info(str);
                    AppInfo.setPreference("LastRootServer", legacySharedPreferences.getString("LastRootServer", null));
                }
            }

            // Only do this once.
            AppInfo.setFlag("RanLegacyPreferenceMigrations", true);
        }

        // A saved root server takes precedence over the configured Tordelor URL. A malformed URL is
        // printed and startup continues without an AppState.
        try {
            if (AppInfo.getLastRootServer() != null) {
                new AppState(AppInfo.getLastRootServer());
            } else {
                // getTordelorUrl retries the meta-data lookup when tordelorUrl is blank, and its
                // result may still be null.
                new AppState(TordelorApplication.getTordelorUrl());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (gcmSenderId == null || gcmSenderId.trim().isEmpty()) {
            Logger.info("Could not start Firebase because GCM Sender ID was null or empty.");
        } else {
            String applicationId = gcmSenderId;
            // The sender id serves as the Firebase application id; the branch above already
            // guarantees it is non-empty.
            com.google.android.gms.common.internal.Preconditions.checkNotEmpty(applicationId, "ApplicationId must be set.");
            // Registered under AppInfo's Firebase app name, so other code must look this app up by
            // that name rather than as the default instance.
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder().setApplicationId(applicationId).build(), AppInfo.getFirebaseAppName());
            String firebaseAppName = AppInfo.getFirebaseAppName();
            FirebaseApp registeredApp;
            // Look up the app that was just registered under this name
            // A missing entry throws
            // IllegalStateException listing the available names, which aborts onCreate.
            registeredApp = FirebaseApp.getInstance(firebaseAppName);
            this.firebaseApp = registeredApp;
        }

        try {
            // Setting the Picasso singleton throws if one is already set; that and any other
            // exception is logged and startup continues.
            Picasso.setSingletonInstance(new HttpClientFactory().createPicasso());
        } catch (Exception e) {
            Logger.info("Exception calling Picasso.setSingletonInstance: " + e);
        }

        this.appComponent.reset();

        new SessionIdManager(this.lifecycleMonitor, deviceMetadataRepository);

        // Built last, from the stored session token, PluginDefaults' current-time source and an
        // ActionTask bound to this application.
        this.sessionRepository = new CommunicateSessionRepository(
                AppInfo.getSessionToken(),
                PluginDefaults.CURRENT_TIME_SECONDS,
                new ActionTask(this, 1)
        );

        Logger.info("end app create, site object set");
    }

    /**
     * The platform calls onTerminate only in emulated processes, not on production devices, so
     * this cleanup cannot be relied on to run.
     */
    @Override
    public final void onTerminate() {
        super.onTerminate();
        APIData.clearCache(this, null);
        this.currentActivity = null;
        // Stop Location Updates
        SiteLocationListener.getInstance().stopLocationUpdates();
    }

    /**
     * Returns the static value trimmed, or if it is null or empty re-reads GCMSenderId from
     * meta-data untrimmed. Example: " abc " gives "abc"; a value of only spaces is not empty and
     * gives "".
     */
    public static String getGcmSenderId() {
        return TextUtils.isEmpty(gcmSenderId) ? instance.getMetaDataString("GCMSenderId") : gcmSenderId.trim();
    }
    /**
     * Same fallback as getGcmSenderId, using the TordelorURL entry.
     */
    public static String getTordelorUrl() { return TextUtils.isEmpty(tordelorUrl) ? instance.getMetaDataString("TordelorURL") : tordelorUrl.trim(); }
}
