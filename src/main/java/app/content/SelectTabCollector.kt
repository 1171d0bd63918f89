package app.content

class SelectTabCollector(private val viewModel : MultiContentViewModel) {

    /**
     * Selects the tab at the emitted index; the index is not range-checked here.
     */
    suspend fun collect(index : Int) = viewModel.tabbedContentViewModel.selectTab(index)

}
