package sites

/**
 * The answer of the sites API, handed to the request handlers of the site's own URLs.
 */
class SitesApiResult
