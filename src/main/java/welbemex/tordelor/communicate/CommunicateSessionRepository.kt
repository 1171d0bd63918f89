package welbemex.tordelor.communicate

import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable

import app.communicate2.CommunicateSessionData

import com.fasterxml.jackson.databind.ObjectMapper

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import welbemex.tordelor.BR
import welbemex.tordelor.extensions.addSingleUseOnPropertyChangedCallback

/**
 * Responsible for keeping track of Communicate session data.
 *
 * @property makeRegisterRequest Makes a "register" request.
 */
class CommunicateSessionRepository(
    private val sharedPreferences: SharedPreferences,
    private val getCurrentTimestampSeconds: () -> Long,
    private val makeRegisterRequest: () -> Unit,
) : BaseObservable() {

    /**
     * token_expires is read as seconds and added to the time the response was received. For
     * example, 3600 received at time 1000 gives an expiry of 4600.
     */
    @Bindable
    fun getCommunicateSessionData(): CommunicateSessionData? =
        sharedPreferences.getString(KEY_COMMUNICATE_SESSION, null)?.let { sessionData ->
            val receivedTimestampSeconds = sharedPreferences.getLong(KEY_COMMUNICATE_SESSION_RECEIVED, 0L)
            try {
                ObjectMapper().readTree(sessionData).run {
                    CommunicateSessionData(
                        get("app_id").asText(),
                        get("target_type").asText(),
                        get("messaging_url").asText(),
                        get("device_id").asText(),
                        get("token").asText(),
                        get("token_expires").asLong() + receivedTimestampSeconds,
                    )
                }
            } catch (thrown: Throwable) {
                // Malformed JSON or a missing field gives null instead of throwing.
                null
            }
        }

    suspend fun getCurrentCommunicateSessionData(): CommunicateSessionData? {
        // Data that has not expired is returned without making a register request.
        getCommunicateSessionData()?.takeUnless { isExpired(it) }?.let { return it }

        refreshCommunicateSessionData()

        return getCommunicateSessionData()
    }

    private suspend fun refreshCommunicateSessionData() {
        // The callback is added before the request, so an immediate response is not missed. If no
        // response ever arrives, this call stays suspended.
        return suspendCoroutine<Unit> { continuation ->
            // Add an Observable OnPropertyChangedCallback as a single used callback. So that when
            // we receive the update, we do not consume more than 1 reference to communicateSessionData
            addSingleUseOnPropertyChangedCallback(
                BR.communicateSessionData,
                object : Observable.OnPropertyChangedCallback() {
                    override fun onPropertyChanged(observable: Observable?, propertyId: Int) {
                        continuation.resume(Unit)
                    }
                },
            )

            makeRegisterRequest()
        }
    }

    fun isExpired(communicateSessionData: CommunicateSessionData): Boolean =
        getCurrentTimestampSeconds() >= communicateSessionData.expirationTimestampSeconds

    /**
     * Upon receiving a JSON response, save it and notify observers about the update. As a result,
     * observers can get the latest communicateSessionData.
     */
    fun onReceiveResponse(jsonResponse: String) {
        // The value is saved before observers are notified, so a woken caller reads the new data.
        sharedPreferences.edit {
            putString(KEY_COMMUNICATE_SESSION, jsonResponse)
            putLong(KEY_COMMUNICATE_SESSION_RECEIVED, getCurrentTimestampSeconds())
        }
        notifyPropertyChanged(BR.communicateSessionData)
    }

    companion object {
        private const val KEY_COMMUNICATE_SESSION = "communicateSessionData"
        private const val KEY_COMMUNICATE_SESSION_RECEIVED = "communicateSessionDataReceived"
    }
}
