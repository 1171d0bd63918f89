package welbemex.tordelor.fragment

import android.content.Context
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.b_2
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import app.future.m_2
import welbemex.tordelor.R
import n1.k_2
import app.login.PreferenceClickHandler

class SettingsFragment : b_2() {

    private var rootKey: String? = null

    override fun J() {

        K = true

        val preferenceXmlId = R.xml.root_preferences
        val rootKey = rootKey

        // Fails fast with this message when d0 is still null, before any inflation.
        val preferenceManager = d0
            ?: throw RuntimeException("This should be called after super.onCreate.")

        // Inflate the preference hierarchy from XML and attach it to the manager
        val context = k()
        preferenceManager.e = true
        val xmlInflater = w0.e_2(context, preferenceManager)
        val xmlParser = context.resources.getXml(preferenceXmlId)
        val inflated = try {
            xmlInflater.c(xmlParser)
        } finally {
            xmlParser.close()
        }

        val preferenceScreen = inflated as PreferenceScreen
        var screen: Preference? = preferenceScreen
        preferenceScreen.p(preferenceManager)
        val editor = preferenceManager.d
        editor?.apply()
        preferenceManager.e = false

        // When rootKey is set, the lookup for that key must give a PreferenceScreen, otherwise
        // IllegalArgumentException.
        if (rootKey != null) {
            screen = preferenceScreen.E(rootKey)
            if (screen !is PreferenceScreen)
                throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
        }

        // Install the screen as the new root and schedule binding if it changed
        val screen2 = (screen as PreferenceScreen)
        val currentManager = d0
        val currentRoot = currentManager.g
        var screenChanged = false
        // Installing the same screen again changes nothing and posts no message.
        if (screen2 != currentRoot) {
            if (currentRoot != null) {
                currentRoot.s()
            }
            currentManager.g = (screen2)
            screenChanged = true
        }

        if (screenChanged) {
            f0 = true
            // Message 1 is posted at most once while one is still pending.
            if (g0 && !i0.hasMessages(1)) {
                i0.obtainMessage(1).sendToTarget()
            }
        }

        val preference: Preference? = b(p(R.string.enable_logging_preference_key))
        // A missing key or a non-switch preference leaves the timeout work unset.
        if (preference !is SwitchPreferenceCompat) return

        // A 5-day value is paired with TimeUnit.DAYS for the LoggingTimeoutWorker request.
        val workRequest = m_2.a_2(LoggingTimeoutWorker::class.java)
            .b(5L, TimeUnit.DAYS)
            .a()

        val workManager = k_2.d(Z())

        preference.m = (PreferenceClickHandler(workManager, workRequest))
    }

    /**
     * A null key keeps whatever key was stored before.
     */
    override fun m0(rootKey: String?) {
        if (rootKey != null) {
            this.rootKey = rootKey
        }
    }


    // Switches logging off again once the scheduled delay has passed
    class LoggingTimeoutWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {
        override fun h(): ListenableWorker.a_2 {
            val context = i
            context.getSharedPreferences(
                androidx.preference.e_2.a(context),
                Context.MODE_PRIVATE
            ).edit()
                .putBoolean(i.getString(R.string.enable_logging_preference_key), false)
                .apply()
            return ListenableWorker.a_2.c_2()
        }
    }

}
