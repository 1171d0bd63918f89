package login

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Offers the biometric opt-in after a login: handler shows it for a login response, and
 * handledUrls keeps the keys of the login URLs that need no further offer.
 */
class LoginTokenHandler(
    context: Context,
    val coroutineScope: CoroutineScope,
    val handler: suspend (LoginApiResponse) -> Unit,
) {
    val context: Context = context.applicationContext
    val handledUrls: MutableSet<String> = mutableSetOf()
}
