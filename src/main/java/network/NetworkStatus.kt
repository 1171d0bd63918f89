package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/** Whether the device can reach the network, and what told so. */
sealed class NetworkStatus {
    data class Connected(val reason: ConnectedReason) : NetworkStatus()
    data class Disconnected(val reason: DisconnectedReason) : NetworkStatus()
    object Connecting : NetworkStatus()
}

enum class ConnectedReason { INITIAL, CALLBACK, BLOCK_CELLULAR_OFF }

enum class DisconnectedReason { INITIAL, CALLBACK, BLOCKED, TIMEOUT }

/**
 * The device's network status: the current one first, then each change of the default network,
 * until the collector stops.
 */
fun Context.networkStatusUpdates(): Flow<NetworkStatus> = callbackFlow {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (manager == null) {
        trySend(NetworkStatus.Disconnected(DisconnectedReason.INITIAL))
        close()
        return@callbackFlow
    }
    trySend(
        if (manager.activeNetwork != null) NetworkStatus.Connected(ConnectedReason.INITIAL)
        else NetworkStatus.Disconnected(DisconnectedReason.INITIAL)
    )
    val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            trySend(NetworkStatus.Connected(ConnectedReason.CALLBACK))
        }

        override fun onLost(network: Network) {
            trySend(NetworkStatus.Disconnected(DisconnectedReason.CALLBACK))
        }

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            trySend(
                if (blocked) NetworkStatus.Disconnected(DisconnectedReason.BLOCKED)
                else NetworkStatus.Connected(ConnectedReason.BLOCK_CELLULAR_OFF)
            )
        }
    }
    manager.registerDefaultNetworkCallback(callback)
    awaitClose { manager.unregisterNetworkCallback(callback) }
}.distinctUntilChanged()
