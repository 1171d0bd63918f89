package login

import android.content.Context
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import app.links.LoginRequirements
import app.login.BiometricOptInDialog
import kotlinx.coroutines.CoroutineScope

/**
 * Offers the biometric opt-in after a login: handler shows it for a login response, and
 * handledUrls keeps the keys of the login URLs that need no further offer.
 */
class LoginTokenHandler(
    context: Context,
    val coroutineScope: CoroutineScope,
    private val preferences: SharedPreferences,
    private val getActivity: suspend () -> AppCompatActivity,
) {
    val context: Context = context.applicationContext
    val handledUrls: MutableSet<String> = mutableSetOf()

    /**
     * Shows the opt-in on the current activity, once per login URL, unless the authority's opt-in
     * is already stored. "Yes" stores the response's login token API.
     */
    suspend fun handler(response: LoginApiResponse) {
        LoginRequirements.add(handledUrls, response.loginUrl)
        if (!preferences.contains(BiometricOptInDialog.buildPrefKey(response.authority))) {
            BiometricOptInDialog.newInstance(response.authority, response.biometricToken, response.rootUrl, null)
                .show(getActivity().supportFragmentManager, BiometricOptInDialog.TAG)
        }
    }
}
