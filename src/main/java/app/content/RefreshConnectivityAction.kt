/*
 * Emits one Unit into the view model's retry events when run.
 */
package app.content

class RefreshConnectivityAction(
    private val viewModel: ConnectivityMessageViewModel,
) {
    suspend fun run() {
        viewModel.retryEvents.emit(Unit)
    }
}
