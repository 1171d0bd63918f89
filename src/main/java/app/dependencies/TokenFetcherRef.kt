/*
 * Returns the communicate token provider's token when invoked from a coroutine.
 */
package app.dependencies

import app.communicate2.CommunicateTokenProvider

private class TokenFetcherRef(private val tokenProvider: CommunicateTokenProvider) {
    suspend operator fun invoke() = tokenProvider.getToken()
}
