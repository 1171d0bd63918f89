/*
 * Fixed lookup from tab keys to their default and active drawable names.
 */
package bottomnav

object TabIconMap {

    /**
     * Looking up an unknown key with get returns null, so callers need a fallback; search and menu
     * use the same name twice, so their icon stays the same when active.
     */
    val iconsByTab = mapOf(
        "home" to IconConfig("outline_home_white_24dp", "home_white_24dp"),
        "messages" to IconConfig("outline_chat_white_24dp", "chat_white_24dp"),
        "search" to IconConfig("search_white_24dp", "search_white_24dp"),
        "favorites" to IconConfig("outline_favorites_white_24dp", "favorites_white_24dp"),
        "menu" to IconConfig("apps_white_24dp", "apps_white_24dp"),

        "virtual_id" to IconConfig("outline_badge_white_24dp", "badge_white_24dp"),
        "schedule_bookings" to IconConfig("outline_event_available_white_24dp", "event_available_white_24dp"),
        "location" to IconConfig("outline_location_on_white_24dp", "location_on_white_24dp"),
        "notifications" to IconConfig("outline_notifications_white_24dp", "notifications_white_24dp")
    )
}
