package app.tordelor.api

import page.PageSettings

/**
 * refreshHeader is nullable, so consumers must handle a response without one.
 */
data class RefreshHeaderOptions(
    val pageOptions: PageSettings,
    val refreshHeader: String?,
    val responseData: List<String>
)
