package login

/**
 * Whether a login request is under way; the bottom tabs are disabled while it is.
 */
data class LoginRequestState(val inProgress: Boolean)
