/*
 * Splash screen that sends the hello request and decides when to leave for the home screen or a
 * deep link. onViewCreated sends hello at once, or first looks up the location through
 * LocationTimeoutBlock when permission and location services allow it; offline it can only open a
 * cached home screen. Hello errors come back through onError, and the location step loops through
 * requestLocation, the permission runnables and listeners, PermissionCallbacks and
 * onLocationReceived, with most paths ending in a HelloTask or goHome.
 * HelloRequest.helloInProgress and the stored refusal flag are shared across these classes to
 * avoid duplicate requests and repeated prompts.
 */
package app.login;

import request.DeepLink;

import app.resourceids.LayoutResources;

import app.resourceids.Ids;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welbemex.beacon.framework.LocationUtils;

import androidx.appcompat.app.AppCompatActivity;
import request.RenviTroCreator;
import app.dependencies.EntryPointDependencies;
import app.errors.ErrorInfo;
import app.tordelor.api.CacheCheck;
import app.tordelor.api.HelloRequest;
import app.tordelor.api.HelloTask;
import app.tordelor.api.LocationSwitch;
import app.tordelor.nav.AuthHelper;
import app.tordelor.nav.UrlRouter;
import app.links.Dialogs;
import app.links.PermissionUtils;
import com.google.android.gms.location.LocationListener;
import app.location.LocationTimeoutBlock;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import logging.Logger;
import request.RenviTro;
import welbemex.tordelor.R;
import app.resourceids.StringResources;
import app.site.AppState;
import app.site.SiteLocationListener;
import plugin.AppInfo;

import welbemex.tordelor.activity.ErrorActivity;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Splash screen shown when the app is launched.
 */
public class SplashFragment extends Fragment implements AppState.HelloListener, LocationListener {
    public static String TAG = SplashFragment.class.getSimpleName();
    /**
     * Set when the fragment pauses, so that dismissing the error dialog resends hello.
     */
    public boolean retryPending = false;
    /**
     * Resolved when the fragment is constructed, so TordelorApplication.instance must already be set
     * by then.
     */
    public final EntryPointDependencies repository = TordelorApplication.instance.appComponent;
    /**
     * One instance per fragment; the permission requests in the splash flow pass this object, so
     * they share one result handler.
     */
    public PermissionCallbacks permissionCallbacks = new PermissionCallbacks(this);

    /**
     * Resends hello without location information
     */
    public static void resendHelloWithoutLocation(ModuleActivity activity) {
        // Being static, it needs no fragment, which lets listeners that hold only an activity call
        // it; nothing is sent when the activity is null or finishing.
        Logger.debug("no permission, resending hello without location");
        if(activity != null && !activity.isFinishing()) {
            new HelloTask(activity, SiteLocationListener.buildLocationParams(null)).execute();
            Logger.debug("make request, hello without location");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removal keeps AppState from calling back into a destroyed fragment.
        AppState.listeners.remove(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.debug("splash fragment, pause");
        // The flag is never cleared on resume; only onRetryClicked resets it after resending
        // hello.
        retryPending = true;
    }

    @Override
    public final void onViewCreated(final View view, @Nullable Bundle state) {
        // Publishes a LocationSwitch built from the default URL in both arguments to the launch
        // config's switch sink; tryEmit's result is ignored.
        LocationSwitch locationSwitch = new LocationSwitch(AppState.defaultUrl, AppState.defaultUrl);
        repository.getLaunchConfig().getSwitchSink().tryEmit(locationSwitch);

        // Offline or without a context, no hello is sent; the fragment can only open a cached home
        // screen.
        if (getContext() != null && TordelorApplication.isNetworkAvailable(getContext())) {

            // run hello request
            Logger.debug("splash fragment, run hello");

            // When location can be read now, hello waits for a fix: the LocationTimeoutBlock
            // coroutine on the main dispatcher calls HelloWithLocation, which starts
            // LocateSiteTask and then hello.
            if (shouldCheckLocation()) {
                // look up the current location, then send hello with it
                GlobalScope scope = GlobalScope.INSTANCE;
                Context context = getContext();
                HelloWithLocation callback = new HelloWithLocation(this);
                BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new LocationTimeoutBlock(callback, context, 10000L));
            } else {
                if (!HelloRequest.helloInProgress) {
                    new HelloTask(this).execute();
                }
            }
        } else {
            // no network connection
            if (AppState.cachedHomeUrl != null && AppState.cachedHomeUrl.length() > 0 && CacheCheck.isCached(AppState.cachedHomeUrl)) {
                // no connection but have valid cache, load home module
                AuthHelper.showHome((ModuleActivity)getActivity());
                Logger.info("load home screen from cache");
            } else {
                Logger.debug("splash fragment, empty cache");
                // no connection and no cache for home module
            }
        }

        // Runs on every path, online or not; the splashBusyBox background must be an
        // AnimationDrawable or the cast throws.
        if(getActivity() != null) {
            // clear the login loader tag on the toolbar
            ((ModuleActivity) getActivity()).getToolbar().setTag(R.id.loginLoader, null);
            ((AnimationDrawable) getActivity().findViewById(R.id.splashBusyBox).getBackground()).start();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle state) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(LayoutResources.splash, container, false);
    }

    @Override
    public final void onLocationChanged(@Nullable Location location) {
        // Updates from SiteLocationListener, which gets this fragment as listener in
        // requestLocation and onLocationReceived, go through the same path as a location passed in
        // directly.
        onLocationReceived(location);
    }

    /**
     * Handles an error of the site change request depending on its code.
     */
    @Override
    public final void onError(final ErrorInfo error) {
        Logger.debug("site change error: " + error.toString());

        final ModuleActivity activity = (ModuleActivity)getActivity();
        // Errors that arrive after the activity is gone or finishing are dropped.
        if (activity != null && !activity.isFinishing()) {
            // Only case 9 and the retry dialog switch to the UI thread; the error activity is
            // started from the calling thread.
            switch (error.code) {
                case 9:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // Entered when the context is gone or AppInfo lists fine location as
                            // granted; without a pending rationale the splash screen is left at
                            // once.
                            if (getContext() == null || AppInfo.getGrantedPermissions().contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                    Logger.info("location denied");
                                    goHome(activity);
                                    return;
                                }
                            }
                            // Reached when a rationale applies or the permission is not listed; a
                            // missing permission is requested with the shared callbacks, otherwise
                            // the splash screen is left.
                            if (!PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                Logger.warn("site change callback, request location permission");
                                PermissionUtils.requestPermission((AppCompatActivity) getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, permissionCallbacks);
                                return;
                            }
                            Logger.info("location denied");
                            goHome(activity);
                        }
                    });
                    break;
                // Case 113 is only logged: no dialog and no navigation.
                case 113:
                    Logger.info("not connected error");
                    break;
                default:
                    // Only code 114 opens ErrorActivity; every other code reaches the retry dialog
                    // below.
                    boolean notHelloErrorPage = error instanceof ErrorInfo
                            && error.code == 114;
                    // if this is a not hello error page, does not need the retry prompt
                    if (notHelloErrorPage) {
                        Logger.info("template for error");
                        Logger.debug("launching error activity: " + error.title);

                        // The error layout, a title extra when present and the built HTML page
                        // travel in the intent.
                        Intent intent = new Intent(activity, ErrorActivity.class);
                        intent.putExtra("LayoutResource", LayoutResources.activity_error);
                        if(error.title != null) {
                            intent.putExtra("error_title", error.title);
                        }
                        // Null parts are left out; with title "Oops" and no detail the page is
                        // <html><head><title>Oops</title></head><body></body></html>.
                        StringBuilder html = new StringBuilder("<html><head><title>");
                        if(error.title != null) {
                            html.append(error.title);
                        }
                        html.append("</title></head><body>");
                        if(error.getDetail() != null) {
                            html.append(error.getDetail());
                        }
                        html.append("</body></html>");
                        intent.putExtra("error_html", html.toString());
                        UrlRouter.startActivitySafely(activity, intent, 0);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                if(HelloRequest.helloInProgress) {
                                    // hello request pending
                                    // do not show the dialog in that case
                                } else {
                                    // An empty or null title or detail falls back to the
                                    // connection-not-established strings.
                                    String title = TextUtils.isEmpty(error.title) ?
                                            getString(StringResources.error_connection_not_established) : error.title;
                                    String message = TextUtils.isEmpty(error.getDetail()) ?
                                            getString(StringResources.error_connection_not_established_detail) : error.getDetail();

                                    // Read again on the UI thread; this local shadows the outer
                                    // activity.
                                    ModuleActivity activity = (ModuleActivity)SplashFragment.this.getActivity();
                                    androidx.appcompat.app.AlertDialog dialog = Dialogs.createDialog(activity, title, message);
                                    // Retry dismisses the clicked dialog, cancel also calls
                                    // AppState.markHandled, and both resend hello only if
                                    // retryPending was set by a pause.
                                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(StringResources.common_retry), new RetryClickListener(SplashFragment.this));
                                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new CancelClickListener(SplashFragment.this, dialog));
                                    dialog.show();
                                }
                            }
                        });
                    }
            }
        }
    }

    /*****************
     * Helper methods
     *****************/

    /*
     * Leaves the splash screen once, opening a pending deep link or the home screen
     */
    public final void goHome(ModuleActivity activity) {
        // The splash background's tag works as a once-only latch: the first call sets it to true
        // and later calls do nothing. A missing view or an empty cachedHomeUrl also makes this a
        // no-op.
        if (activity.findViewById(Ids.splashBackground) != null &&
                activity.findViewById(Ids.splashBackground).getTag() == null &&
                AppState.cachedHomeUrl != null &&
                AppState.cachedHomeUrl.length() > 0) {
            Logger.debug("go home");
            activity.findViewById(Ids.splashBackground).setTag(true);

            AuthHelper.loginPending = true;

            // A null result from RenviTroCreator.create leads to the home screen instead.
            RenviTro deepLink = RenviTroCreator.create(activity.getIntent().getStringExtra("url"));

            if (deepLink != null) {
                // The deep link must be a RenviTro or the cast throws. If it is flagged external,
                // internalUrl is false.
                boolean internalUrl = !((RenviTro) deepLink).getFlag("external");
                UrlRouter.navigateToUrl(activity, deepLink, internalUrl);
            } else {
                AuthHelper.showHome(activity);
            }
        }
    }

    // dismisses the error dialog and resends hello if the fragment paused meanwhile
    public final void onRetryClicked(DialogInterface dialog) {
        // Dismissed first so the dialog closes even when no retry follows.
        dialog.dismiss();
        // Resends only when attached and a pause happened since the flag was last cleared; the
        // reset means the next retry needs another pause.
        if (getActivity() != null && isAdded() && retryPending) {
            new HelloTask(this).execute();
            retryPending = false;
            Logger.warn("retry");
        }
    }

    /*
     * Get the current device location.
     *
     * If location services is off, show dialog to turn it on.
     * If location permission is not granted, request it.
     */
    public final void requestLocation() {
        Logger.debug("Splash fragment, get device location");
        ModuleActivity activity = (ModuleActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Both location services and the permission are needed to ask SiteLocationListener for
            // a fix with this fragment as listener; otherwise LocationPermissionRunnable deals
            // with the missing piece on the UI thread.
            if (PermissionUtils.isLocationServiceOn(activity) &&
                    PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                SiteLocationListener.getInstance().requestLocation(activity, this);
            } else {
                getActivity().runOnUiThread(new LocationPermissionRunnable(this, activity));
            }
        } else {
            Logger.debug("hello callback, null context");
        }
    }

    /*
     * Finishes site selection with the given location; without one, requests the location.
     */
    public final void onLocationReceived(@Nullable Location location) {
        ModuleActivity activity = (ModuleActivity)getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Services being off wins over any location passed in: hello goes out without
            // location.
            if (!PermissionUtils.isLocationServiceOn(activity)) {  // location services turned off
                resendHelloWithoutLocation(activity);
            } else if (location != null) {  // have location
                Logger.debug("Splash has location, another hello request");
                AppState.reset();
                Logger.debug("updating site with known location");
                // Sent from TordelorApplication.instance.currentActivity, not from this fragment's
                // activity.
                new HelloTask(TordelorApplication.instance.currentActivity, SiteLocationListener.buildLocationParams(location)).execute();
            } else {  // request location
                Logger.debug("Splash calls for location to finish hello request");
                // With no location, a fix is requested with this fragment as listener, so
                // onLocationChanged re-enters this method; continuous updates start only when
                // geolocation is required and shouldRequestLocation is false.
                SiteLocationListener.getInstance().requestLocation(getActivity(), this);
                if (AppInfo.getMetaData() != null && AppInfo.getMetaData().getBoolean("AppRequiresGeolocation", false) &&
                        !SiteLocationListener.getInstance().shouldRequestLocation()) {
                    SiteLocationListener.getInstance().startContinuousUpdates();
                }
            }
        }
    }

    /**
     * Checks if the location should be looked up before the hello request.
     * True if:
     * <ul>
     *     <li>the arguments do not turn off shouldCheckLocationBeforeHello</li>
     *     <li>Permission has been granted</li>
     *     <li>Location services are on</li>
     * </ul>
     */
    private boolean shouldCheckLocation() {
        Context context = getContext();
        if (context != null) {
            // A null LocationManager also gives false; whether location is enabled is read through
            // LocationUtils.isLocationEnabledLegacy.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Missing arguments count as true, the same as a missing key.
            if ((getArguments() == null || getArguments().getBoolean("shouldCheckLocationBeforeHello", true)) &&
                    PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) && locationManager != null &&
                    LocationUtils.isLocationEnabledLegacy(locationManager)) {
                return true;
            }
        }
        return false;
    }
}
