/*
 * Keeps the bottom navigation tabs unclickable while a login request is in progress: for each
 * login state collected, every current tab item's navigationEnabled is set to the opposite of
 * inProgress.
 */
package app.content

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import login.LoginRequestState

/**
 * Collects [ContentInitializer.loginRequestState] and disables all bottom
 * navigation tabs while a login request is in progress.
 */
internal class DisableBottomNavJob(
    private val owner: ContentInitializer,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.loginRequestState.collect { loginState ->
            DisableBottomNavCollector(owner, loginState).apply()
        }
    }

    private class DisableBottomNavCollector(
        private val owner: ContentInitializer,
        private val loginState: LoginRequestState,
    ) {
        fun apply() {
            val bottomNav = owner.bottomNavigationViewModel
            // Locks on the view model, so this loop can't run at the same time as other code that
            // synchronizes on it. A null tab list is skipped.
            synchronized(bottomNav) {
                bottomNav.tabItems.value
                    ?.forEach {
                        it.navigationEnabled = loginState.inProgress.not()
                    }
            }
        }
    }
}
