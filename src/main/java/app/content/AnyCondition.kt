package app.content

/**
 * Condition is met if any of the [conditions] are met.
 */
class AnyCondition(private vararg val conditions: ToolbarCondition) : ToolbarCondition {
    /**
     * Stops at the first met condition; with no conditions this is false.
     */
    override fun isMet(): Boolean = conditions.any(ToolbarCondition::isMet)
}
