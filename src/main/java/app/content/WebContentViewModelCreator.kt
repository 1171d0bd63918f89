package app.content

import app.messages.TransientMessageHelper
import app.navtheme.SiteTheme
import app.resources.ResourceProvider
import app.tordelor.api.PageRefreshOptions
import app.tordelor.api.UpdatedContentMessageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import welbemex.tordelor.activity.ActivityLifecycleMonitor
import welbemex.tordelor.activity.ActivityResult

/**
 * What every web content view model is built with.
 */
class WebContentViewModelCreator(
    val appScope: CoroutineScope,
    val resourceProvider: ResourceProvider,
    val activityLifecycleMonitor: ActivityLifecycleMonitor,
    val activityResults: Flow<ActivityResult>,
    val transientMessageHelper: TransientMessageHelper,
    val siteTheme: Flow<SiteTheme>,
    val pageRefreshOptions: Flow<PageRefreshOptions>,
    val updatedContentMessageRequests: Flow<UpdatedContentMessageRequest>,
    val download: suspend (String) -> Unit,
)
