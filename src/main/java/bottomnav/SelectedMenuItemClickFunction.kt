/*
 * Turns a clicked menu item into a ResetTab event on the receiver.
 */
package bottomnav

import config.UnaryFunction

import menu.MenuItemViewModel

class SelectedMenuItemClickFunction(private val receiver : ContentTabBottomNavigationViewModel):
    (MenuItemViewModel) -> Unit {
    /**
     * The event carries the clicked item's index.
     */
    override fun invoke(p: MenuItemViewModel) {
        // Assigning value is only allowed on the main thread.
        receiver.resetTabEvents.value = ResetTab(p.index)
    }
}
