package app.content

class Multi2ShutdownCollector(private val multi2: MultiContentViewModel) {

    /**
     * Reloads current content on each emission; does nothing while no content state exists.
     */
    suspend fun collect(unit : Unit) = multi2.contentState.value?.reload()

}
