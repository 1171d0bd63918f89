package bottomnav

import app.content.ContentTabConfiguration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

data class BottomTabConfiguration

    (
    val contentTabConfiguration: ContentTabConfiguration,
    val badgeConfiguration: Flow<TabSelection>
    ) {
    // With no badge flow given, badgeConfiguration is a flowOf holding TabSelection.NoTab.
    constructor(contentTabConfiguration: ContentTabConfiguration)
            : this (contentTabConfiguration, flowOf(TabSelection.NoTab))
}
