package app.navigation

import request.RenviTro

/**
 * Opens a link in the app's content.
 */
fun interface Navigator {
    fun dispatch(renviTro: RenviTro)
}
