/*
 * Sends the hello call and applies its reply to app-wide state. The response parser calls matches
 * with the decoded JSON, and matches copies the version, URLs, authority, messaging module ID,
 * geolocation flag and outbound-link flag into AppInfo, AppState and preferences.
 * handleHelloResponse is the entry point from both onResponse and HelloTask. It sends error code 9
 * to the splash fragment's location request or to a resend without location, parses successful
 * bodies, and tells AppState listeners about parse errors. Other failures get a site-switch
 * dialog. The static helloInProgress flag is shared with HelloTask so that only one hello runs at
 * a time.
 */
package app.tordelor.api;

import app.resourceids.Ids;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Iterator;

import app.errors.ErrorInfo;
import androidx.appcompat.app.AppCompatActivity;
import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;
import app.links.LinkUtils;
import logging.Logger;
import app.login.SplashFragment;
import welbemex.tordelor.R;
import app.site.AppState;
import app.site.SiteLocationListener;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import plugin.AppInfo;

/**
 * Handles the Hello request api.
 */
public final class HelloRequest extends BaseRequest {
    /** Cleared when a failed login must not be retried by this hello. */
    public volatile boolean loginRetryable = true;


    /**
     * Shared by every instance and by HelloTask, which sets it before sending and cancels any new
     * task that finds it set; the finishing and abandoning exits of handleHelloResponse clear it.
     */
    public static volatile boolean helloInProgress = false;
    /**
     * When false, getContentFragment returns null and handleHelloResponse skips both the
     * splash-location step and the listener error calls on a parse failure.
     */
    public boolean fragmentEnabled = true;


    public HelloRequest() {
        super("tordelor", "hello");
        // The parser field comes from BaseRequest and is created here only if the base constructor
        // left it null; matches and errorCode both depend on it.
        if (parser == null) {
            parser = new AuthResponseParser();
        }
    }

    /**
     * A key that is missing or JSON null is skipped, so the value already held stays in place. The
     * method returns true whatever the reply contains.
     */
    @Override
    public boolean matches(JsonNode response) {
        JsonNode version = response.get("version");
        if (version != null && !version.isNull()) {
            String serverVersion = version.asText();
            // Runs only when the server reports a new version. The legacy flag is stored as the
            // text "true" or "false", depending on whether compareVersions of the fixed reference
            // against the new version is negative.
            if (serverVersion != null && !serverVersion.equals(AppInfo.appVersion)) {
                AppInfo.appVersion = serverVersion;
                int comparison = LinkUtils.compareVersions("2.12.9", AppInfo.appVersion);
                Logger.info("Version compare result (2.12.9 vs " + AppInfo.appVersion + "): " + comparison);
                AppInfo.setLegacyVersion(String.valueOf(comparison < 0));
            }
        }
        JsonNode appURL = response.get("appURL");
        if (appURL != null && !appURL.isNull()) {
            AppInfo.setAppUrl(appURL.asText());
        }

        JsonNode rootURL = response.get("rootURL");
        if (rootURL != null && !rootURL.isNull()) {
            String rootUrl = LinkUtils.normalizeUrl(rootURL.asText());
            // appURL from this reply was already applied above, so a URL is derived only when no
            // app URL is known at all. The scheme and authority of the normalized rootURL are
            // joined with "://" and the path is dropped.
            if (AppInfo.getAppUrl() == null) {
                // appURL missing from the response: derive it from rootURL
                try {
                    Uri uri = Uri.parse(rootUrl);
                    String host = uri.getAuthority();
                    String scheme = uri.getScheme();

                    String appUrl = scheme + "://" + host;
                    AppInfo.setAppUrl(appUrl);

                    Logger.info("App URL not provided in hello response. Set app URL to: " + appUrl);
                } catch (Exception e) {
                    Logger.info("Error setting app URL: " + e);
                }
            }

            // Wrapped so that a failure here is only logged and the keys that follow are still
            // applied.
            try {
                AppState.setRootUrl(rootUrl);
            } catch (Exception e) {
                Logger.info("Exception in Hello parseResponse: " + e);
            }

            Logger.info("Hello rootURL: " + rootUrl);
        }

        JsonNode homeURL = response.get("homeURL");
        if (homeURL != null && !homeURL.isNull()) {
            AppState.setHomeUrl(homeURL.asText());
        }

        JsonNode authority = response.get("authority");
        if (authority != null && !authority.isNull()) {
            AppState.authority = authority.asText();
            Logger.info("Authority: " + AppState.authority);
        }

        JsonNode authFailedUrl = response.get("authfailedURL");
        if (authFailedUrl != null && !authFailedUrl.isNull()) {
            AppState.authFailedUrl = authFailedUrl.asText();
        }

        JsonNode modules = response.get("modules");
        if (modules != null && !modules.isNull() && !modules.isNull()) {
            Iterator<JsonNode> iterator = modules.elements();
            // id and parentId live outside the loop and are cleared at the start of each module.
            String messagingModuleId = null, id = null, parentId = null;
            // id and parentId are reset for each element, so one module's values never leak into
            // the next. Every module whose parent is one of the two messaging parents overwrites
            // messagingModuleId, so the last such module wins.
            while (iterator.hasNext()) {
                JsonNode module = iterator.next();
                id = null;
                parentId = null;
                if (module != null && !module.isNull()) {
                    JsonNode idValue = module.get("id");
                    if (idValue != null && !idValue.isNull()) {
                        id = idValue.asText();
                    }
                    JsonNode parentIdValue = module.get("parentId");
                    if (parentIdValue != null && !parentIdValue.isNull()) {
                        parentId = parentIdValue.asText();
                    }
                    // TextUtils.isEmpty also rejects a null id, so a module without an id never
                    // sets the messaging module.
                    if (parentId != null && !TextUtils.isEmpty(id) && (parentId.equals("tordelor_messaging") || parentId.equals("modo_notifications"))) {
                        messagingModuleId = id;

                        // The ID is saved under "MessagingModuleId" only when it differs from the
                        // one in memory, so an unchanged reply writes nothing.
                        if (messagingModuleId != null && (AppState.messagingModuleId == null || (AppState.messagingModuleId != null && !messagingModuleId.equals(AppState.messagingModuleId)))) {
                            Logger.info("Messaging Module ID has changed from '" + AppState.messagingModuleId + "' to '" + messagingModuleId + "'");
                            AppState.messagingModuleId = messagingModuleId;
                            AppState.saveString("MessagingModuleId", AppState.messagingModuleId);
                        }

                    }
                }
            }
        }

        JsonNode capabilities = response.get("capabilities");

        if (capabilities != null && !capabilities.isNull()) {

            JsonNode continuousGeolocation = capabilities.get("continuous-geolocation");
            if (continuousGeolocation != null && !continuousGeolocation.isNull()) {
                // Jackson's asBoolean converts non-boolean values, for example the text "true"
                // gives true and text that can't be read gives false.
                boolean requiresGeolocation = continuousGeolocation.asBoolean();

                Logger.info("Current site is asking for geolocation? " + requiresGeolocation);

                SharedPreferences prefs = AppInfo.getPreferences();
                // With no preferences available, both the flag and the listener start or stop are
                // skipped.
                if (prefs != null) {
                    SharedPreferences.Editor edit = prefs.edit();

                    edit.putBoolean("AppRequiresGeolocation", requiresGeolocation);
                    edit.apply();

                    // When location isn't required, a connected client is disconnected and
                    // dropped. When it is required, continuous updates start only if
                    // shouldRequestLocation reports false.
                    if (!requiresGeolocation) {
                        if (SiteLocationListener.apiClient != null && SiteLocationListener.apiClient.isConnected()) {
                            SiteLocationListener.apiClient.disconnect();
                            SiteLocationListener.apiClient = null;
                            Logger.warn("Location is not required, disconnecting client");
                        }
                    } else {
                        //Start continuous listener
                        if(!SiteLocationListener.getInstance().shouldRequestLocation()){
                            SiteLocationListener.getInstance().startContinuousUpdates();
                            Logger.debug( "start continuous listener");

                        }
                    }
                }
            }

            JsonNode outboundLinks = capabilities.get("outbound-links");
            if (outboundLinks != null && !outboundLinks.isNull()) {
                String outboundLinksFlag = outboundLinks.asText();
                // The flag is kept as text. It is persisted only when Boolean.valueOf reads it as
                // true (case-insensitive "true"), so a change to any other value updates memory
                // but not the saved copy.
                if (outboundLinksFlag != null && !outboundLinksFlag.equals(AppInfo.supportsExternalLinkAnalytics)) {
                    AppInfo.supportsExternalLinkAnalytics = outboundLinksFlag;
                    Logger.info("Set supports external link analytics flag to: " + outboundLinksFlag);
                    if (Boolean.valueOf(AppInfo.supportsExternalLinkAnalytics)) {
                        AppInfo.saveString("SupportsExternalLinkAnalytics", AppInfo.supportsExternalLinkAnalytics);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Replies claimed by PageInterceptor return before handleHelloResponse and before
     * helloInProgress is reset.
     */
    @Override
    public void onResponse(Call call, Response response) {
        if (PageInterceptor.shouldSkip(response)) {
            return;
        }
        handleHelloResponse(response);

        helloInProgress = false;
    }

    /**
     * Prefers the activity in contextRef and falls back to the application's current activity.
     * Either way it returns whatever fragment sits in Ids.content_frame. contextRef must be set
     * first, as HelloTask does before sending.
     */
    public Fragment getContentFragment() {
        if (!fragmentEnabled) return null;
        Context context = contextRef.get();
        if(context instanceof ModuleActivity){
            ModuleActivity moduleActivity = (ModuleActivity)context;
            return moduleActivity.getSupportFragmentManager().findFragmentById(Ids.content_frame);
        }else{
            if(TordelorApplication.instance.currentActivity instanceof ModuleActivity){
                ModuleActivity activity = (ModuleActivity)TordelorApplication.instance.currentActivity;
                return activity.getSupportFragmentManager().findFragmentById(Ids.content_frame);
            }
            return null;
        }
    }

    /**
     * Returns true for a successful HTTP status, even when parsing fails, unless the body can't be
     * read or a code-9 parse error reaches the splash fragment. Returns false for every
     * non-success. HelloTask cancels itself on false, so onPostExecute runs only after a true
     * result.
     */
    public boolean handleHelloResponse(Response response) {
        Logger.info("handleHelloResponse");
        //Check if we actually need location and trigger updated status here
        if (!response.isSuccessful() && 9 == errorCode(response)) {
            Logger.debug("Completing hello requires location");
            Fragment fragment = getContentFragment();
            // If the splash is showing, it is asked to request location. Otherwise the hello is
            // resent without location from the current ModuleActivity, if there is one.
            if(fragment != null && SplashFragment.TAG.equals(fragment.getTag())) {
                SplashFragment splashFragment = ((SplashFragment) fragment);
                splashFragment.requestLocation();
            }else{
                Logger.debug("got a splash fragment? "+(fragment != null));
                // Casts the current activity to ModuleActivity when it is one.
                if (TordelorApplication.instance.currentActivity instanceof ModuleActivity) {
                    SplashFragment.resendHelloWithoutLocation((ModuleActivity) TordelorApplication.instance.currentActivity);
                }
            }
            if(response.body() != null) {
                response.close();
            }
            helloInProgress = false;
            return false;
        }
        if (response.isSuccessful()) {
            Logger.info("OKHello success");
            ResponseBody body = response.body();

            //Hello parsing
            if (body != null) {

                String responseJson;
                try {
                    // string() reads the whole body once; the later close releases the connection.
                    responseJson = body.string();
                } catch (IOException e) {

                    helloInProgress = false;
                    e.printStackTrace();
                    Logger.error("hello response body is bad");
                    response.close();
                    return false;
                }
                if (!parser.parseResponseJson(responseJson, HelloRequest.this, true)) {
                    //Failure parsing hello
                    ErrorInfo errorInfo = parser.error;
                    Logger.error("Error parsing hello" + errorInfo.message);
                    if (fragmentEnabled) {
                        // A code-9 parse error is acted on only when the splash fragment is
                        // showing. Otherwise this branch does nothing and the method goes on to
                        // return true.
                        if(9 == errorInfo.code) {
                            Logger.debug("Parse error, hello requires location");
                            Fragment fragment = getContentFragment();
                            if(fragment != null && SplashFragment.TAG.equals(fragment.getTag())) {
                                SplashFragment splashFragment = ((SplashFragment) fragment);
                                helloInProgress = false;
                                splashFragment.requestLocation();
                                return false;
                            }
                        }else {

                            // AppState.listeners includes any SplashFragment registered through
                            // the HelloTask(SplashFragment) constructor.
                            for (AppState.HelloListener listener : AppState.listeners) {
                                listener.onError(errorInfo);
                            }
                        }
                    }
                } else {
                    Logger.info("hello parse success");
                    // The device header is taken only when no device is known yet, so the first
                    // value received stays.
                    if (TextUtils.isEmpty(AppState.device)) {
                        AppState.device = response.header("X-Tordelor-Device");
                    }
                    // Runs only after a successful parse, once matches has applied the reply.
                    AppState.onHelloParsed();
                }

            }
            if(response.body() != null) {
                response.close();
            }
            helloInProgress = false;
            return true;
        } else {
            Logger.debug("response was not successful: " + response.code());

            // helloInProgress isn't cleared on this path; the false return leads HelloTask to
            // clear it, and onResponse clears it after the call.
            if (contextRef != null) {
                AppCompatActivity hostActivity = (AppCompatActivity) contextRef.get();
                if (hostActivity != null) {
                    // The dialog is posted to the UI thread because this code runs on a background
                    // thread.
                    hostActivity.runOnUiThread(new SiteSwitchErrorDialog(hostActivity));
                }
            }

        }
        return false;
    }

    /**
     * The code of the error that a failed reply's JSON carries, read into the parser's ErrorInfo
     * (0 when there is none).
     */
    private int errorCode(Response response) {
        // Reads the error body into parser.error and returns that error's code, or 0 when
        // parser.error is null. An unreadable body is logged and parsing is skipped.
        try {
            parser.parseResponseJson(response.body() != null ? response.body().string() : null, this, false);
        } catch (IOException e) {
            Logger.error("hello error body is bad");
        }
        return parser.error != null ? parser.error.code : 0;
    }

}
