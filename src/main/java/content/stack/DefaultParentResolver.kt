/*
 * Maps parent names to ContentStack's pop index: site, none and module use fixed indices, current
 * means the top, and other names go to NavigationParentIndex.
 */
package content.stack

import app.content.ContentRequest

class DefaultParentResolver(
  val cache: NavigationParentIndex,
  val strictParent: Boolean,
) : ParentResolver {
  override fun resolveParent(navigationParent: String, stack: List<ContentRequest>): Int =
    when (navigationParent) {
      "site", "none" -> 1
      "module" -> 2
      "current" ->
        when {
          stack.isEmpty() -> 0
          // In non-strict mode a one-entry stack yields 1, so popTo keeps that entry.
          strictParent || stack.size > 1 -> stack.lastIndex
          else -> stack.lastIndex + 1
        }
      else -> cache.indexAbove(navigationParent, stack)
    }
}
