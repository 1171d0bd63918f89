/*
 * Closed set of three commands: Reset, plus Clear and Get carrying requests.
 */
package content.stack

import app.content.ContentRequest

sealed class StackCommand {
  object Reset : StackCommand()
  data class Clear(val contentRequests: Collection<ContentRequest>) : StackCommand()
  data class Get(val contentRequest: ContentRequest) : StackCommand()
}
