package app.state

/**
 * Hashes the server sends with each page; a changed hash means that part must be loaded again.
 */
sealed class GeneralApiResponse {
    data class Loaded(
        val stateHash: String?,
        val pageHash: String?,
        val navHash: String?,
        val userHash: String?,
        val siteHash: String?,
    ) : GeneralApiResponse()
}
