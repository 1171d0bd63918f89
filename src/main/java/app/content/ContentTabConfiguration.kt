/*
 * Holds the identity, labels and root link that define one content tab.
 */
package app.content

import request.RenviTro as DeepLink

data class ContentTabConfiguration(
    val id: String,
    val title: String,
    val rootUrl: DeepLink,
    val tabName: String,
)
