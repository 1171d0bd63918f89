package platform.compat

import android.os.Build
import base.BasePlatformFactory
import modern.ModernPlatformVariant
import variant.FallbackPlatformVariant
import variant.PlatformVariant

open class PlatformFactory : BasePlatformFactory() {

    final override fun createVariant(): PlatformVariant {
        // An unknown SDK level (null) gets the modern variant; only a known level below N falls
        // back.
        if (SdkInfo.sdkInt.let { it != null && it < Build.VERSION_CODES.N }) {
            return FallbackPlatformVariant()
        }
        return ModernPlatformVariant()
    }

    object SdkInfo {
        /**
         * Reads by reflection, so any failure, or a non-positive value, becomes null.
         */
        val sdkInt = try {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")
            sdkIntField.get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
