/*
 * Shows the app's settings screen and wires the logging switch to background work that turns
 * logging off after a delay. onCreatePreferences only records the requested root key, and onResume
 * later inflates the preference XML, picks the root or nested screen, and installs it. On each
 * resume it also builds a fresh one-time request for LoggingTimeoutWorker and hands it, with the
 * WorkManager instance, to the switch's click handler. The worker then writes false straight into
 * the app's default shared preferences file.
 */
package welbemex.tordelor.fragment

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.concurrent.TimeUnit
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import welbemex.tordelor.R
import app.login.PreferenceClickHandler

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Set by onCreatePreferences and read on every resume to choose which nested screen to show;
     * stays null for the top-level screen.
     */
    private var rootKey: String? = null

    override fun onResume() {

        super.onResume()

        val preferenceXmlId = R.xml.root_preferences
        val rootKey = rootKey

        // Fails fast with this message when the preference manager is still null, before any inflation.
        val preferenceManager = preferenceManager
            ?: throw RuntimeException("This should be called after super.onCreate.")

        // Inflate the preference hierarchy from XML and attach it to the manager
        val context = requireContext()
        // Runs on every resume, so the whole hierarchy is rebuilt and replaces the previous one
        // each time the fragment returns to the foreground.
        val inflated = preferenceManager.inflateFromResource(context, preferenceXmlId, null)

        val preferenceScreen = inflated as PreferenceScreen
        var screen: Preference? = preferenceScreen

        if (rootKey != null) {
            screen = preferenceScreen.findPreference(rootKey)
            // Also throws when the key matches nothing, since a null result is not a
            // PreferenceScreen.
            if (screen !is PreferenceScreen)
                throw IllegalArgumentException("Preference object with key $rootKey is not a PreferenceScreen")
        }

        // Install the screen as the new root and schedule binding if it changed
        val screen2 = (screen as PreferenceScreen)
        setPreferenceScreen(screen2)

        val preference: Preference? = findPreference(getString(R.string.enable_logging_preference_key))
        // The timeout wiring is skipped silently if the logging key is missing or its preference
        // is not a switch.
        if (preference !is SwitchPreferenceCompat) return

        // The 5-day delay is counted from whenever the click handler enqueues the request, not
        // from when the fragment resumes.
        val workRequest = OneTimeWorkRequest.Builder(LoggingTimeoutWorker::class.java)
            .setInitialDelay(5L, TimeUnit.DAYS)
            .build()

        val workManager = WorkManager.getInstance(requireContext())

        preference.onPreferenceClickListener = (PreferenceClickHandler(workManager, workRequest))
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // A null root key leaves any earlier value in place rather than clearing it.
        if (rootKey != null) {
            this.rootKey = rootKey
        }
    }


    // Switches logging off again once the scheduled delay has passed
    class LoggingTimeoutWorker(appContext: Context, workerParams: WorkerParameters) :
        Worker(appContext, workerParams) {
        override fun doWork(): ListenableWorker.Result {
            val context = applicationContext
            // The name is the package name plus "_preferences", the same default file the
            // preference screen reads, so the switch shows off the next time it is inflated.
            context.getSharedPreferences(
                context.packageName + "_preferences",
                Context.MODE_PRIVATE
            ).edit()
                .putBoolean(context.getString(R.string.enable_logging_preference_key), false)
                .apply()
            // Reports success regardless of the write, because apply() saves asynchronously and
            // reports no error.
            return ListenableWorker.Result.success()
        }
    }

}
