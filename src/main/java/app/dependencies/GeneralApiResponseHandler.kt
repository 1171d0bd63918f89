/*
 * Publishes a loaded general API response by storing it as the app state's page refresh data.
 */
package app.dependencies

import app.state.GeneralApiResponse

internal class GeneralApiResponseHandler(private val dependencies: EntryPointDependenciesImpl) :
    (GeneralApiResponse.Loaded) -> Unit {
    override fun invoke(newGeneralApiResponse: GeneralApiResponse.Loaded) {
        dependencies.appState.pageRefreshData.value = newGeneralApiResponse
    }
}
