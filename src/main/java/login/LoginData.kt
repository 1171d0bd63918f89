package login

/**
 * A login page to show, with the extra text it came with.
 */
data class LoginData(val url: String, val extra: String?)
