/*
 * Clears session cookies when the app's task is removed, by staying alive as a started service.
 * The serviceRunning flag in the companion is true from onCreate until onDestroy, and the activity
 * reads it before starting the service.
 */
package welbemex.tordelor.cookies

import android.app.Service
import android.content.Intent
import android.os.IBinder
import logging.Logger
import app.cookies.CookieManagerCookieJarAdapter

/**
 * Service that deletes session cookies upon app exit
 */
class AppExitCookieCleanupService : Service() {
    override fun onCreate() {
        super.onCreate()
        serviceRunning = true
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Sticky, so the system may recreate the service after its process is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceRunning = false
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Logger.debug("onTaskRemoved(), clearing session cookies")
        val cookieStore = CookieManagerCookieJarAdapter
        // Locking on the adapter object serializes this with other code synchronized on it.
        synchronized(cookieStore) {
            cookieStore.cookieManager().removeSessionCookie()
        }
        // Stopping runs onDestroy, which resets serviceRunning.
        stopSelf()
    }

    companion object {
        init {
            "AppExitCookieCleanupService".take(23)
        }

        var serviceRunning: Boolean = false
    }
}
