/*
 * Refreshes the loaded general API response from page hash headers sent with a response. Headers
 * are matched case-insensitively against a fixed set of names, and each one found overrides one
 * hash of the current loaded value. The merged value is then passed to GeneralApiResponseHandler.
 */
package app.dependencies

import app.state.GeneralApiResponse
import java.util.Locale

internal class ApiHashHeaderHandler(val dependencies: EntryPointDependenciesImpl) {
    operator fun invoke(headers: Map<String, List<String>>?) {
        val currentResponse = dependencies.appState.generalApiResponse.value
        val responseHandler = GeneralApiResponseHandler(dependencies)

        if (headers != null) {
            val keysToLookFor =
                setOf(
                    "x-tordelor-page-statehash",
                    "x-tordelor-page-navigationmenuapihash",
                    "x-tordelor-page-usermenuapihash",
                    "x-tordelor-page-siteconfigapihash",
                    "x-tordelor-page-unreadmessagecount"
                )
            // Keys are lowercased first, so "X-Tordelor-Page-StateHash" still matches. If two
            // names lowercase to the same key, mapKeys keeps the later one.
            val hashes: Map<String, String> =
                headers
                    .mapKeys { it.key.lowercase(Locale.ENGLISH) }
                    .filterKeys { it in keysToLookFor }
                    .mapValues {
                        // just grab the first of the list
                        it.value.first()
                    }
            // Nothing is published unless some wanted header is present and a Loaded response
            // exists to merge into. Each missing header keeps the current hash, and pageHash is
            // always carried over unchanged.
            if (hashes.isNotEmpty() && currentResponse is GeneralApiResponse.Loaded) {
                val currentState = hashes["x-tordelor-page-statehash"] ?: currentResponse.stateHash
                val navState = hashes["x-tordelor-page-navigationmenuapihash"] ?: currentResponse.navHash
                val userState = hashes["x-tordelor-page-usermenuapihash"] ?: currentResponse.userHash
                val siteState = hashes["x-tordelor-page-siteconfigapihash"] ?: currentResponse.siteHash

                responseHandler(
                    GeneralApiResponse.Loaded(
                        currentState,
                        currentResponse.pageHash,
                        navState,
                        userState,
                        siteState
                    )
                )
            }
        }
    }
}
