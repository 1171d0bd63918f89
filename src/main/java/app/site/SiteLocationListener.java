/*
 * Tracks the device location for site requests through one shared Google Play services client and
 * keeps the latest fix in shared preferences. getInstance creates a single listener. When the
 * preferences flag geolocation as required, its constructor restores a saved fix and connects the
 * client. requestLocation hands a fix under five minutes old to its caller at once. Otherwise the
 * caller is stored as pendingListener and served by a one-update request or by onConnected once
 * the client connects. Fixes from continuous updates are saved and sent as latitude/longitude
 * params through a locate-site task, unless a request to the same URL is already running. A
 * connection failure opens a resolution screen or an error dialog, and dialogShowing keeps these
 * to one at a time.
 */
package app.site;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;


import app.links.PermissionUtils;
import app.links.ShowDialogRunnable;

import app.tordelor.api.BaseRequest;
import app.tordelor.api.LocateSiteRequest;
import app.tordelor.api.LocateSiteTask;

import logging.Logger;


import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;


import welbemex.tordelor.application.TordelorApplication;

import plugin.AppInfo;

public final class SiteLocationListener implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * The most recent fix. It is set by the constructor's restore, saveLocation,
     * onLocationChanged, onConnected and requestLocation's last-known lookup, and it feeds
     * getLocationParams and the five-minute freshness checks.
     */
    public volatile Location lastLocation;
    /**
     * True from the moment startContinuousUpdates registers until stopLocationUpdates runs, so
     * updates are not registered twice.
     */
    public volatile boolean requestingUpdates = false;
    public LocationRequest locationRequest;
    /**
     * One client shared by all instances, built lazily by getApiClient. Its callbacks stay bound
     * to the instance that built it.
     */
    public static volatile GoogleApiClient apiClient;
    /**
     * A caller waiting for a single fix. onLocationChanged and onConnected clear it after
     * delivering; a one-update request sends its fix straight to the listener and leaves this
     * field set.
     */
    public static volatile LocationListener pendingListener;
    public static volatile SiteLocationListener instance;
    /**
     * Set when a resolution screen or error dialog is launched and reset by the two listeners
     * below; while true, onConnectionFailed opens nothing new.
     */
    public static volatile boolean dialogShowing = false;

    public static final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public final void onCancel(DialogInterface dialog) {
            // Clearing the flag after the dialog closes lets a later connection failure show a
            // dialog again.
            dialog.cancel();
            dialogShowing = false;
        }
    };

    public static final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            dialog.dismiss();
            dialogShowing = false;
        }
    };

    public SiteLocationListener() {
        // Continuous updates arrive every 60000 ms (one minute), no faster than every 10000 ms,
        // and only after the device moves at least 500 m.
        LocationRequest request = new LocationRequest();
        request.setInterval(60000);
        request.setFastestInterval(10000);
        request.setSmallestDisplacement(500.0f);
        locationRequest = request;
        // Without the geolocation flag nothing is restored and no client is built here; the client
        // is then created on the first getApiClient call.
        if (AppInfo.getPreferences() != null && AppInfo.getPreferences().getBoolean("AppRequiresGeolocation", false)) {
            SharedPreferences prefs = AppInfo.getPreferences();
            if (prefs != null) {
                float lat = prefs.getFloat("LastSavedLocationLatitude", -1.0f);
                float lng = prefs.getFloat("LastSavedLocationLongitude", -1.0f);
                long time = prefs.getLong("LastSavedLocationTime", -1);
                // The -1 defaults mark a value that was never saved, so all three must be present.
                // A stored coordinate of exactly -1.0 also counts as missing.
                if (lat != -1.0f && lng != -1.0f && time != -1) {
                    // The saved time is kept, so the freshness checks see the real age of the
                    // restored fix.
                    this.lastLocation = new Location("passive");
                    this.lastLocation.setLatitude(lat);
                    this.lastLocation.setLongitude(lng);
                    this.lastLocation.setTime(time);
                }
            }
            // Connection is asynchronous; onConnected or onConnectionFailed reports the outcome
            // later.
            getApiClient();
        }
    }

    public final boolean shouldRequestLocation() {
        // True only when no continuous updates are registered and no fix is known.
        return !requestingUpdates && lastLocation == null;
    }

    public final void stopLocationUpdates() {
        // The flag is cleared even when the client is not connected, so a later
        // startContinuousUpdates can register again.
        requestingUpdates = false;
        if (apiClient != null && apiClient.isConnected()) {
            FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
            GoogleApiClient apiClient = SiteLocationListener.apiClient;
            Objects.requireNonNull(fusedLocationApi);
            fusedLocationApi.removeLocationUpdates(apiClient, this);
        }
    }

    @Override
    public final synchronized void onLocationChanged(Location location) {
        if (location == null) {
            Logger.error("location changed, client is not returning data");
            return;
        }
        Logger.info("location changed");
        this.lastLocation = location;
        // One-shot path: the waiting caller gets the fix and is cleared. This branch neither saves
        // the fix nor sends it.
        if (SiteLocationListener.pendingListener != null) {
            SiteLocationListener.pendingListener.onLocationChanged(location);
            SiteLocationListener.pendingListener = null;
            Logger.info("called update site location");
        } else {
            // Continuous path: the fix is stored first so the params built next include it.
            saveLocation(location);
            // The params come from the singleton; they are null when the geolocation flag is off
            // or no fix is known.
            HashMap<String, List<String>> locParams = getInstance().getLocationParams();
            HashMap<String, List<String>> hashMap = locParams;
            // This request is built only so its URL, with the params applied, can be compared
            // against the requests in flight.
            BaseRequest jsonRequest = new LocateSiteRequest();
            if (hashMap != null) {
                jsonRequest.setParams(hashMap);
            }
            // When a request to the same URL is already in progress, no second task is started.
            if (!BaseRequest.inProgressUrls.contains(jsonRequest.getUrl())) {
                new LocateSiteTask(TordelorApplication.instance.currentActivity, hashMap, true).execute(new Void[0]);
            }
            Logger.info("not a one time -> received location fix!");
        }
    }

    @Override
    public final void onConnectionSuspended(int i) {
        Logger.error("Google API connection suspended! Error code: " + i);
    }

    public final void saveLocation(Location location) {
        // The field is overwritten even with null. A null location clears the field and writes
        // nothing to the preferences.
        this.lastLocation = location;
        if (this.lastLocation != null && AppInfo.getPreferences() != null) {
            SharedPreferences.Editor editor = AppInfo.getPreferences().edit();
            // Doubles are narrowed to float, so a restored fix keeps only about seven significant
            // digits; for example, 51.5073509 comes back as roughly 51.50735.
            editor.putFloat("LastSavedLocationLatitude", (float)this.lastLocation.getLatitude());
            editor.putFloat("LastSavedLocationLongitude", (float)this.lastLocation.getLongitude());
            editor.putLong("LastSavedLocationTime", this.lastLocation.getTime());
            // apply writes asynchronously and does not report failures.
            editor.apply();
        }
    }

    public final void startContinuousUpdates() throws SecurityException {
        // Three conditions must all hold: a connected client, no updates already registered, and
        // fine location permission. getApiClient may build and start connecting the client here,
        // so a call made before the connection completes only logs.
        if (getApiClient().isConnected() && !requestingUpdates && PermissionUtils.hasPermission(TordelorApplication.instance, "android.permission.ACCESS_FINE_LOCATION")) {
            requestingUpdates = true;
            // Updates are delivered to this instance on the main thread.
            LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(), locationRequest, this, Looper.getMainLooper());
        } else {
            // The logged boolean is true when the failure came from the connection or the
            // permission, and false when updates were already registered.
            Logger.error(new StringBuilder().append("continuous listener fail? ").append(!requestingUpdates).toString());
        }
    }

    @Override
    public final void onConnected(Bundle bundle) {
        if (!getApiClient().isConnected()) {
            return;
        }
        Logger.info("connected to Google APIs!");
        if (!PermissionUtils.hasPermission(TordelorApplication.instance, "android.permission.ACCESS_FINE_LOCATION")) {
            Logger.warn("need location permission!");
            return;
        } else {
            try {
                if (SiteLocationListener.pendingListener != null) {
                    Logger.info("client connected, send location to Splash");
                    FusedLocationProviderApi fusedLocationApi = LocationServices.FusedLocationApi;
                    GoogleApiClient api_client = apiClient;
                    Location location = fusedLocationApi.getLastLocation(api_client);
                    // 300000 ms is five minutes. A cached fix 4 minutes old is delivered at once,
                    // while one 6 minutes old or missing triggers a one-update request.
                    if (location != null && System.currentTimeMillis() - location.getTime() < 300000L) {
                        this.lastLocation = location;
                        SiteLocationListener.pendingListener.onLocationChanged(this.lastLocation);
                        Logger.info("set location on site, resend hello");
                        SiteLocationListener.pendingListener = null;
                    } else {
                        // The single fix goes straight to the pending listener, not through this
                        // instance.
                        fusedLocationApi.requestLocationUpdates(getApiClient(), singleFixRequest(), SiteLocationListener.pendingListener, Looper.getMainLooper());
                        Logger.info("one time location request for Splash");
                    }

                }
            } catch (SecurityException se) {
                // Permission can be revoked between the check above and the calls, and the
                // platform then throws SecurityException.
                Logger.warn("Location request without permission");
                Logger.warn(se.getMessage());
            }
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connResult) {
        Logger.warn(" Google API connection failed!");
        // Nothing is shown without a current activity or while another dialog is open.
        if (TordelorApplication.instance.currentActivity != null && !dialogShowing) {
            if (connResult.hasResolution()) {
                try {
                    // The flag is set before launching, so a failure reported meanwhile does not
                    // open a second screen.
                    dialogShowing = true;
                    FragmentActivity activity = TordelorApplication.instance.currentActivity;
                    if (connResult.hasResolution()) {
                        // The activity receives the outcome of the resolution screen under request
                        // code 9.
                        activity.startIntentSenderForResult(
                                connResult.getResolution().getIntentSender(),
                                9,
                                null,
                                0,
                                0,
                                0
                        );
                    }
                } catch (IntentSender.SendIntentException e) {
                    Logger.error(new StringBuilder().append("API client error getting location for site ").append(e.getMessage()).toString());
                }
            } else {
                Logger.error(new StringBuilder().append("API client error getting location for site ").append(connResult.getErrorMessage()).toString());
                if (TordelorApplication.instance.currentActivity != null) {
                    int errorCode = connResult.getErrorCode();
                    DialogInterface.OnDismissListener dismissListener = SiteLocationListener.dismissListener;
                    DialogInterface.OnCancelListener cancelListener = SiteLocationListener.cancelListener;
                    GoogleApiAvailability availabilityInstance = GoogleApiAvailability.getInstance();
                    // When no dialog is returned for the error code, nothing is shown and
                    // dialogShowing stays false.
                    Dialog d = availabilityInstance.getErrorDialog(TordelorApplication.instance.currentActivity, errorCode, 9);
                    if (d == null) {
                        return;
                    }
                    d.setOnCancelListener(cancelListener);
                    d.setOnDismissListener(dismissListener);
                    Activity activity = TordelorApplication.instance.currentActivity;
                    if (activity != null) {
                        // Display is posted to the UI thread, because dialogs must be shown there.
                        activity.runOnUiThread(new ShowDialogRunnable(d));
                    }
                    dialogShowing = true;
                }

            }
        }

    }

    public static SiteLocationListener getInstance() {
        // The single instance is created lazily on first use.
        if (instance == null) {
            Logger.info("starting site location listener");
            instance = new SiteLocationListener();
        }
        return instance;
    }

    public final GoogleApiClient getApiClient() {
        // The builder registers this instance for both connection callbacks. connect only starts
        // connecting; isConnected stays false until onConnected.
        if (apiClient == null) {
            Logger.info("connecting to Google APIs");
            Context context = TordelorApplication.instance;
            GoogleApiClient api_client = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            apiClient = api_client;
            apiClient.connect();
        }
        return apiClient;
    }

    public final HashMap<String, List<String>> getLocationParams() {
        // Returns null when the geolocation flag is off or when no fix is known.
        if (AppInfo.getPreferences() != null && AppInfo.getPreferences().getBoolean("AppRequiresGeolocation", false)) {
            if (lastLocation == null) {
                return null;
            } else {
                return buildLocationParams(lastLocation);
            }
        }
        return null;
    }

    /** The location params (when there are any) as a map that callers may add to. */
    public final HashMap<String, List<String>> getExtraParams() {
        // When there are no location params a fresh empty map is returned, so callers never
        // receive null.
        HashMap<String, List<String>> params = getLocationParams();
        return params != null ? params : new HashMap<String, List<String>>();
    }

    /**
     * A copy of the continuous request's interval, fastest interval and displacement, limited to
     * one update so the registration ends after the first fix.
     */
    private LocationRequest singleFixRequest() {
        LocationRequest request = new LocationRequest();
        request.setInterval(locationRequest.getInterval());
        request.setFastestInterval(locationRequest.getFastestInterval());
        request.setSmallestDisplacement(locationRequest.getSmallestDisplacement());
        request.setNumUpdates(1);
        return request;
    }

    public final void requestLocation(Context context, LocationListener listener) throws SecurityException {
        Logger.info("request location");
        if (lastLocation == null) {
            // With no known fix, the last-known location from the platform LocationManager is
            // tried. The best provider is chosen with enabled-only false, and the lookup may still
            // return null.
            LocationManager locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locMgr != null) {
                String provider = locMgr.getBestProvider(new Criteria(), false);
                lastLocation = locMgr.getLastKnownLocation(provider);
            }
        }
        // Same five-minute rule as in onConnected. A fix 4 minutes old is handed over now, while
        // one 6 minutes old or missing leads to a fresh request.
        if (lastLocation != null && System.currentTimeMillis() - lastLocation.getTime() < 300000L) {
            Logger.info("returning location to Splash");
            listener.onLocationChanged(lastLocation);
        } else {
            // Stored so that onConnected or onLocationChanged can serve the caller later.
            pendingListener = listener;
            Logger.info("Splash requesting location");
            if (getApiClient().isConnected()) {
                Logger.info("connected client, fell thru to location update");
                LocationServices.FusedLocationApi.requestLocationUpdates(getApiClient(), singleFixRequest(), listener, Looper.getMainLooper());
            } else {
                // Connecting makes onConnected serve the stored listener once it succeeds.
                getApiClient().connect();
            }
        }
    }

    public static HashMap<String, List<String>> buildLocationParams(Location location) {
        // Builds two single-element lists under fixed keys. For example, latitude 48.85 and
        // longitude 2.35 give ["48.85"] and ["2.35"].
        HashMap<String, List<String>> locParams = new HashMap<>();
        List<String> latitudeValue = new ArrayList<>();
        List<String> longitudeValue = new ArrayList<>();

        if (location != null) {
            latitudeValue.add(String.valueOf(location.getLatitude()));
            longitudeValue.add(String.valueOf(location.getLongitude()));
        } else {
            // A null location still yields both keys, each with the "@" value.
            latitudeValue.add("@");
            longitudeValue.add("@");
        }
        locParams.put("_renvitro_lat", latitudeValue);
        locParams.put("_renvitro_lon", longitudeValue);
        return locParams;
    }
}
