package app.cookies

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Predicate that returns true for every URL and cookie pair.
 */
object KeepAllCookiesPredicate : (HttpUrl, Cookie) -> Boolean {
    override fun invoke(url: HttpUrl, cookie: Cookie): Boolean = true
}
