/*
 * Gives the stack index from which ContentStack pops before pushing.
 */
package content.stack

import app.content.ContentRequest

interface ParentResolver {
  fun resolveParent(navigationParent: String, stack: List<ContentRequest>): Int
}
