/*
 * Base activity that ties app-wide network state and lifecycle events to the current screen. Each
 * instance registers a connectivity listener with the application's network monitor in onCreate
 * and removes it in onDestroy. On a change, the listener acts on the current ModuleActivity: it
 * reloads it when connectivity returns and runs the offline refresh when connectivity is lost.
 * Static helpers show or hide the shared bottom banner, raise a single launch-time no-network
 * dialog and post toasts from any thread, all through state held on TordelorApplication.instance.
 * Activity results, permission results and start events are passed on to the application event
 * stream, PermissionUtils and background plugins.
 */
package welbemex.tordelor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.Observable;

import app.links.CancelClickListener;
import app.links.PermissionUtils;
import app.links.WirelessSettingsClickListener;
import logging.Logger;
import welbemex.tordelor.BR;
import welbemex.tordelor.application.TordelorApplication;
import welbemex.tordelor.network.NetworkMonitor;
import welbemex.tordelor.views.BottomBarLoader;
import plugin.PluginRegistry;
import app.resourceids.StringResources;
import plugin.BackgroundPlugin;
import plugin.model.PluginInfo;

public class KGOCallbacksSuperActivity extends AppCompatActivity {
    public static final String TAG = "KGOCallbacksSuperActivity";

    public Observable.OnPropertyChangedCallback connectivityCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            // Other properties of the monitor are ignored; only a hasConnectivity change is acted
            // on.
            if (i == BR.hasConnectivity) {
                if (((NetworkMonitor) observable).getHasConnectivity()) { // connectivity restored
                    Logger.log("Network connection has been restored. Hiding bottom banner and reloading page.");
                    // When no live ModuleActivity is in front, nothing is done for this change.
                    Activity act = currentModuleActivity();

                    if (act != null) {
                        act.runOnUiThread(new ReloadRunnable(act, 0));
                    }
                } else { // lost connectivity
                    Logger.log("Network connection has been lost. Showing bottom banner.");
                    Activity act = currentModuleActivity();

                    if (act != null) {
                        act.runOnUiThread(NetworkRefreshRunnable.INSTANCE);
                    }
                }
            }
        }
    };
    
    /**
     * Returns the application's tracked current activity only when it is a ModuleActivity that is
     * not finishing, and null otherwise. Every static helper here uses this to decide whether to
     * act at all.
     */
    public static ModuleActivity currentModuleActivity() {
        Activity current = TordelorApplication.instance.currentActivity;
        if (current != null && !current.isFinishing() && current instanceof ModuleActivity) {
            return (ModuleActivity) current;
        } else {
            return null;
        }
    }

    /*
     * No Network alert
     */
    public static void hideNetworkAlert() {
        final Activity activity = currentModuleActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Checking visibility first makes repeated hide calls do nothing; the
                    // indicator mode is reset to Loading before the banner is hidden.
                    BottomBarLoader bottomBarLoader = TordelorApplication.instance.bottomBarLoader;
                    if (bottomBarLoader != null && bottomBarLoader.getVisibility() == View.VISIBLE) {
                        bottomBarLoader.setIndicatorMode(BottomBarLoader.IndicatorMode.Loading);
                        bottomBarLoader.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public static void networkErrorAtLaunch(ModuleActivity moduleActivity) {
        // The dialog is stored on the application, so only one is shown at a time across all
        // activities; a call made while it is showing returns at once.
        final Dialog networkErrorDialog = TordelorApplication.instance.networkErrorDialog;
        
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            return;
        }
        
        if (moduleActivity == null) {
            return;
        }

        TordelorApplication app = TordelorApplication.instance;
        AlertDialog.Builder builder = new AlertDialog.Builder(moduleActivity);
        builder.setTitle(StringResources.error_not_connected);
        // The dialog is not cancelable, so it closes only through the Settings or Cancel button
        // handlers.
        builder.setCancelable(false);
        builder.setMessage(StringResources.error_not_connected_detail);
        builder.setPositiveButton(StringResources.common_settings, new WirelessSettingsClickListener(moduleActivity));
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(moduleActivity));
        AlertDialog created = builder.create();
        // Storing the dialog before showing it lets the isShowing check above see it on the next
        // call.
        app.networkErrorDialog = created;
        Dialog currentDelegate = TordelorApplication.instance.networkErrorDialog;
        currentDelegate.show();
    }
    
    public static void showNetworkAlert() {
        final Activity activity = currentModuleActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    BottomBarLoader bottomBarLoader = TordelorApplication.instance.bottomBarLoader;
                    // Mirrors hideNetworkAlert: an already visible banner is left alone; otherwise
                    // it is switched to Offline mode and shown.
                    if (bottomBarLoader != null && bottomBarLoader.getVisibility() != View.VISIBLE) {
                        bottomBarLoader.setIndicatorMode(BottomBarLoader.IndicatorMode.Offline);
                        bottomBarLoader.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public static void showToastErrorFromCallback(final int messageId) {
        // Posting to the main looper lets callers on background threads raise a toast; the
        // application context is used, so no activity needs to be alive.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                Toast.makeText(TordelorApplication.instance, messageId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the normal handling, every result is forwarded as an ActivityResult to the
        // application's lastActivityEvents.
        TordelorApplication.instance.lastActivityEvents.emit(new ActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setStatusBarColor(-16777216);
        // This registration must be matched by the removal in onDestroy; otherwise the monitor
        // keeps holding this activity's callback after the activity is destroyed.
        TordelorApplication.instance.networkMonitor.addOnPropertyChangedCallback(connectivityCallback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        TordelorApplication.instance.networkMonitor.removeOnPropertyChangedCallback(connectivityCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log("permission result in SUPER!!!");
        // The outcome is handed to PermissionUtils by request code, so subclasses that call super
        // also get their results routed there.
        PermissionUtils.handlePermissionResult(requestCode, grantResults);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Each registered plugin with a non-null service is told the activity started; such a
        // service must be a BackgroundPlugin for the cast below to succeed.
        if (PluginRegistry.pluginSet.size() > 0) {
            for (PluginInfo pluginInfo : PluginRegistry.pluginSet) {
                Service pluginServiceObject = pluginInfo.service;

                if (pluginServiceObject != null) {
                    ((BackgroundPlugin) pluginServiceObject).onActivityStart();
                }
            }
        }
    }
}
