package bridge

import androidx.appcompat.app.AppCompatActivity as HostActivity
import androidx.lifecycle.lifecycleScope
import app.content.JavaScriptWebBridge
import app.location.LocationProvider
import app.location.LocationRequestConfig
import app.location.LocationResult
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject
import request.RenviTro

/** geolocation: the device's current position, or the error that prevented it. */
class GeolocationRequest(renviTro: RenviTro, hostActivity: HostActivity, webBridge: JavaScriptWebBridge) :
    BridgeAction(renviTro, hostActivity, webBridge) {
    lateinit var locationProvider: LocationProvider

    override fun execute() {
        val config = LocationRequestConfig(
            accuracy = LocationRequestConfig.Accuracy.HIGH,
            minimumDistanceMeters = 0f,
            timeoutMillis = 30_000,
        )
        hostActivity.lifecycleScope.launch {
            when (val result = locationProvider.configureLocation(config).first()) {
                is LocationResult.Success -> sendResult(
                    JSONObject()
                        .put("latitude", result.location.latitude)
                        .put("longitude", result.location.longitude)
                        .put("accuracy", result.location.accuracy.toDouble())
                        .put("timestamp", result.location.time)
                )
                is LocationResult.Failure -> sendError(500, null, result.error.message)
            }
        }
    }
}
