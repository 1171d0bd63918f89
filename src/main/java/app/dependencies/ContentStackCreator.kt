package app.dependencies

import content.stack.ContentStack
import content.stack.DefaultParentResolver

class ContentStackCreator(receiver: EntryPointDependenciesImpl) : m7.h_2(1, receiver, EntryPointDependenciesImpl::class.java, "createContentStack", "createContentStack(Z)Lmodolabs/tordelor/content/stack/ContentStack;", 0), (Boolean) -> ContentStack {
   override operator fun invoke(flag: Boolean): ContentStack {
      val owner = this.j as EntryPointDependenciesImpl
      // Only the coroutine scope comes from owner; the resolver is built new for each stack with
      // the given flag.
      return ContentStack(owner.coroutineScope, DefaultParentResolver(androidx.collection.d_2(), flag))
   }
}
