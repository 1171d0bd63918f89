package app.dependencies

import kotlin.jvm.internal.Lambda
import app.toolbar.ToolbarViewModel

class NavigationStateGetter(private val owner: EntryPointDependenciesImpl) : Lambda<ToolbarViewModel?>(0), () -> ToolbarViewModel? {
   override operator fun invoke(): ToolbarViewModel? {
      // Returns the current value only, so callers do not see later changes through this.
      return owner.screenViewModel.toolbarViewModel.value
   }
}
