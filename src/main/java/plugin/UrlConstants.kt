package plugin

/**
 * The app's own URL scheme: login callbacks come back as `tordelor://...` (the manifest's
 * deep-link filter of LoginActivity names it).
 */
object UrlConstants {
    const val PLAIN_URL_NO_TABS = "tordelor"

    const val prefix = "$PLAIN_URL_NO_TABS://"
}
