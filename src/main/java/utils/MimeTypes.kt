package utils

/**
 * Content types that the web view shows itself; other types are downloaded or handed to an app.
 */
object MimeTypes {
    @JvmField
    val NATIVE_TYPES: Set<String> = setOf(
        "text/html",
        "text/plain",
        "application/xhtml+xml",
        "image/png",
        "image/jpeg",
        "image/gif",
        "image/webp",
        "image/svg+xml",
    )
}
