package app.tordelor.nav;

import android.app.Activity;
import android.app.Application;
import android.content.ServiceConnection;
import android.os.Bundle;

import tabs.LoginServiceConnector;
import welbemex.tordelor.application.TordelorApplication;

/**
 * Keeps the Custom Tabs session bound while the activity that opened the tab lives; when that
 * activity is destroyed the session is unbound and this callback unregisters itself.
 */
public final class TabLifecycleCallback implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public final LoginServiceConnector session;

    public TabLifecycleCallback(Activity activity, LoginServiceConnector session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed != activity) {
            return;
        }
        ServiceConnection connection = session.connection;
        if (connection != null) {
            activity.unbindService(connection);
            session.session = null;
            session.connection = null;
        }
        TordelorApplication.instance.unregisterActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityResumed(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
