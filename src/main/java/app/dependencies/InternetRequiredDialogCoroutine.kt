/*
 * Blocks the current activity with a non-cancelable "not connected" dialog for as long as the
 * connectivity flow reports being offline. The dialog is built from the monitored activity.
 * Collection stops at the first Connected status through takeWhile, and the dialog is then
 * dismissed. Because it creates and shows a dialog, it must run on the main thread, which
 * InternetConnectionChecker provides.
 */
package app.dependencies

import android.app.AlertDialog
import android.content.Intent
import android.provider.Settings
import network.NetworkStatus
import welbemex.tordelor.R
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.takeWhile

internal class InternetRequiredDialogCoroutine(private val dependencies: EntryPointDependenciesImpl) {

    /**
     * Returns true for every status except Connected, so takeWhile ends the collection once
     * Connected arrives.
     */
    private class DialogConnectivityPredicate : suspend (NetworkStatus) -> Boolean {
        override suspend fun invoke(value: NetworkStatus) = value !is NetworkStatus.Connected
    }

    /**
     * Calls show() for each offline status that passes the predicate.
     */
    private class DialogShowEmitter(val dialog: AlertDialog) :
        FlowCollector<NetworkStatus> {
        override suspend fun emit(value: NetworkStatus) {
            dialog.show()
        }
    }

    suspend operator fun invoke() {
        val activity = dependencies.activityMonitor.getActivity()
        // setCancelable(false) stops Back from closing the dialog. The buttons either open Wi-Fi
        // settings or finish the activity.
        val dialog =
            AlertDialog.Builder(activity)
                .setTitle(R.string.error_not_connected)
                .setCancelable(false)
                .setMessage(R.string.error_not_connected_detail)
                .setPositiveButton(R.string.common_settings) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> activity.finish() }
                .create()

        // keep the dialog shown while offline, stop once connected
        dependencies.connectivityFlow
            .takeWhile(DialogConnectivityPredicate())
            .collect(DialogShowEmitter(dialog))
        // This runs only after collection ends, either because Connected was seen or the flow
        // completed. If neither happens, the coroutine stays suspended here with the dialog up.
        dialog.dismiss()
    }
}
