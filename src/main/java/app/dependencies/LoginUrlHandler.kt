/*
 * Lambda that stores a login URL and its optional extra as one LoginData in the owner's loginUrl,
 * replacing the previous value.
 */
package app.dependencies

import kotlin.jvm.internal.Lambda
import login.LoginData

class LoginUrlHandler(private val owner: EntryPointDependenciesImpl) : Lambda<Unit>(2), (String, String?) -> Unit {
   override operator fun invoke(loginUrl: String, extra: String?) {
      owner.loginUrl.value = LoginData(loginUrl, extra)
   }
}
