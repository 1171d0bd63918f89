package welbemex.tordelor.communicate

import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import androidx.databinding.Observable

import app.communicate2.CommunicateSessionData

import json.tree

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
     * token_expires is read as seconds and added to the current time. For example, 3600 read at
     * time 1000 gives an expiry of 4600.
     */
    @Bindable
    fun getCommunicateSessionData(): CommunicateSessionData? =
        sharedPreferences.getString(KEY_COMMUNICATE_SESSION, null)?.let { sessionData ->
            val currentTimestampSeconds = getCurrentTimestampSeconds()
            try {
                tree(sessionData).run {
                    CommunicateSessionData(
                        get("app_id").asText(),
                        get("target_type").asText(),
                        get("messaging_url").asText(),
                        get("device_id").asText(),
                        get("token").asText(),
                        get("token_expires").asLong() + currentTimestampSeconds,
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

        return communicateSessionData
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
        }
        notifyPropertyChanged(BR.communicateSessionData)
    }

    companion object {
        private const val KEY_COMMUNICATE_SESSION = "communicateSessionData"
    }
}
