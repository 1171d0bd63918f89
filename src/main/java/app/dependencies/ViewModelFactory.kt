package app.dependencies

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import webclient.WebContentViewModel

class ViewModelFactory(private val owner: EntryPointDependenciesImpl) : Lambda<WebContentViewModel>(2), (CoroutineScope, Function1<*, *>) -> WebContentViewModel {
   override operator fun invoke(viewModelScope: CoroutineScope, onNewJavaScriptCallbackPayload: Function1<*, *>): WebContentViewModel {
      // Each view model gets its own ActivityLookupFunctionD, but all of them share
      // owner.contentStackFlow; each uses the caller's scope.
      return WebContentViewModel(viewModelScope, this.owner.contentStackFlow, onNewJavaScriptCallbackPayload, ActivityLookupFunctionD(this.owner.getActivityMonitor()))
   }
}
