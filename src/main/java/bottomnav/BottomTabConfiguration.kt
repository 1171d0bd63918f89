package bottomnav

import app.content.ContentTabConfiguration
import z7.f_2
import z7.i_2

data class BottomTabConfiguration

    (
    val contentTabConfiguration: ContentTabConfiguration,
    val badgeConfiguration: f_2<TabSelection>
    ) {
    // With no badge flow given, badgeConfiguration is i_2 holding TabSelection.NoTab.
    constructor(contentTabConfiguration: ContentTabConfiguration)
            : this (contentTabConfiguration, i_2(TabSelection.NoTab))
}
