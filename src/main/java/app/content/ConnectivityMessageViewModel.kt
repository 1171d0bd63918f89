/*
 * Holds the state behind the connectivity snackbar layout. connected turns each network status
 * into true unless it is Disconnected, message is the offline-content text, and retryEvents
 * carries retry signals to whoever collects them.
 */
package app.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import app.resources.ResourceProvider
import welbemex.tordelor.R
import kotlinx.coroutines.CoroutineScope
import network.NetworkStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map

class ConnectivityMessageViewModel(
    val networkStatus: Flow<NetworkStatus>,
    resourceProvider: ResourceProvider,
    val coroutineScope: CoroutineScope
) : ContentTitle(R.layout.connectivity_snackbar) {

    private val isConnected = MutableLiveData(false)

    /**
     * The builder collects only while observed, and emitSource forwards each mapped status, so any
     * status other than Disconnected reads as connected.
     */
    val connected: LiveData<Boolean> = liveData {

        emitSource(networkStatus.map { networkStatus ->
            networkStatus !is NetworkStatus.Disconnected
        }.asLiveData())
    }

    val message: String = resourceProvider.getString(
        R.string.showing_offline_content
    )

    /**
     * No replay, so a retry emitted while nothing collects is dropped; one buffered slot lets
     * tryEmit hand a retry to the collector.
     */
    val retryEvents: MutableSharedFlow<Unit> = MutableSharedFlow(extraBufferCapacity = 1)
}
