package request

import android.net.Uri

/**
 * Compares two links by scheme, host, path and (optionally) query.
 */
object UrlMatcher {

    /** [compareQuery]: whether query parameters take part; [ignoreCase]: case-blind host match. */
    class Options(val mode: Int, @JvmField val compareQuery: Boolean, @JvmField val ignoreCase: Boolean)

    /** The parsed URL of [link], or null without one. */
    @JvmStatic
    fun toUri(link: RenviTro?, options: Options): Uri? {
        val uri = link?.url?.let { Uri.parse(it) } ?: return null
        return if (options.ignoreCase && uri.host != null) {
            uri.buildUpon().encodedAuthority(uri.encodedAuthority?.lowercase()).build()
        } else {
            uri
        }
    }

    /** The query parameters of [uri], sorted by name, so two orders of the same query compare equal. */
    @JvmStatic
    fun queryOf(uri: Uri): Map<String, List<String>> =
        if (uri.isHierarchical) uri.queryParameterNames.associateWith { uri.getQueryParameters(it) }.toSortedMap()
        else emptyMap()

    sealed class Result {
        class Match private constructor() : Result() {
            companion object {
                @JvmField
                val MATCH = Match()
            }
        }

        /** Which parts differ; [invalid] when a link could not be parsed; [code] says why. */
        class Mismatch(
            val options: Options,
            val invalid: Boolean,
            val scheme: Boolean,
            val host: Boolean,
            val path: Boolean,
            val query: Boolean,
            val fragment: Boolean,
            val code: Int,
        ) : Result()
    }
}
