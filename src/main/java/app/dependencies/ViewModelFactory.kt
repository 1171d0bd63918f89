package app.dependencies

import app.bridge.JsCallbackPayload
import app.content.JavaScriptWebBridge
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope

class ViewModelFactory(private val owner: EntryPointDependenciesImpl) : Lambda<JavaScriptWebBridge>(2), (CoroutineScope, (JsCallbackPayload) -> Unit) -> JavaScriptWebBridge {
   override operator fun invoke(viewModelScope: CoroutineScope, onNewJavaScriptCallbackPayload: (JsCallbackPayload) -> Unit): JavaScriptWebBridge {
      // Each page gets its own bridge, which answers through the callback it is given.
      return JavaScriptWebBridge(onNewJavaScriptCallbackPayload)
   }
}
