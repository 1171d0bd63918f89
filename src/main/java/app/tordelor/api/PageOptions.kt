/*
 * Page settings that carry only an optional title.
 */
package app.tordelor.api

data class PageOptions(
    val title: String?,
)
