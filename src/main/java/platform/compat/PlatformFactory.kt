/*
 * Supplies a Random: below Android N it wraps java.util.Random, and otherwise it uses
 * Random.Default.
 */
package platform.compat

import android.os.Build
import app.throwable.SuppressionHelper
import kotlin.random.Random
import kotlin.random.asKotlinRandom

open class PlatformFactory : SuppressionHelper() {

    final override fun createReporter(): Random {
        if (SdkInfo.sdkInt.let { it != null && it < Build.VERSION_CODES.N }) {
            return java.util.Random().asKotlinRandom()
        }
        return Random.Default
    }

    object SdkInfo {
        /**
         * Reads SDK_INT by reflection, so a missing field gives null instead of a crash. A zero or
         * negative value also becomes null, which selects Random.Default.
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
