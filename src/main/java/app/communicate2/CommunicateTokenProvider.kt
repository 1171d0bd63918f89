package app.communicate2

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CommunicateTokenProvider(
    private val firebaseAppProvider: () -> FirebaseApp?,
    private val activityProvider: suspend () -> AppCompatActivity,
    private val getSharedPreferences: () -> SharedPreferences
) {

    // Returns the cached token, or fetches a new one and caches it.
    suspend fun getToken(): String? = getSharedPreferences().getString("notifications.gcm.token", null) ?: fetchNewToken()?.also {
        getSharedPreferences().edit { putString("notifications.gcm.token", it) }
    }

    private suspend fun fetchNewToken(): String? {
        // activityProvider runs before the Firebase app check, even when null is then returned.
        val hostActivity = activityProvider()
        val instance = FirebaseInstanceId.getInstance(firebaseAppProvider() ?: return null)
        val task = instance.instanceId

        // Suspends until the listener fires. It is registered on the UI thread.
        return suspendCancellableCoroutine { continuation ->
            hostActivity.runOnUiThread {
                task.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                    override fun onComplete(task: Task<InstanceIdResult>) {
                        // A failed task resumes with null instead of throwing.
                        if (task.isSuccessful) {
                            // A successful task must carry a result, or this throws
                            // NullPointerException.
                            continuation.resume(task.result!!.token)
                        } else {
                            continuation.resume(null)
                        }
                    }
                })
            }
        }
    }

}
