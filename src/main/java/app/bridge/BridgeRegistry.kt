package app.bridge

import app.content.JavaScriptWebBridge
import java.util.concurrent.ConcurrentHashMap

/**
 * The page bridges a dialog answers to, by the registry id its arguments carry.
 */
object BridgeRegistry {
    @JvmField
    val entries: MutableMap<String, JavaScriptWebBridge> = ConcurrentHashMap()
}
