package app.state

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The app's current state as the component holds it: the hashes of the last general API response,
 * the header (site theme), the signed-in session and whether content is loading.
 */
class AppState {
    val generalApiResponse = MutableStateFlow<GeneralApiResponse?>(null)

    val pageRefreshData = MutableStateFlow<GeneralApiResponse.Loaded?>(null)

    val headerState = MutableStateFlow<HeaderState?>(null)

    val sessionFlow = MutableStateFlow<String?>(null)

    val loadingFlow = MutableStateFlow(false)
}
