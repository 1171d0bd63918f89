/*
 * Resets settings and session, announces a fresh launch URL, marks the app as loading and signals
 * eventFlow; both launches run without being awaited.
 */
package app.dependencies

import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import welbemex.tordelor.application.TordelorApplication
import plugin.AppInfo
import app.site.AppState
import app.cookies.clearSession
import app.tordelor.api.AppSwitch

class SettingsResetAction(private val owner: EntryPointDependenciesImpl) : Lambda<Unit>(0), () -> Unit {
   override operator fun invoke() {
      AppInfo.reset()
      AppState.clearUrl(TordelorApplication.tordelorUrl)
      owner.coroutineScope.launch { clearSession() }
      val launchConfig = owner.launchConfig
      // Forget the stored site URLs
      var editor = launchConfig.preferences.edit()
      // Putting null removes the key; apply updates memory at once and writes to disk in the
      // background.
      editor.putString("TordelorURL", null as String?)
      editor.apply()
      editor = launchConfig.preferences.edit()
      editor.putString("launch_url", null as String?)
      editor.apply()
      // Runs after both keys are cleared; the resolved launch URL fills both AppSwitch fields.
      launchConfig.switchSink.tryEmit(AppSwitch(launchConfig.resolveLaunchUrl(), launchConfig.resolveLaunchUrl()))
      val appState = owner.appState
      appState.sessionFlow.value = null
      appState.loadingFlow.value = true
      owner.coroutineScope.launch(block = ClearApplicationDataCoroutine(owner))
   }
}
