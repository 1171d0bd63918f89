/*
 * Turns beacon data carried in an Intent into callbacks, and applies a login response to per-user
 * stored state. dispatchBeaconIntent rebuilds ranging and monitoring data from nested bundles and
 * passes them to the BeaconManager's registered notifiers, to the shared MonitoringStatus and,
 * where one exists, to the region's live data. applyLoginResponse reads the static dependencies
 * that init stores, so init must run first. It writes or removes the logout token, app lock
 * timeout, user attributes and refresh URL. Then it either launches session clearing on the stored
 * scope or runs the given actions. The class also logs OkHttp results, builds the preference keys
 * and writes a cookie into a StringBuilder.
 */
package app.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.cookies.ClearSessionCoroutine;

import com.welbemex.beacon.dependencies.DependencyUtils;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.ObjectMapper;

import kotlin.UninitializedPropertyAccessException;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import logging.Logger;

import login.LoginApiResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.service.MonitoringData;
import org.altbeacon.beacon.service.MonitoringStatus;
import org.altbeacon.beacon.service.RangingData;
import org.altbeacon.beacon.service.RegionMonitoringState;

import welbemex.tordelor.applock.AppLockRepository;

/**
 * As an OkHttp Callback it only logs a request's result. Every other member is a plain method,
 * reached through the static instance or keyFormatter.
 */
public class BeaconSessionReceiver implements Callback {

    // region Dependencies
    public static DependencyUtils dependencyUtils;
    /**
     * These suppliers are invoked again on each write rather than cached here. A null one makes
     * applyLoginResponse throw UninitializedPropertyAccessException when that dependency is first
     * needed.
     */
    public static Function0 getGlobalPreferences;
    public static Function0 getAppLockRepository;
    /**
     * The session-clearing coroutine is launched on this scope.
     */
    public static CoroutineScope coroutineScope;

    /**
     * In this code it only builds per-user preference keys, which depend on no instance state.
     */
    public static final BeaconSessionReceiver keyFormatter = new BeaconSessionReceiver();


    /**
     * Only init sets this, and nothing here clears it. applyLoginResponse refuses to run until it
     * is true.
     */
    public static boolean initialized;

    public static final BeaconSessionReceiver instance = new BeaconSessionReceiver();
    // endregion


    public void dispatchBeaconIntent(Context context, Intent intent) {
        // Each stays null unless its nested bundle is present, so each half of the dispatch below
        // runs only when that kind of data arrived.
        MonitoringData monitoringEvent = null;
        RangingData rangingData = null;

        // If the intent is null or there is no beacon data, then there is nothing to do.
        if (intent == null || intent.getExtras() == null) {
            monitoringEvent = null;
        } else {

            // Attempt to reconstruct the monitoring data from the intent bundle
            if (intent.getExtras().getBundle("monitoringData") != null) {
                Bundle monitoringDataBundle = intent.getExtras().getBundle("monitoringData");
                // getSerializable needs a class loader that can resolve the Region classes
                // when it unparcels the nested bundle.
                monitoringDataBundle.setClassLoader(Region.class.getClassLoader());
                Region region = (monitoringDataBundle.get("region") == null) ? null : (Region) monitoringDataBundle.getSerializable("region");
                // getBoolean returns false for a missing key, so a monitoring bundle without
                // inside is treated as outside, state 0.
                Boolean inside = monitoringDataBundle.getBoolean("inside");

                monitoringEvent = new MonitoringData(inside, region);
            }

            // Attempt to reconstruct the ranging data from the intent bundle
            if (intent.getExtras().getBundle("rangingData") != null) {
                Bundle rangingDataBundle = intent.getExtras().getBundle("rangingData");
                rangingDataBundle.setClassLoader(Region.class.getClassLoader());

                // A missing beacons entry gives a null collection. The null is logged as an error
                // below but is still passed to every ranging notifier.
                Collection beacons = (rangingDataBundle.get("beacons") == null) ? null :
                        (Collection) rangingDataBundle.getSerializable("beacons");
                Region region = (rangingDataBundle.get("region") == null) ? null : (Region) rangingDataBundle.getSerializable("region");

                rangingData = new RangingData(beacons, region);
            }
        }

        if (rangingData != null) {
            LogManager.d("a", "Got ranging data");
            if ((Collection) rangingData.getBeacons() == null) {
                LogManager.e("a", "Ranging data has a null beacons collection");
            }

            // The loop walks a read-only view of the manager's notifier set, so a notifier cannot
            // change the set through this view while it is being iterated.
            Set<RangeNotifier> rangingObservers = Collections.unmodifiableSet(BeaconManager.getInstanceForApplication(context).getRangingNotifiers());
            Collection beacons = (Collection) rangingData.getBeacons();
            if (rangingObservers != null) {
                for (RangeNotifier observer : rangingObservers) {
                    observer.didRangeBeaconsInRegion(beacons, (Region) rangingData.getRegion());
                }
            } else {
                LogManager.d("a", "No ranging notifiers");
            }

            // If live data is registered for this region, publish to it too
            BeaconManager.getInstanceForApplication(context);
            BeaconManager manager = BeaconManager.getInstanceForApplication(context);
            // postValue lets the beacons reach observers even when this runs off the main thread.
            if (manager.isRegionViewModelInitialized((Region) rangingData.getRegion())) {
                ((MutableLiveData) BeaconManager.getInstanceForApplication(context).getRegionViewModel((Region) rangingData.getRegion()).getRangedBeacons()).postValue((Collection) rangingData.getBeacons());
            }
        }

        if (monitoringEvent != null) {
            LogManager.d("a", "Got monitoring data");
            Set<MonitorNotifier> monitoringObservers = Collections.unmodifiableSet(BeaconManager.getInstanceForApplication(context).getMonitoringNotifiers());
            Region region = monitoringEvent.getRegion();
            // The inside flag becomes the state code the notifiers receive: true gives 1 and false
            // gives 0. The same value is posted as the region state below.
            int state = monitoringEvent.isInside() ? 1 : 0;
            if (monitoringObservers != null) {
                for (MonitorNotifier observer : monitoringObservers) {
                    LogManager.d("a", "Calling monitor notifier");
                    observer.didDetermineStateForRegion(state, region);

                    // The shared monitoring status is updated once per notifier, and not at all
                    // when no notifier is registered. An untracked region is added with a new
                    // callback. It is then marked inside, or marked outside with lastSeenTime
                    // reset to 0.
                    MonitoringStatus m = MonitoringStatus.getInstanceForApplication(context);
                    RegionMonitoringState s = (RegionMonitoringState) ((ConcurrentHashMap) m.getRegionsStateMap()).get(region);
                    if (s == null) {
                        s = m.addRegion(region, new org.altbeacon.beacon.service.Callback());
                    }
                    if (state == 0) {
                        s.inside = false;
                        s.lastSeenTime = 0L;
                    }
                    if (state == 1) {
                        s.markInside();
                    }

                    // Each notifier gets didDetermineStateForRegion first, then didEnterRegion or
                    // didExitRegion.
                    if (monitoringEvent.isInside()) {
                        observer.didEnterRegion(monitoringEvent.getRegion());
                    } else {
                        observer.didExitRegion(monitoringEvent.getRegion());
                    }
                }
            }
            // If live data is registered for this region, publish to it too
            BeaconManager manager = BeaconManager.getInstanceForApplication(context);
            // The posted value is the 0 or 1 state code, not the Boolean.
            if (manager.isRegionViewModelInitialized(monitoringEvent.getRegion())) {
                ((MutableLiveData) BeaconManager.getInstanceForApplication(context).getRegionViewModel(monitoringEvent.getRegion()).getRegionState()).postValue(state);
            }
        }
    }

    /**
     * Hands in the dependencies that applyLoginResponse needs.
     */
    public static void init(
            DependencyUtils dependencyUtils,
            Function0 getGlobalPreferences,
            Function0 getAppLockRepository,
            CoroutineScope coroutineScope
    ) {
        BeaconSessionReceiver.dependencyUtils = dependencyUtils;
        BeaconSessionReceiver.getGlobalPreferences = getGlobalPreferences;
        BeaconSessionReceiver.getAppLockRepository = getAppLockRepository;
        BeaconSessionReceiver.coroutineScope = coroutineScope;
        // Null arguments are accepted and stored here, and initialized becomes true regardless.
        BeaconSessionReceiver.initialized = true;
    }


    // region Logging out utils

    // Given the latest login response, stores or removes the logout token, app lock timeout,
    // user attributes and refresh URL of the user.
    public void applyLoginResponse(
            LoginApiResponse loginApiResponse,
            Function0 actions
    ) {
        // Only the response is checked. actions is used as given, either invoked or handed to the
        // coroutine.
        if (loginApiResponse == null) {
            throw new NullPointerException("loginApiResponse");
        }
        if (!BeaconSessionReceiver.initialized) {
            // sneakyThrow throws the checked Exception itself. The outer throw is never reached
            // and only marks the branch as ending.
            throw sneakyThrow(new Exception(
                    "Call init() first to initialize this object with dependencies"));

        }

        // Save or remove the logout token depending on the response status
        String userId = loginApiResponse.userId;

        // Each of the four sections below rereads userId and is skipped when it is null. A
        // response without a user id therefore only reaches the actions step.
        if (userId != null) {
            int status = loginApiResponse.status;
            // Status 0 drops the stored logout token and 1 (logged in) stores it. Any other status
            // leaves it untouched.
            switch (status) {
                case 0: {
                    Function0 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                    // A missing dependency always ends in an exception.
                    if (globalPreferences == null) {
                        throw new UninitializedPropertyAccessException("lateinit property getGlobalPreferences has not been initialized");
                    }
                    SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.invoke()).edit();
                    // The key embeds the user id, so user 42 gives logout-token-42.
                    editor.remove(keyFormatter.logoutTokenKey(userId));
                    editor.apply();
                    break;
                }
                case 1: {
                    String logoutToken = loginApiResponse.token;
                    Function0 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                    if (globalPreferences == null) {
                        throw new UninitializedPropertyAccessException("lateinit property getGlobalPreferences has not been initialized");
                    }
                    SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.invoke()).edit();
                    editor.putString(keyFormatter.logoutTokenKey(loginApiResponse.userId), logoutToken);
                    editor.apply();
                    break;
                }
            }
        }

        userId = loginApiResponse.userId;
        if (userId != null) {
            Long appLockTimeout = loginApiResponse.appLockTimeout;
            // Zero or negative timeouts count as absent. For example, 0 or -5 removes the user's
            // app lock timeout, while 300 is stored.
            if (appLockTimeout != null && !(appLockTimeout > 0)) {
                appLockTimeout = null;
            }
            Function0 getAppLockRepository = BeaconSessionReceiver.getAppLockRepository;
            if (getAppLockRepository == null) {
                throw new UninitializedPropertyAccessException("lateinit property getAppLockRepository has not been initialized");
            }
            AppLockRepository appLockRepo = (AppLockRepository) getAppLockRepository.invoke();

            if (appLockTimeout != null) {
                appLockRepo.addAppLockTimeout(userId, appLockTimeout);
            } else {
                appLockRepo.removeAppLockTimeout(userId);
            }
        }

        userId = loginApiResponse.userId;
        if (userId != null) {
            Map<String, String> userAttributes = loginApiResponse.userAttributes;
            // Unlike the logout token, attributes are stored only on status 1 and removed on every
            // other status, including statuses other than 0 and 1.
            if (loginApiResponse.status == 1) {
                Function0 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                if (globalPreferences == null) {
                    throw new UninitializedPropertyAccessException("lateinit property getGlobalPreferences has not been initialized");
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.invoke()).edit();
                String key = keyFormatter.userAttributesKey(userId);
                // Jackson renders the map as JSON object text, for example {"role":"admin"}, which
                // is stored as a single string.
                String userAttributes2 = new ObjectMapper().valueToTree(userAttributes).toString();
                editor.putString(key, userAttributes2);
                editor.apply();
            } else {
                Function0 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                if (globalPreferences == null) {
                    throw new UninitializedPropertyAccessException("lateinit property getGlobalPreferences has not been initialized");
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.invoke()).edit();
                editor.remove(keyFormatter.userAttributesKey(userId));
                editor.apply();
            }
        }

        userId = loginApiResponse.userId;
        if (userId != null) {
            String refreshUrl = loginApiResponse.refreshUrl;
            // The URL is kept only when status is 1 and a URL is present. Status 1 with a null URL
            // also removes any stored one.
            if (loginApiResponse.status == 1 && refreshUrl != null) {
                Function0 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;

                if (globalPreferences == null) {
                    throw new UninitializedPropertyAccessException("lateinit property getGlobalPreferences has not been initialized");
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.invoke()).edit();
                editor.putString(keyFormatter.refreshUrlKey(userId), refreshUrl);
                editor.apply();
            } else {
                Function0 globalPreferences = BeaconSessionReceiver.getGlobalPreferences;
                if (globalPreferences == null) {
                    throw new UninitializedPropertyAccessException("lateinit property getGlobalPreferences has not been initialized");
                }
                SharedPreferences.Editor editor = ((SharedPreferences) globalPreferences.invoke()).edit();
                editor.remove(keyFormatter.refreshUrlKey(userId));
                editor.apply();
            }
        }
        // The action list comes from the response, not from the actions parameter. When it asks to
        // clear session data, the callback is handed to ClearSessionCoroutine instead of being run
        // here.
        if (loginApiResponse.actions.contains("clearSessionData")) {
            CoroutineScope coroutineScope = BeaconSessionReceiver.coroutineScope;
            if (coroutineScope == null) {
                throw new UninitializedPropertyAccessException("lateinit property coroutineScope has not been initialized");
            }
            final Function0 onFinished = actions;
            // launch returns at once and the clearing runs later on coroutineScope, so the work
            // may still be pending when applyLoginResponse returns.
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> new ClearSessionCoroutine(onFinished).invokeSuspend(continuation));
        } else {
            // Without a clear request, the callback runs synchronously before this method returns.
            actions.invoke();
        }
    }


    public void b(View view) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Status and body go out as one debug line, for example "response code: 200, body: ok". A
        // null body logs the text null.
        StringBuilder append = new StringBuilder().append("response code: ").append(response.code()).append(", body: ");
        // Closing the response releases its connection.
        try (ResponseBody body = response.body()) {
            // string() reads the whole body into memory and can throw IOException, which
            // onResponse declares.
            Logger.debug(append.append(body != null ? body.string() : null).toString());
        }
    }

    public void d() {
    }

    /**
     * Runs the action registered for a login result's session key.
     */
    public void observe(String sessionKey, Function0<?> action) {
        // The action runs at once on the calling thread, before observe returns.
        action.invoke();
    }

    public String logoutTokenKey(String userId) {
        // Arrays.copyOf builds the one-element argument array for String.format. A null id gives
        // logout-token-null.
        String format = String.format("logout-token-%s", Arrays.copyOf(new Object[]{userId}, 1));
        return format;
    }

    public String refreshUrlKey(String userId) {
        // The pattern matches logoutTokenKey: user 7 gives refresh-user-api-url-7.
        String format = String.format("refresh-user-api-url-%s", Arrays.copyOf(new Object[]{userId}, 1));
        return format;
    }

    public String userAttributesKey(String userId) {
        // User 7 gives user-attributes-7.
        String format = String.format("user-attributes-%s", Arrays.copyOf(new Object[]{userId}, 1));
        return format;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        // The exception is logged and nothing else happens here.
        Logger.error(iOException, "Request failure");
    }

    /**
     * The name is always written. =value follows only for a non-null value, so a null value leaves
     * the bare name. The same builder is returned so calls can chain.
     */
    public static final StringBuilder appendCookie(StringBuilder buf, NameValuePair cookie, boolean forceQuotes) {
        buf.append(cookie.getName());

        String v = cookie.getValue();
        if (v != null) {
            buf.append('=');
            // Quoting is forced by the flag or by any listed separator in the value. For example,
            // a b becomes "a b", while ab stays bare.
            boolean requiresQuotes = forceQuotes;
            if (!requiresQuotes) {
                for (int i = 0; i < v.length() && !requiresQuotes; i++) {
                    requiresQuotes = (" ;,:@()<>\\\"/[]?={}\t".indexOf(v.charAt(i)) >= 0);
                }
            }
            if (requiresQuotes) buf.append('"');
            for (int i = 0; i < v.length(); i++) {
                char c = v.charAt(i);
                // Double quotes and backslashes are escaped whether or not the value is quoted.
                // For example, x"y is written as "x\"y", and the quote also triggers quoting.
                if (("\"\\".indexOf((int) c) >= 0)) buf.append('\\');
                buf.append(c);
            }
            if (requiresQuotes) buf.append('"');
        }


        return buf;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception escape without a throws clause. The
        // RuntimeException return type is never actually produced.
        throw (T) thrown;
    }
}
