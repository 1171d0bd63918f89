package login

/**
 * The login state that a page reports after a login or logout.
 *
 * @property status 1 while logged in.
 * @property appLockTimeout seconds; none or not positive means no app lock.
 * @property actions e.g. "clearSessionData".
 */
data class LoginApiResponse(
    @JvmField val statusCode: Int = 0,
    @JvmField val loginUrl: String? = null,
    @JvmField val rootUrl: String? = null,
    @JvmField val biometricEnabled: Boolean = false,
    @JvmField val biometricToken: String? = null,
    @JvmField val userId: String? = null,
    @JvmField val status: Int = 0,
    @JvmField val token: String? = null,
    @JvmField val appLockTimeout: Long? = null,
    @JvmField val userAttributes: Map<String, String> = emptyMap(),
    @JvmField val refreshUrl: String? = null,
    @JvmField val actions: List<String> = emptyList(),
    @JvmField val authority: String? = null,
)
