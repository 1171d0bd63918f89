/*
 * Starts TabLoginActivity from the monitor's current activity inside the presenter's scope. The
 * intent carries a login extra and the first status value. It uses request code RESULT_DONE, which
 * the presenter's result filter matches when the login is cancelled.
 */
package app.renvitro.login

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.links.LoginRequirements
import welbemex.tordelor.activity.TabLoginActivity
import app.tordelor.nav.UrlRouter
import request.DeepLink
import app.resourceids.StringResources

public fun ExternalLoginPresenter.showLoginContent(
    contentRequest: DeepLink,
    context: Context,
    statusFlow: Flow<Int?>,
) {
    coroutineScope.launch {
        val activity = activityLifecycleMonitor.getActivity()
        val i = Intent(activity, TabLoginActivity::class.java)
        i.putExtra("LoginActivity", LoginRequirements.createLoginExtra(activity, contentRequest, null))
        i.putExtra(
            context.getString(StringResources.top_navigation_bar_theme_background_color),
            statusFlow.first(),
        )
        UrlRouter.startActivitySafely(activity, i, TabLoginActivity.RESULT_DONE)
    }
}
