package app.content

import app.site.model.SiteContent
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import welbemex.tordelor.activity.ActivityResult
import welbemex.tordelor.activity.TabLoginActivity

/**
 * Cancels any running auth cancellation monitor and launches a new one
 * in the shared scope that runs [AuthCancelLoginCheck] for every activity result.
 */
internal class AuthCancelMonitorJob(
    private val owner: ContentInitializer,
) {
    suspend operator fun invoke(collected: SiteContent) {
        // Cancelling first keeps only one collector on activityResult; without it each call would
        // add another collector and the tabs would be reconfigured once per collector.
        owner.authCancelJob?.cancel()
        owner.authCancelJob = owner.coroutineScope.launch {
            AuthCancelCollector(owner, collected).run()
        }
    }

    private class AuthCancelCollector(
        private val owner: ContentInitializer,
        private val collected: SiteContent,
    ) {
        suspend fun run() {
            owner.activityResult.collect { activityResult ->
                AuthCancelLoginCheck(owner, collected).check(activityResult)
            }
        }
    }

    /**
     * Reconfigures the content tabs with the auth URL when a cancelled login
     * result arrives and the current stack is empty or the content needs auth.
     */
    private class AuthCancelLoginCheck(
        private val owner: ContentInitializer,
        private val collected: SiteContent,
    ) {
        suspend fun check(activityResult: ActivityResult?) {
            // Both codes must match, and a null result never counts as cancelled.
            val isCancelled = activityResult?.requestCode == TabLoginActivity.RESULT_DONE &&
                    activityResult?.resultCode == 0

            // A missing selected pipeline or stack does not count as empty, so then only
            // authRequired can trigger the reconfigure.
            if (
                isCancelled &&
                activityResult?.data?.extras?.containsKey("LoginActivity") == true &&
                (
                    owner.multi.state.value
                        .pipeline
                        ?.navigationStack
                        ?.sizeFlow
                        ?.value
                        ?.toInt() == 0 ||
                        collected.meta?.authRequired ?: false
                )
            ) {
                // Falls back to collected.url when there is no auth URL; if both are null,
                // createRootUrls returns an empty list.
                owner.configureContentTabs(
                    owner.createRootUrls(
                        collected.meta?.authUrl ?: collected.url
                    )
                )
            }
        }
    }
}
