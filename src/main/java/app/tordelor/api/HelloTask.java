/*
 * Runs the hello request on a background thread, then on the main thread restores cached state and
 * sends follow-up requests. doInBackground checks HelloRequest.helloInProgress, executes the
 * request synchronously, and passes the reply to handleHelloResponse. A missing, intercepted or
 * rejected reply cancels the task, and AsyncTask then skips onPostExecute. onPostExecute restores
 * saved hashes and counts, registers the host activity as a listener, and sends site config, menu,
 * navigation and registration requests. With stored data it sends only those whose saved hashes
 * are missing. activityRef and params are static, so the most recently constructed task decides
 * them for every task.
 */
package app.tordelor.api;

import android.Manifest;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import app.errors.ErrorInfo;
import androidx.appcompat.app.AppCompatActivity;
import okhttp3.Response;
import app.links.PermissionUtils;
import logging.Logger;
import app.login.HelloLocationRunnable;
import app.login.SplashFragment;
import app.site.AppState;
import app.site.SiteLocationListener;
import app.site.SiteTheme;
import kotlin.Unit;
import welbemex.tordelor.activity.ModuleActivity;
import welbemex.tordelor.application.TordelorApplication;
import plugin.AppInfo;

/**
 * HelloTask makes a Hello request and handles request failure if that occurs.
 */
public final class HelloTask extends AsyncTask<Void, Void, Void> {
    
    /**
     * Static: each constructor overwrites it, so building a second task changes the activity an
     * earlier task will use.
     */
    public static WeakReference<AppCompatActivity> activityRef;
    public HelloRequest helloRequest;
    /**
     * Set only by the map constructor; the other constructors leave whatever map an earlier task
     * stored.
     */
    public static Map<String, List<String>> params;
    /**
     * Kept so onPostExecute can tell whether the request produced a reply.
     */
    public Response response;

    public HelloTask(AppCompatActivity activity, Map<String, List<String>> paramsMap) {
        this.helloRequest = new HelloRequest();
        HelloTask.params = paramsMap;
        activityRef = new WeakReference<>(activity);
    }

    public HelloTask(AppCompatActivity activity) {
        helloRequest = new HelloRequest();
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Registers the splash fragment so it receives onError when a hello parse fails. If
     * getActivity returns null, the weak reference holds null and doInBackground cancels.
     */
    public HelloTask(SplashFragment splashFragment) {
        helloRequest = new HelloRequest();

        AppState.listeners.add(splashFragment);
        activityRef = new WeakReference<AppCompatActivity>((AppCompatActivity) splashFragment.getActivity());
    }

    @Override
    public Void doInBackground(Void... params) {
        Logger.info("hello task making request");
        AppCompatActivity activity = activityRef.get();

        //Prevent multiple hello tasks from running
        if(activity == null || HelloRequest.helloInProgress){
            Logger.error("hello cancelled");
            cancel(true);
            return null;
        }
        HelloRequest.helloInProgress = true;

        if (HelloTask.params != null) {
            helloRequest.setParams(HelloTask.params);
        }
        
        // Gives the request the activity it needs for getContentFragment and for the error dialog.
        helloRequest.contextRef = new WeakReference<>(activity);
        response = HttpRequest.execute(activity, helloRequest.getUrl());

        if (response != null && PageInterceptor.shouldSkip(response)){
            HelloRequest.helloInProgress = false;
            cancel(true);
            return null;
        }


        // A null reply shows the connectivity error only when the application reports
        // connectivity; in both cases the flag is cleared and the task cancels.
        if (response == null) {
            Logger.error("hello cancelled");
            boolean hasConnectivity = TordelorApplication.instance.hasConnectivity();
            if(hasConnectivity) {
                ErrorInfo.showConnectivityError(activity);
            }

            HelloRequest.helloInProgress = false;
            cancel(true);
            return null;

        } else {
            // A false result cancels the task, so onPostExecute and the follow-up requests run
            // only after handleHelloResponse returns true.
            if(!helloRequest.handleHelloResponse(response)) {
                HelloRequest.helloInProgress = false;
                cancel(true);
            }

        }
        return null;
    }

    @Override
    public void onPostExecute(Void v){
        super.onPostExecute(v);
        Logger.info("Hello Task Post Execute completing");
        if(response == null){
            return;
        }
        // Only reached after a reply that wasn't cancelled.
        TordelorApplication.initialized = true;

        //Check if we have loaded site config info, if not then make those requests
        if(AppInfo.hasStoredData()) {
            Logger.info("Restoring site data from persistent storage");

            if (AppState.deployHash == null) {
                if (AppInfo.hasStoredData() && AppState.deployHash == null) {
                    String deployHashString = AppState.loadString("LastKnownDeployHash");
                    if (deployHashString != null) {
                        AppState.deployHash = deployHashString;
                    }
                }

                if (AppState.deployHash != null) {
                    Logger.info("Restored Deploy Hash to: " + AppState.deployHash);
                }
            }

            if (AppState.stateHash == null) {
                AppState.restoreStateHash();
                if (AppState.stateHash != null) {
                    Logger.info("Restored State Hash to: " + AppState.stateHash);
                }
            }

            // A missing site config hash also triggers restoring the site, navigation and user
            // hashes together.
            if (AppState.siteConfigHash == null) {
                AppState.restoreSiteConfigHash();
                AppState.restoreSiteHash();
                AppState.restoreNavigationHash();
                AppState.restoreUserHash();

                if (AppState.siteConfigHash != null) {
                    Logger.info("Restored Site Config API Hash to: " + AppState.siteConfigHash);
                }
            }

            if (AppState.navigationHash == null) {
                AppState.restoreNavigationMenuHash();
                if (AppState.navigationApiHash != null && AppState.navigationHash != null) {
                    Logger.info("Restored Navigation Menu API Hash to: " + AppState.navigationApiHash);
                }
            }

            if (AppState.userMenuHash == null) {
                AppState.restoreUserMenuHash();
                if (AppState.userMenuApiHash != null && AppState.userMenuHash != null) {
                    Logger.info("Restored User Menu API Hash to: " + AppState.userMenuApiHash);
                }
            }
            //Restore cached settings if available
            if (AppState.unreadMessageCount == null) {
                if (AppInfo.hasStoredData()) {

                    if (AppState.unreadMessageCount == null) {
                        String unreadMessageCountString = AppState.loadString("LastKnownUnreadMessageCount");

                        if (unreadMessageCountString != null) {
                            AppState.unreadMessageCount = unreadMessageCountString;
                        }
                    }
                    if (AppState.unreadMessageCount != null) {
                        try {
                            Integer.parseInt(AppState.unreadMessageCount);
                        } catch (Exception e) {
                            Logger.info("Exception in setUnreadMessageCount: " + e);
                        }
                    }
                }
                if (AppState.unreadMessageCount != null) {
                    Logger.info("Restored Unread Message Count to: " + AppState.unreadMessageCount);
                }
            }

            if (AppState.messagingModuleId == null) {
                AppState.restoreMessagingModuleId();
                if (AppState.messagingModuleId != null) {
                    Logger.info("Restored Messaging Module Id to: " + AppState.messagingModuleId);
                }
            }
        }else{
            // Without stored data, only the site, navigation and user hashes are restored here.
            if (AppState.siteHash == null) {
                AppState.restoreSiteHash();
            }

            if (AppState.navigationSiteHash == null) {
                AppState.restoreNavigationHash();
            }

            if (AppState.userSiteHash == null) {
                AppState.restoreUserHash();
            }

        }

        AppCompatActivity hostActivity = activityRef.get();

        // The host is registered only for the listener interfaces it implements.
        if(hostActivity instanceof AppState.StateListener){
            AppState.registerStateListener((AppState.StateListener) hostActivity);
        }

        if(hostActivity instanceof SiteTheme.SiteThemeListener){
            SiteTheme.addListener((SiteTheme.SiteThemeListener)hostActivity);
        }



        // Without stored data, all four requests are sent. The hello params go to three of them,
        // but not to the registration request.
        if(!AppInfo.hasStoredData()){
            SiteConfigRequest siteConfigRequest = new SiteConfigRequest();
            BaseRequest userMenuRequest = new MenusRequest("user");
            NavigationRequest navigationRequest = new NavigationRequest();
            FirebaseRegistrationRequest registrationRequest = new FirebaseRegistrationRequest(TordelorApplication.instance, "register");

            if(HelloTask.params != null){
                userMenuRequest.setParams(HelloTask.params);
                siteConfigRequest.setParams(HelloTask.params);
                navigationRequest.setParams(HelloTask.params);
            }
            userMenuRequest.send();
            siteConfigRequest.send();
            navigationRequest.send();
            registrationRequest.send();

            HelloRequest.helloInProgress = false;

        }else {
            // A null from any of the three restores means a site hash is missing, so the site
            // config is fetched again.
            if (AppState.restoreSiteHash() == null || AppState.restoreNavigationHash() == null || AppState.restoreUserHash() == null) {
                SiteConfigRequest siteConfigRequest = new SiteConfigRequest();
                siteConfigRequest.send();
            }
            if (AppState.restoreNavigationMenuHash() == null) {
                MenusRequest navMenusRequest = new MenusRequest("navigation");
                navMenusRequest.send();
            }
            if (AppState.restoreUserMenuHash() == null) {
                MenusRequest userMenusRequest = new MenusRequest("user");
                userMenusRequest.send();
            }

            FirebaseRegistrationRequest registrationRequest = new FirebaseRegistrationRequest(TordelorApplication.instance, "register");
            registrationRequest.send();
        }

        Fragment fragment = helloRequest.getContentFragment();
        // When the splash is showing and its activity isn't finishing, HelloLocationRunnable is
        // posted to the UI thread.
        if(fragment !=null && SplashFragment.TAG.equals(fragment.getTag())){
            SplashFragment splashFragment = (SplashFragment)fragment;
            Logger.info("hello success");
            ModuleActivity activity = (ModuleActivity) splashFragment.getActivity();
            if(activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new HelloLocationRunnable(splashFragment, activity));
            }
        }

        //Start continuous listener if we need location
        if(AppInfo.getPreferences() != null && AppInfo.getPreferences().getBoolean("AppRequiresGeolocation", false)) {
            if (!SiteLocationListener.getInstance().shouldRequestLocation() && PermissionUtils.hasPermission(TordelorApplication.instance, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.info("requires geo");
                SiteLocationListener.getInstance().startContinuousUpdates();
            }
        }
        // Tells observers of activityEvents that the hello flow has finished.
        TordelorApplication.instance.activityEvents.emit(Unit.INSTANCE);
    }
}
