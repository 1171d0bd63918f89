package app.content

import app.messages.TransientMessageHelper
import app.resourceids.StringResources
import kotlinx.coroutines.CoroutineScope

/**
 * For a 601 answer: the page is still being prepared, so the user is told it is loading.
 */
internal class ShowLoadingJob(private val runner: ContentRequestRunner) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runner.transientMessageHelper.show(
            TransientMessageHelper.TransientMessageConfig(message = runner.resourceProvider.getString(StringResources.common_loading))
        )
    }
}
