/*
 * Carries page settings, an optional refresh header and response data lines.
 */
package app.tordelor.api

import page.PageSettings

data class RefreshHeaderOptions(
    @JvmField
    val pageOptions: PageSettings,
    @JvmField
    val refreshHeader: String?,
    @JvmField
    val responseData: List<String>
)
