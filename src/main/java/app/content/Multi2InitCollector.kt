package app.content

class Multi2InitCollector(private val multi2 : MultiContentViewModel) {

    /**
     * Selects the tab at the emitted index; the index is not range-checked here.
     */
    suspend fun collect(index : Int) = multi2.tabbedContentViewModel.selectTab(index)

}
