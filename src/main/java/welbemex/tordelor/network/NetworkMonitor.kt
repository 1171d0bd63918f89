/*
 * Tracks connectivity by registering a ConnectivityManager callback at construction. Each callback
 * event builds a NetworkStatus, stores it as currentNetworkStatus, tells data bindings that
 * hasConnectivity changed and broadcasts the status to subscribers. hasConnectivity itself is not
 * taken from that status; it is read live from the active network each time it is accessed.
 */
package welbemex.tordelor.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.core.content.getSystemService
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import network.ConnectedReason
import network.DisconnectedReason
import network.NetworkStatus
import logging.Logger
import welbemex.tordelor.BR
import app.observable.CallbackBroadcaster
import app.observable.Subscribable

class NetworkMonitor(context: Context) : BaseObservable() {

    private val applicationContext: Context = context.applicationContext
    /**
     * Null until the first callback arrives; after that it holds whatever status the most recent
     * callback built.
     */
    var currentNetworkStatus: NetworkStatus? = null
        private set

    private val connectivityManager
        get() = applicationContext.getSystemService<ConnectivityManager>()

    /**
     * First used by the registration in init, so the callback is created during construction.
     */
    private val networkCallback: ConnectivityManager.NetworkCallback by lazy {
        ConnectivityCallback()
    }

    private val _networkStatusEvent = CallbackBroadcaster<NetworkStatus>()
    val networkStatusEvent: Subscribable<NetworkStatus> = _networkStatusEvent

    init {
        // An empty builder gives a default request; if the service is missing, nothing is
        // registered and currentNetworkStatus stays null.
        connectivityManager?.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            networkCallback
        )
    }

    /**
     * Gives false when the service or active network is missing, and callbacks only prompt
     * bindings to read it again.
     */
    @get:Bindable
    val hasConnectivity: Boolean
        get() = applicationContext.getSystemService<ConnectivityManager>()
            ?.activeNetworkInfo?.isConnected ?: false


    inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {
        /**
         * Every handler locks the same callback instance, so one event's store, notify and emit
         * finish before another event's begin.
         */
        @Synchronized
        override fun onAvailable(network: Network) {
            Logger.log("onAvailable()")
            val status = NetworkStatus.Connected(ConnectedReason.CALLBACK)
            currentNetworkStatus = status
            notifyPropertyChanged(BR.hasConnectivity)
            _networkStatusEvent.emit(status)
        }

        @Synchronized
        override fun onLost(network: Network) {
            Logger.log("onLost()")
            val status = NetworkStatus.Disconnected(DisconnectedReason.CALLBACK)
            currentNetworkStatus = status
            notifyPropertyChanged(BR.hasConnectivity)
            _networkStatusEvent.emit(status)
        }

        @Synchronized
        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
            Logger.log("onBlockedStatusChanged(), blocked: $blocked")
            // Unblocked gives Connected(BLOCK_CELLULAR_OFF), and blocked gives
            // Disconnected(BLOCKED).
            val status =
                if (!blocked) NetworkStatus.Connected(ConnectedReason.BLOCK_CELLULAR_OFF)
                else NetworkStatus.Disconnected(DisconnectedReason.BLOCKED)
            currentNetworkStatus = status
            notifyPropertyChanged(BR.hasConnectivity)
            _networkStatusEvent.emit(status)
        }

        @Synchronized
        override fun onUnavailable() {
            Logger.log("onUnavailable()")
            val status = NetworkStatus.Disconnected(DisconnectedReason.TIMEOUT)
            currentNetworkStatus = status
            notifyPropertyChanged(BR.hasConnectivity)
            _networkStatusEvent.emit(status)
        }
    }

}
