/*
 * Holds a session's host, identifiers, bearer token and expiry in seconds.
 */
package app.communicate2

data class CommunicateSessionData(
    val appId: String,
    val target: String,
    val host: String,
    val deviceId: String,
    val token: String,
    val expirationTimestampSeconds: Long
)
