package app.dependencies

import kotlin.jvm.internal.Lambda
import app.telemetry.DeviceInformation

class StackBuilder(private val owner: EntryPointDependenciesImpl) : Lambda<Any?>(0), () -> Any? {
   override operator fun invoke(): Any? {
      // Builds a new DeviceInformation on every call, and nothing is cached here.
      return DeviceInformation.create(this.owner.context, this.owner.getLocationRepository())
   }
}
