/*
 * Reloads the current content state only when its page options enable reload; a null state or null
 * options do nothing.
 */
package app.content

class ReloadEnabledCollector(private val viewModel : MultiContentViewModel) {

    suspend fun collect(title : ContentTitle) = viewModel.contentState.value?.takeIf {
        it.repository.pageOptions?.reloadEnabled == true
    }?.reload()

}
