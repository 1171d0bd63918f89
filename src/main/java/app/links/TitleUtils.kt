@file:JvmName("TitleUtils")

package app.links

import android.text.TextUtils
import android.webkit.URLUtil

/**
 * The title of a loaded page as the app shows it. A WebView reports the page's URL as its title
 * when the page has none: such a title, or a blank one, gives null.
 */
fun String?.formatTitle(): String? {
    if (this == null || TextUtils.isEmpty(trim()) || URLUtil.isValidUrl(trim())) {
        return null
    }
    return trim()
}
