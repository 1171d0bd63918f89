package content.stack

import app.content.ContentRequest

/**
 * Finds a named navigation parent (a URL or path) on the stack.
 */
class NavigationParentIndex {
  /**
   * The index just above the last entry matching [navigationParent], so popTo keeps that entry;
   * the stack size, which removes nothing, when no entry matches.
   */
  fun indexAbove(navigationParent: String, stack: List<ContentRequest>): Int =
    stack.indexOfLast { it.renviTro.realUrl() == navigationParent || it.renviTro.path == navigationParent }
      .let { if (it < 0) stack.size else it + 1 }
}
