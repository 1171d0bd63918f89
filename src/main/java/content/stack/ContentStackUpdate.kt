/*
 * Immutable snapshot after one stack operation: its kind, the shown request, removed requests and
 * the resulting stack.
 */
package content.stack

import app.content.ContentRequest

data class ContentStackUpdate(
  val type: ContentStackUpdateType,
  val currentContentRequest: ContentRequest,
  val removedContentRequests: Collection<ContentRequest>,
  val currentStack: List<ContentRequest>,
)
