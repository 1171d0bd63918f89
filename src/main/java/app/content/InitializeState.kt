package app.content

/**
 * A finished login or logout: the site's authority and the URL to show afterwards.
 */
data class InitializeState(
    val type: InitializeStateType,
    val authority: String?,
    val url: String?,
)

enum class InitializeStateType { LOGIN, LOGOUT }
