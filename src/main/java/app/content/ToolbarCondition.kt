package app.content

/**
 * A condition that can be checked with [isMet].
 */
interface ToolbarCondition {
    /**
     * Returns true if this condition is met.
     */
    fun isMet(): Boolean
}
