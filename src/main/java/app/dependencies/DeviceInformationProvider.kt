/*
 * Lambda that builds a new DeviceInformation from the owner's application context and device
 * metadata repository on every call, caching nothing.
 */
package app.dependencies

import kotlin.jvm.internal.Lambda
import app.telemetry.DeviceInformation

class DeviceInformationProvider(private val owner: EntryPointDependenciesImpl) : Lambda<DeviceInformation>(0), () -> DeviceInformation {
   override operator fun invoke(): DeviceInformation {
      return DeviceInformation.create(this.owner.applicationContext, this.owner.deviceMetadataRepository)
   }
}
