package app.content

class RefreshRequestCollector(private val viewModel: MultiContentViewModel) {

    /**
     * Reloads current content on each emission; does nothing while no content state exists.
     */
    suspend fun collect(unit : Unit) = viewModel.contentState.value?.reload()

}
