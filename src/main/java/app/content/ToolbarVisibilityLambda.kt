/*
 * Stores each received visibility flag in the toolbar's hidden state, inverted.
 */
package app.content

import app.toolbar.ToolbarViewModel

/**
 * Toolbar visibility receiver.
 */
class ToolbarVisibilityLambda(private val toolbar: ToolbarViewModel): suspend (Boolean) -> Unit {
    override suspend fun invoke(visible: Boolean) {
        toolbar.hidden.value = !visible
    }
}
