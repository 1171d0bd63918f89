/*
 * Bundles page options with the data to refresh the page.
 */
package app.tordelor.api

data class PageRefreshOptions(
    val pageOptions: PageOptions,
    val pageRefreshData: PageRefreshData,
)
