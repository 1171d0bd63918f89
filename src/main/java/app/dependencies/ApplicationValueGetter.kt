/*
 * Lambda returning the given application's firebaseApp, read anew on each invocation rather than
 * captured once.
 */
package app.dependencies

import kotlin.jvm.internal.Lambda
import welbemex.tordelor.application.TordelorApplication

class ApplicationValueGetter(private val application: TordelorApplication) : Lambda<Any?>(0), () -> Any? {
   override operator fun invoke(): Any? {
      return this.application.firebaseApp
   }
}
