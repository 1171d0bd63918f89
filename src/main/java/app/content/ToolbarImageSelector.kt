/*
 * Picks the list element at an index, giving null when the index is out of range.
 */
package app.content

private object ToolbarImageSelector {
    operator fun <T> invoke(index: Int, list: List<T>) = list.getOrNull(index)
}
