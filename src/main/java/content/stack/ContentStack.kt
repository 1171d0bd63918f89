/*
 * Keeps a navigation stack of content requests as a chain of immutable snapshots. applyOp works
 * out the next ContentStackUpdate from the current one and stores it in updates, and the shared,
 * size and list flows are derived from that. A push can replace the top entry, clear the stack,
 * pop back to an earlier matching entry, or pop down to an index from the ParentResolver before
 * pushing. popTo does the slicing in every case. isMet also acts as a back handler, popping one
 * page when more than one remains.
 */
package content.stack

import app.content.ContentRequest
import app.content.ContentRequestType
import app.content.ToolbarCondition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn

class ContentStack(
  coroutineScope: CoroutineScope,
  val resolver: ParentResolver
) : ToolbarCondition {

  /**
   * Null only before the first operation; applyOp treats null as an empty stack.
   */
  val updates = MutableStateFlow<ContentStackUpdate?>(null)
  val sharedUpdates: SharedFlow<ContentStackUpdate> = updates.filterNotNull().shareIn(coroutineScope, SharingStarted.Lazily)
  /**
   * Filled by a coroutine in the given scope, so its value can lag updates.value just after
   * applyOp returns.
   */
  val sizeFlow: StateFlow<Int> = StackSizeFlow(sharedUpdates).stateIn(coroutineScope, SharingStarted.Eagerly, 0)
  val stackFlow = StackListFlow(sharedUpdates).stateIn(coroutineScope, SharingStarted.Eagerly, emptyList())

  /**
   * Checking the condition also pops, so calling it has a side effect; with one page or none it
   * returns false and changes nothing.
   */
  override fun isMet(): Boolean =
    (sizeFlow.value > 1)
      .also {
        if (it) {
          applyOp(StackOp.PopOp)
        }
      }

  /** Back on this stack: true when it had a page above the first one, which is popped. */
  fun hasContent(): Boolean = isMet()

  fun createUpdate(newRequest: ContentRequest, stack: List<ContentRequest>): ContentStackUpdate =
    ContentStackUpdate(
      type = ContentStackUpdateType.NORMAL,
      currentContentRequest = newRequest,
      removedContentRequests = emptyList(),
      currentStack = stack + newRequest
    )

  fun applyOp(op: StackOp): Unit {
    val currentUpdate = updates.value
    val currentStack = currentUpdate?.currentStack ?: emptyList()
    val nextUpdate = when (op) {
      is StackOp.PushOrReplace -> {
        val newRequest = op.newContentRequest
        when {
          // Checked first, so a request matching the top's renviTro replaces it even when it also
          // asks for ClearStack or PopToExisting; for example, [A,B] plus a new B gives [A,B']
          // with B removed.
          newRequest.renviTro == currentStack.lastOrNull()?.renviTro -> createUpdate(newRequest, currentStack.dropLast(1)).copy(removedContentRequests = currentStack.takeLast(1))
          // This is a special case where we actually want to clear the stack
          newRequest.contentStackManipulation is ContentRequestType.ClearStack -> createUpdate(newRequest, emptyList()).copy(removedContentRequests = currentStack)
          newRequest.contentStackManipulation is ContentRequestType.PopToExisting -> {
            // Pops back to the entry for the same URL, or pushes when the stack holds none
            val existing = currentStack.indexOfFirst { it.renviTro == newRequest.renviTro }
            if (existing < 0) {
              createUpdate(newRequest, currentStack)
            } else {
              // Example: [A,B,C] with a new B finds index 1, removes [B,C] and yields [A,B'].
              popTo(existing, currentStack).let { (removed, newStack) ->
                createUpdate(newRequest, newStack).copy(removedContentRequests = removed)
              }
            }
          }

          // Requests that neither need nor allow a parent are pushed without popping; any other
          // request pops down to the resolver's index for its navigationParent before the push.
          !newRequest.renviTro.requiresNavigationParent() && !newRequest.renviTro.allowsNavigationParent() ->
            createUpdate(newRequest, currentStack)

          else ->
            popTo(resolver.resolveParent(newRequest.renviTro.navigationParent()!!, currentStack), currentStack)
              .let { (removed, newStack) ->
                ContentStackUpdate(
                  type = ContentStackUpdateType.NORMAL,
                  currentContentRequest = newRequest,
                  removedContentRequests = removed,
                  currentStack = newStack + newRequest
                )
              }
        }
      }
      is StackOp.UpdateNavigationParent -> {
        // Same pop-then-push as the parent branch above, but using the parent name given in the op
        // instead of the request's own.
        popTo(resolver.resolveParent(op.navigationParent, currentStack), currentStack)
          .let { (removed, newStack) ->
            ContentStackUpdate(
              type = ContentStackUpdateType.NORMAL,
              currentContentRequest = op.contentRequest,
              removedContentRequests = removed,
              currentStack = newStack + op.contentRequest
            )
          }
      }
      StackOp.PopOp -> {
        // Needs at least two entries: with one entry or none, newStack ends up empty and last()
        // throws NoSuchElementException.
        popTo(currentStack.lastIndex, currentStack)
          .let { (removed, newStack) ->
            ContentStackUpdate(
              type = ContentStackUpdateType.POP,
              currentContentRequest = newStack.last(),
              removedContentRequests = removed,
              currentStack = newStack
            )
          }
      }
    }
    // StateFlow compares values with equals, so assigning an update equal to the current one emits
    // nothing.
    updates.value = nextUpdate
  }

  /**
   * Example: for [A,B,C], index 1 removes [B,C] and keeps [A]; index 3 or higher removes nothing;
   * index 0 or below removes everything.
   */
  fun popTo(index: Int, stack: List<ContentRequest>): PopResult {
    when {
      stack.lastIndex < index -> return PopResult(listOf(), stack)
    }
    // Removes every entry from the given index up to the top of the stack
    val removedRequests = stack.takeLast(stack.lastIndex - index + 1)
    // Keeps every entry below the index, including ones equal to a removed entry.
    return PopResult(
      removedRequests,
      stack.dropLast(removedRequests.size)
    )
  }

  /**
   * The operations applyOp accepts; isMet issues PopOp.
   */
  sealed class StackOp {
    data class PushOrReplace(val newContentRequest: ContentRequest) : StackOp()
    data class UpdateNavigationParent(val contentRequest: ContentRequest, val navigationParent: String) : StackOp()
    object PopOp : StackOp()
  }

  /**
   * Cold flow that maps each upstream update to the size of its stack.
   */
  class StackSizeFlow(private val upstream: Flow<ContentStackUpdate>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
      upstream.collect { update ->
        collector.emit(update.currentStack.size)
      }
    }
  }

  class StackListFlow(private val upstream: Flow<ContentStackUpdate>) : Flow<List<ContentRequest>> {
    override suspend fun collect(collector: FlowCollector<List<ContentRequest>>) {
      upstream.collect { update ->
        collector.emit(update.currentStack)
      }
    }
  }

  /**
   * removed keeps stack order, with the lowest removed entry first.
   */
  data class PopResult(val removed: List<ContentRequest>, val newStack: List<ContentRequest>)

}
