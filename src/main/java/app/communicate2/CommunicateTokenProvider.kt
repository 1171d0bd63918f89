package app.communicate2

import android.content.SharedPreferences
import androidx.core.content.edit
import b4.c_2
import b4.g_2
import com.google.firebase.iid.FirebaseInstanceId
import d.e_2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import m5.a_2
import m5.h_2

class CommunicateTokenProvider(
    private val activityProvider: l7.a_2<i5.c_2?>,
    private val tokenFetcher: suspend () -> e_2,
    private val getSharedPreferences: l7.a_2<SharedPreferences>
) {

    // Returns the cached token, or fetches a new one and caches it.
    suspend fun getToken(): String? = getSharedPreferences.c().getString("notifications.gcm.token", null) ?: fetchNewToken()?.also {
        getSharedPreferences.c().edit { putString("notifications.gcm.token", it) }
    }

    private suspend fun fetchNewToken(): String? {
        // tokenFetcher runs before the activity check, even when null is then returned.
        val hostActivity = tokenFetcher()
        val instance = FirebaseInstanceId.getInstance(activityProvider.c() ?: return null)
        val task = instance.b(h_2.c(instance.b))

        // Suspends until the listener fires. It is registered on the UI thread and tied to
        // hostActivity.
        return suspendCancellableCoroutine { continuation ->
            hostActivity.runOnUiThread {
                task.b(hostActivity, object : c_2<a_2> {
                    override fun a(task: g_2<a_2>) {
                        // A failed task resumes with null instead of throwing.
                        if (task.o()) {
                            // A successful task must carry a result, or this throws
                            // NullPointerException.
                            continuation.resume(task.k()!!.a())
                        } else {
                            continuation.resume(null)
                        }
                    }
                })
            }
        }
    }

}
