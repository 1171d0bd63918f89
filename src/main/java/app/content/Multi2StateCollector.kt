package app.content

class Multi2StateCollector(private val multi2 : MultiContentViewModel) {

    /**
     * Reloads only when settings enable it; null settings count as disabled.
     */
    suspend fun collect(title : ContentTitle) = multi2.contentState.value?.takeIf {
        it.repository.pageOptions?.reloadEnabled == true
    }?.reload()

}
