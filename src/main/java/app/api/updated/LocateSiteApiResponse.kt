package app.api.updated

/**
 * The prompt of a locatesite.json response: message, confirmButtonTitle, confirmButtonWebURL,
 * cancelButtonTitle and cancelButtonURL, each present or absent.
 */
data class LocateSiteApiResponse(val data: Map<String, String>)

/**
 * A site the app can switch to.
 */
data class Site(val url: String)
