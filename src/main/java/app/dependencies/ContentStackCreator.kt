/*
 * Factory that builds a new ContentStack on each call, sharing the owner's coroutine scope.
 */
package app.dependencies

import content.stack.ContentStack
import content.stack.DefaultParentResolver
import content.stack.NavigationParentIndex

class ContentStackCreator(private val owner: EntryPointDependenciesImpl) : (Boolean) -> ContentStack {
   override operator fun invoke(flag: Boolean): ContentStack {
      // Each stack gets a fresh NavigationParentIndex; the flag only reaches
      // DefaultParentResolver.
      return ContentStack(owner.coroutineScope, DefaultParentResolver(NavigationParentIndex(), flag))
   }
}
