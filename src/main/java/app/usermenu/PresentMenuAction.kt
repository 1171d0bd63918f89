/*
 * Chooses an optional footer link, then launches PresentUserMenuJob in the presenter's scope to
 * show the menu.
 */
package app.usermenu

import app.tordelor.model.UserMenuApiResponse
import app.tordelor.model.UserState
import kotlinx.coroutines.launch

class PresentMenuAction(
    private val menuData: UserState?,
    private val presenter: UserMenuPresenter,
    private val response: UserMenuApiResponse
) : () -> Unit {
    override fun invoke() {
        // A footer is passed only when menuData exists and has no items, so null menuData or any
        // item gives a null link.
        val link = menuData
            ?.let {
                if (it.items.isEmpty()) {
                    it
                } else {
                    null
                }
            }
            ?.footer
        presenter.coroutineScope.launch {
            PresentUserMenuJob(presenter, link, response).invokeSuspend()
        }
    }
}
