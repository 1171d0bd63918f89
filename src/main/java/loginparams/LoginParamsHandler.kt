package loginparams

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the login that is to be shown next.
 */
class LoginParamsHandler {
    private val pending = MutableStateFlow<LoginParams?>(null)
    val loginParams: StateFlow<LoginParams?> = pending

    /**
     * Only params with a page can be shown.
     */
    fun accepts(loginParams: LoginParams): Boolean = !loginParams.pageUrl.isNullOrBlank()

    fun submit(loginParams: LoginParams) {
        pending.value = loginParams
    }
}
