/*
 * Tracks whether a login is in progress by collecting two flows on the given scope from
 * construction until that scope is cancelled. Any login API response clears the flag. A cancelled
 * result from the tab login activity also clears it.
 */
package app.renvitro.login

import android.app.Activity
import login.LoginApiResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult
import welbemex.tordelor.activity.TabLoginActivity

/**
 * Clears the login-in-progress flag when a login API response arrives or the tab login
 * activity returns with a cancelled result.
 */
public class ExternalLoginPresenter(
    public val coroutineScope: CoroutineScope,
    public val activityLifecycleMonitor: ActivityLifecycleMonitor,
    loginApiResponse: Flow<LoginApiResponse>,
    activityResult: Flow<ActivityResult>,
) {

    /**
     * Both collectors write this field. In the shown code it is only ever set to false.
     */
    private var loginInProgress: Boolean = false

    init {
        loginApiResponse
            .onEach {
                loginInProgress = false
            }
            .launchIn(coroutineScope)

        // Only results whose request code is RESULT_DONE and whose result code is RESULT_CANCELED
        // clear the flag. A successful return is left to the loginApiResponse flow.
        activityResult
            .filter {
                it.requestCode == TabLoginActivity.RESULT_DONE
                    && it.resultCode == Activity.RESULT_CANCELED
            }
            .onEach {
                loginInProgress = false
            }
            .launchIn(coroutineScope)
    }
}
