/*
 * Carries a login through to its result. startLogin builds the login return API URL from the args,
 * adds the from and referer URLs taken from the args or else from prefs, and enqueues the call
 * with this object as callback. onResponse turns an error status into a failed result for the
 * listener; for a successful body it builds a LoginResult, records a login or logout analytics
 * event for that action, and hands the session key to BeaconSessionReceiver.keyFormatter with a
 * LoginAction. The listener is held weakly, and startLogin and onResponse stop once it is gone.
 * The static notifyResult and handleAction map login args to listener results without any request.
 */
package app.tordelor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import app.errors.ErrorInfo;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.tordelor.nav.UrlRouter;
import app.links.LoginRequirements;
import logging.Logger;
import app.login.LoginResult;
import app.session.BeaconSessionReceiver;
import app.telemetry.AnalyticsEvent;
import app.telemetry.AnalyticsEventListener;
import app.telemetry.DeviceInformation;
import app.telemetry.DeviceMetadataRepository;
import request.RenviTroCreator;
import kotlin.jvm.functions.Function0;
import welbemex.tordelor.application.TordelorApplication;
import request.RenviTro;

/**
 * Defines what happens after a login request
 * gives a response.
 */
public final class LoginCallback implements Callback {
    /**
     * Login extras keyed by _kgologin_ names, read when the request is built and again when an
     * error status arrives.
     */
    public final Bundle args;
    /**
     * Gives the device information and the logging flag for each recorded analytics event.
     */
    public final DeviceMetadataRepository deviceMetadataRepository;
    /**
     * Weak so this callback does not keep the screen alive while the call is pending.
     */
    public final WeakReference<ResultListener> activityRef;
    /**
     * Fallback store for the from and referer URLs; an entry is removed once a request uses it.
     */
    public final SharedPreferences prefs;

    public LoginCallback(ResultListener activity, Bundle args,
                         SharedPreferences prefs, DeviceMetadataRepository deviceMetadataRepository) {
        this.args = args;
        this.activityRef = new WeakReference<>(activity);
        this.prefs = prefs;
        this.deviceMetadataRepository = deviceMetadataRepository;
    }

    /**
     * For a login result, a non-empty success URL gives (url, true) and an empty or missing one
     * gives (null, false); any other args give the failure URL, possibly null, with false.
     */
    public static void notifyResult(ResultListener listener, Bundle args) {
        if (LoginRequirements.isLoginResult(args)) {
            String url = LoginRequirements.getExtra(args, "_kgologin_success_url");
            if (TextUtils.isEmpty(url)) {
                listener.onLoginResult(null, false);
            } else {
                listener.onLoginResult(url, true);
            }
        } else {
            String url = LoginRequirements.getExtra(args, "_kgologin_failure_url");
            listener.onLoginResult(url, false);
        }
    }

    public interface ResultListener {
        void onLoginResult(String url, boolean loggedIn);
    }

    /**
     * Returns false only for "cancel", after reporting the result; "logout", any other action or
     * none returns true. The session for _kgologin_authority is cleared only on logout when
     * externalException is true and the args are a login result.
     */
    public static boolean handleAction(boolean externalException, ResultListener activity, Bundle args, SharedPreferences prefs) {
        String action = args.getString("_kgologin_action");
        if (action != null) {
            if (action.equals("cancel")) {
                Logger.debug("cancel login action");
                UrlRouter.relaunching = false;
                notifyResult(activity, args);
                return false;
            } else if (action.equals("logout")) {
                Logger.debug("logout action");
                UrlRouter.relaunching = false;
                if (externalException && LoginRequirements.isLoginResult(args)) {
                    LoginRequirements.clearSession(prefs, args.getString("_kgologin_authority"));
                }
            }
        }
        return true;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Logger.warning("onFailure");
        // The listener is cast to Context here and in startLogin, so a listener that is not also a
        // Context fails with ClassCastException.
        Context context = (Context) activityRef.get();
        ErrorInfo.showError(context);
    }

    public final void startLogin() {
        // Every exception, including the one for missing setup, is printed and logged here, so a
        // failed start sends nothing and tells the listener nothing.
        try {
            UrlRouter.relaunching = false;
            String url = args.getString("_kgologin_return_api");
            if (RenviTroCreator.getAppUrl == null || RenviTroCreator.getBaseUrl == null) {
                throw new Exception("KgoUrlCreator.init() must be called before calling create()");
            }
            RenviTro tordelorUrl;
            // Without _kgologin_return_api no URL is built and the method stops after logging.
            if (url == null) {
                tordelorUrl = null;
            } else {
                Function0<String> appUrl = RenviTroCreator.getAppUrl;
                if (appUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                    throw null;
                }
                Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                if (baseUrl == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                    throw null;
                }
                Function0<String> applicationId = RenviTroCreator.getApplicationId;
                if (applicationId == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                    throw null;
                }
                tordelorUrl = new RenviTro(url, appUrl, baseUrl, applicationId);
            }
            if (tordelorUrl == null) {
                Logger.error("Login return API not specified");
                return;
            }
            // The args come first; prefs are read only when the extra is empty, with "" as the
            // default here and null for the referer, which isEmpty treats alike.
            String fromUrl = LoginRequirements.getExtra(args, "_kgologin_from_url");
            if (TextUtils.isEmpty(fromUrl)) {
                fromUrl = prefs.getString("_kgologin_from_url", "");
            }
            if (!TextUtils.isEmpty(fromUrl)) {
                tordelorUrl.addParam("_kgologin_from_url", fromUrl);
                // Removed only after it was added, so a stored URL goes with at most one login
                // request.
                prefs.edit().remove("_kgologin_from_url").apply();
            }
            String refUrl = LoginRequirements.getExtra(args, "_kgologin_referer_url");
            if (TextUtils.isEmpty(refUrl)) {
                refUrl = prefs.getString("_kgologin_referer_url", null);
            }
            if (!TextUtils.isEmpty(refUrl)) {
                tordelorUrl.addParam("_kgologin_referer_url", refUrl);
                prefs.edit().remove("_kgologin_referer_url").apply();
            }
            Context activity = (Context) activityRef.get();
            // The prefs entries are already removed at this point, so a cleared listener drops
            // them along with the request.
            if (activity == null) {
                return;
            }
            // This object becomes the call's callback, so onFailure or onResponse follows on an
            // OkHttp thread.
            CacheCheck.enqueue(CacheCheck.requestBuilder(tordelorUrl.getUrl()).build(), this);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        // Any throwable is rethrown unchanged through sneakyThrow rather than wrapped.
        try {
            Logger.info("Login API request");

            // A skipped response returns without touching the listener or closing the response.
            if (PageInterceptor.shouldSkip(response)) {
                return;
            }

            ResultListener activity = activityRef.get();
            if (activity == null) {
                Logger.warning("user left activity, no way to return");
                response.close();
                return;
            }
            // Set before the status check, so it holds for failed logins too.
            UrlRouter.setReturningFromLogin(true);

            if (!response.isSuccessful()) {
                Logger.warning(new StringBuilder().append("login connection error: ").append(response.code()).append(": ")
                        .append(response.message()).toString());
                // With a _kgologin_status extra the failure URL is reported, otherwise null, and
                // loggedIn is false either way.
                if (args.containsKey("_kgologin_status")) {
                    activity.onLoginResult(LoginRequirements.getExtra(this.args, "_kgologin_failure_url"), false);
                } else {
                    activity.onLoginResult(null, false);
                }
                response.close();
                return;
            }

            ResponseBody body = response.body();
            if (body != null) {

                // The body is read whole and the response closed before parsing, so the connection
                // is freed even if parsing throws.
                String data = body.string();
                response.close();

                LoginResult result = new LoginResult(data);

                // Needs TordelorApplication.instance with its app component set.
                AnalyticsEventListener analyticsRecorder = TordelorApplication.instance.appComponent.getAnalytics();
                TordelorApplication application = TordelorApplication.instance;

                // Only "login" and "logout" record an analytics event; any other action goes
                // straight on to the session key step.
                if (result.action.equals("login")) {
                    // The answered request's own URL, the return API URL with any from and referer
                    // params, is where the authority is read from.
                    String redirectUrl = call.request().url().toString();
                    Function0<String> appUrl = RenviTroCreator.getAppUrl;
                    if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    RenviTro renviTro = null;
                    if (redirectUrl != null) {
                        if (appUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }
                        Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                        if (baseUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }
                        Function0<String> applicationId = RenviTroCreator.getApplicationId;
                        if (applicationId == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }
                        renviTro = new RenviTro(redirectUrl, appUrl, baseUrl, applicationId);
                    }
                    // The event carries the authority param and whether this URL counts as
                    // external.
                    String type = !renviTro.isExternal() ? "internal" : "external";
                    String authority = renviTro.getParam("_kgologin_authority");

                    DeviceInformation mDeviceInfo = DeviceInformation.factory.create(application, deviceMetadataRepository);

                    AnalyticsEvent.LoginEvent loginEvent = new AnalyticsEvent.LoginEvent(authority, type, mDeviceInfo);
                    boolean loggingEnabled = deviceMetadataRepository.isLoggingEnabled();
                    ((AnalyticsEventListener) analyticsRecorder).record(loginEvent, loggingEnabled);
                } else if (result.action.equals("logout")) {
                    // Same steps as the login branch, recording a LogoutEvent instead.
                    String redirectUrl = call.request().url().toString();
                    Function0<String> appUrl = RenviTroCreator.getAppUrl;
                    if (appUrl == null || RenviTroCreator.getBaseUrl == null) {
                        throw new Exception("KgoUrlCreator.init() must be called before calling create()");
                    }
                    RenviTro renviTro = null;
                    if (redirectUrl != null) {
                        if (appUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getAppUrl");
                            throw null;
                        }
                        Function0<String> baseUrl = RenviTroCreator.getBaseUrl;
                        if (baseUrl == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getBaseUrl");
                            throw null;
                        }
                        Function0<String> applicationId = RenviTroCreator.getApplicationId;
                        if (applicationId == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("getApplicationId");
                            throw null;
                        }
                        renviTro = new RenviTro(redirectUrl, appUrl, baseUrl, applicationId);
                    }
                    String type = !renviTro.isExternal() ? "internal" : "external";
                    String authority = renviTro.getParam("_kgologin_authority");

                    DeviceInformation mDeviceInfo = DeviceInformation.factory.create(application, deviceMetadataRepository);

                    AnalyticsEvent.LogoutEvent logoutEvent = new AnalyticsEvent.LogoutEvent(authority, type, mDeviceInfo);
                    boolean loggingEnabled = deviceMetadataRepository.isLoggingEnabled();
                    ((AnalyticsEventListener) analyticsRecorder).record(logoutEvent, loggingEnabled);
                }

                Logger.info(new StringBuilder().append("got LoginResult ").append(result.message).toString());

                // The rest of the result handling is left to LoginAction, which gets this
                // callback, the listener and the parsed result, keyed on the session key.
                BeaconSessionReceiver.keyFormatter.observe(
                        result.sessionKey, new LoginAction(this, activity, result));

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates; the declared RuntimeException
        // return only lets callers write throw.
        throw (T) thrown;
    }
}
