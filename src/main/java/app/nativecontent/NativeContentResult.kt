package app.nativecontent

/**
 * Content the native loader supplies for a request in place of an HTTP page.
 */
data class NativeContentResult(val title: String?, val body: NativeContentBody)

data class NativeContentBody(val text: String)
