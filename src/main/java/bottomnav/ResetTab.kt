/*
 * Event payload holding a tab index, posted by SelectedMenuItemClickFunction on clicks.
 */
package bottomnav

data class ResetTab(val tabIndex: Int)
