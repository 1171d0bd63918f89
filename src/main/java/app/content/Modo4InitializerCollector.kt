package app.content

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun Modo4InitializerCollector(initializer: ContentInitializer) {
    // collectLatest cancels a switch still running when a newer tab index arrives.
    a8.c_2.r(z7.p_2(z7.h0_2(initializer.tabBar.selectedIndexLive.asFlow())))
        .collectLatest { index: Int ->
            MultiContentManager.launchPipelineSwitch(
                initializer.multiContentManager,
                index,
            )
        }
}
